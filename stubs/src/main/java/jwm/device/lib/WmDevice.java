package jwm.device.lib;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for WmDevice of jwm.device.lib, a guard-tour device maker's library that no registry
 * serves. It reads a plain ASCII record format of its own, not the maker's. A packet (what the
 * device writes at once) holds one or more lines ending in '\n' ('\r' and blank lines are skipped):
 * <pre>
 * record: IMEI,READER,GUARD_ID,ADDRESS_ID,yyyyMMddHHmmss,TYPE,INFORMATION
 * timing: IMEI,READER,TIMING
 * </pre>
 * TYPE is a RecordType name (Normal, ManuAlarm, LowVoltage, GPSCheckPoint, GPSPosition, GPSRandom,
 * GPSTrail, GPSUnknown); ADDRESS_ID (the button read) and INFORMATION may be empty, and INFORMATION
 * is the rest of the line. A timing line, which asks for the clock, carries no records. Every line of
 * a packet comes from the device of its first line. The answer (getResponseBytes) is
 * "ACK,&lt;records read&gt;\n", or "ACK,&lt;current time yyyyMMddHHmmss&gt;\n" to a timing packet.
 * A line out of this format makes parseData throw ParseException.
 */
public class WmDevice {

	private static final String DATE_FORMAT = "yyyyMMddHHmmss";

	private DeviceType devicetype;
	private String imei;
	private String readerNumber;
	private int records;

	/**
	 * Reads the first len bytes of buf; the list holds one Record per record line.
	 */
	public List<Object> parseData(byte[] buf, int len) throws ParseException {
		List<Object> list = new ArrayList<Object>();
		String[] lines = new String(buf, 0, len, StandardCharsets.US_ASCII).split("\n");
		SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
		df.setLenient(false);
		for (String line : lines) {
			line = line.replace("\r", "");
			if (line.trim().isEmpty())
				continue;
			String[] f = line.split(",", 7);
			if (devicetype == null) {
				imei = f[0];
				readerNumber = f.length > 1 ? f[1] : null;
				devicetype = f.length == 3 && DeviceType.TIMING.name().equals(f[2]) ? DeviceType.TIMING
						: DeviceType.READER;
			} else if (!f[0].equals(imei) || f.length < 2 || !f[1].equals(readerNumber)) {
				throw new ParseException("line of another device: " + line, 0);
			}
			if (devicetype == DeviceType.TIMING) {
				if (f.length != 3 || !DeviceType.TIMING.name().equals(f[2]))
					throw new ParseException("timing packet with other lines: " + line, 0);
				continue;
			}
			if (f.length != 7 || f[4].length() != DATE_FORMAT.length())
				throw new ParseException("not a record line: " + line, 0);
			Date readTime = df.parse(f[4]);
			RecordType type;
			try {
				type = RecordType.valueOf(f[5]);
			} catch (IllegalArgumentException e) {
				throw new ParseException("unknown record type: " + f[5], 0);
			}
			list.add(new Record(f[2], f[3], readTime, type, f[6]));
		}
		records = list.size();
		return list;
	}

	public DeviceType getDevicetype() {
		return devicetype;
	}

	public String getImei() {
		return imei;
	}

	public String getReaderNumber() {
		return readerNumber;
	}

	public byte[] getResponseBytes() {
		String ack = devicetype == DeviceType.TIMING ? new SimpleDateFormat(DATE_FORMAT).format(new Date())
				: String.valueOf(records);
		return ("ACK," + ack + "\n").getBytes(StandardCharsets.US_ASCII);
	}
}
