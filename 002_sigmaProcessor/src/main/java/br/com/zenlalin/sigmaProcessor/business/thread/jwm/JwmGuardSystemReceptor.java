/*
 * Runs one thread per socket connection from a JWM guard-patrol device. It parses each chunk of
 * bytes with a WmDevice and turns the parsed records into Contact ID events that are stored for
 * processing. run must look up the Transmitter by nickname before the loop starts, because
 * logDevice, logRecord and getEvent all read that field. For each packet that is not TIMING, a
 * record whose address ID maps to a zone becomes an event, which is inserted and committed on its
 * own pooled connection. The device's response bytes are written back after every parsed packet,
 * and any exception from reading or processing ends the loop.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.jwm;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.EventFactory;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.Zona;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketInfo;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAttendantDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IZoneDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jwm.device.lib.DeviceType;
import jwm.device.lib.Record;
import jwm.device.lib.WmDevice;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class JwmGuardSystemReceptor extends Thread implements SocketReceptionable {
	/**
	 * Instance field, not static, and named after LogUtils rather than this class, so these
	 * messages go to the LogUtils logger category.
	 */
	Logger LOGGER = Logger.getLogger(LogUtils.class);
	private final SocketInfo socketInfo;
	private final TransmitterFacade transmitterFacade;
	private Transmitter transmitter;
	/**
	 * Cleared by run when reading or processing throws, and by readInput when the stream reports
	 * end of input.
	 */
	private boolean open = true;
	
	public JwmGuardSystemReceptor(SocketInfo socketInfo) {
		this.socketInfo = socketInfo;
		this.transmitterFacade = new TransmitterFacade();
	}

	@Override
	public Socket getSocket() {
		return socketInfo.getSocket();
	}
	
	@Override
	public String getTransmitterNickname() {
		return socketInfo.getTransmitterNickname();
	}
	
	@Override
	public void run() {
		try {
			LOGGER.info("Connection opened: " + getSocket());
			transmitter = transmitterFacade.getTransmitterByNickname(socketInfo.getTransmitterNickname());
			
			while (open) {
				try {
					byte[] data = readInput();
					processInput(data);
				} catch (Exception e) {
					LogUtils.logException(e);
					open = false;
				}
			}
			
			LOGGER.info("Connection closed: " + getSocket());
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}
	
	/**
	 * Blocks on a single byte, then reads into a 1024-byte buffer and keeps reading while the
	 * buffer comes back full and more bytes are already available. For example, with 1500 bytes
	 * waiting this gives 1 + 1024 + 475 bytes.
	 */
	public byte[] readInput() throws IOException {
		int numBytesRead;
		byte[] buffer = new byte[1024];
		
		int c = getSocket().getInputStream().read();
		numBytesRead = getSocket().getInputStream().read(buffer);
		
		List<byte[]> bytes = new ArrayList<byte[]>();
		bytes.add(new byte[]{(byte)c});
		while (numBytesRead == buffer.length && getSocket().getInputStream().available() > 0) {
			bytes.add(buffer.clone());
			numBytesRead = getSocket().getInputStream().read(buffer);
		}
		// -1 means the peer closed the stream. The byte taken from c is still kept, so on a closed
		// stream the result is the single byte (byte) -1.
		if (numBytesRead > -1) {
			byte[] rest = new byte[numBytesRead];
			System.arraycopy(buffer, 0, rest, 0, numBytesRead);
			bytes.add(rest);
		} else {
			open = false;
		}
		
		byte[] finalRead = new byte[0];
		for (byte[] b : bytes) {
			finalRead = ArrayUtils.addAll(finalRead, b);
		}
		
		if (finalRead.length > 0) {
			LOGGER.debug("Received in JWM:Socket= " + getSocket() + " " + ArrayUtils.toString(finalRead));
		}
		return finalRead;
	}
	
	private void processInput(byte[] command) throws Exception {
		// The -1 check catches the one-byte result that readInput returns after the stream ends.
		if (command.length <= 0 || command[0] == -1) {
			// Nothing to parse: empty input or input starting with -1
			return;
		}
		WmDevice wmDevice = new WmDevice();
		// The device type, reader number and response bytes are all read later from this same
		// instance after parsing.
		List<Object> dataList = wmDevice.parseData(command, command.length);
		
		if (DeviceType.TIMING == wmDevice.getDevicetype()) {
			LOGGER.error("JWM received: TIMING");
		} else {
			logDevice(wmDevice);

			// Looked up once per packet on a separate pooled connection. A null name only shortens
			// the phrase complement in getEvent.
			String attendantName = getAttendantName(wmDevice.getReaderNumber());
			for (int i = 0; i < dataList.size(); i++) {
				Record record = (Record) dataList.get(i);
				logRecord(record);

				// Each record gets its own connection. A commit happens only when an event was
				// built and inserted; records with an empty address ID are skipped.
				try (Connection con = DataBaseConnectionPool.getConnection()) {
					if (StringUtils.isNotEmpty(record.getAddressID())) {
						Zona zone = getZone(con, record.getAddressID());
						if (zone != null) {
							Event event = getEvent(record, zone, attendantName);
							if (event != null) {
								insertEvent(con, event);
								con.commit();
							}
						} else {
							LOGGER.info("Zone not found for button " + record.getAddressID());
						}
					}
				}
			}
		}
		// Written for TIMING packets as well as record packets.
		getSocket().getOutputStream().write(wmDevice.getResponseBytes());
	}
	
	private Zona getZone(Connection con, String deviceId) throws Exception {
		try (IZoneDAO zoneDao = DAOPool.getInstance().borrowZoneDAO(con)) {
			return zoneDao.getZonaByButtonCode(deviceId);
		}
	}
	
	/**
	 * The customer and auxiliary come from the zone, the event code from the record type, and the
	 * receptor fields from the transmitter found in run.
	 */
	private Event getEvent(Record record, Zona zone, String attendantName) throws Exception {
		Event event = null;
		// Exceptions are logged here and null is returned, so no event is stored.
		try {
			event = EventFactory.createEvent(Enumeration.EventProtocolType.CONTACT_ID);
			event.setClientId(zone.getIdCustomer());
			event.setEventCode(getEventCode(record));
			event.setAuxiliary(zone.getIdEvent());
			event.setReceptorId(transmitter.getId());
			event.setReceptorTable(ReceptorTable.TCPIP);
			event.setReceptionType(Enumeration.ReceptionType.TCPIP_RECEPTION);
			event.setReceptorType(Enumeration.ReceptorType.SURGARD);
			event.setIdTransmitter(transmitter.getId());
			event.setReceptorName(transmitter.getNickname());
			getReceptionTime(record, event);

			// With a zone named "Gate 2" and an attendant name, the complement becomes "Gate 2"
			// followed by a space and that name.
			if (attendantName == null) {
				event.setPhraseComplement(zone.getName());
			} else {
				event.setPhraseComplement(zone.getName() + " " + attendantName);
			}

		} catch (Exception ex) {
			LogUtils.logException(ex);
			event = null;
		}
		return event;
	}

	/**
	 * Makes reception time equals to read time but checks whether read time is
	 * more than 24 hrs before now. If it is, sends current time and logs it into
	 * MANAGEMENT_LOG field of event.
	 *
	 * @param record
	 * @param event
	 */
	public void getReceptionTime(Record record, Event event) {
		// Example: if now is 10:00 on day D, a read time of 09:00 on day D-1 is before the cutoff
		// and is replaced. A read time of 11:00 on D-1 is kept, and future read times are never
		// adjusted.
		event.setReceptionTime(record.getReadTime());
		Date now = SigmaSettingsThread.getSigmaSettings().getHoraAtual();
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(now);
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (event.getReceptionTime().before(yesterday.getTime())) {
			event.setReceptionTime(now);
			event.setManagementLog(I18NUtils.getString(
					I18N_A_M.JWM_INVALID_DATE,
					new Object[]{new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(record.getReadTime())}));
		}
	}

	/**
	 * Covers eight record types, mapped to B130 through B137. Any other type throws, and getEvent
	 * turns that into a null event, so the record is not stored.
	 */
	private String getEventCode(Record record) throws Exception {
		switch (record.getRecordtype()) {
			case Normal:
				return "B130";
			case ManuAlarm:
				return "B131";
			case LowVoltage:
				return "B132";
			case GPSCheckPoint:
				return "B133";
			case GPSPosition:
				return "B134";
			case GPSRandom:
				return "B135";
			case GPSTrail:
				return "B136";
			case GPSUnknown:
				return "B137";
		}
		
		throw new Exception("Invalid JWM Guard System record type");
	}
	
	private void insertEvent(Connection con, Event event) throws Exception {
		try (IReceptedDataDAO dao = DAOPool.getInstance().borrowReceptedDataDAO(con)) {
			dao.insertEventToProcess(event);
		}
	}
	
	/**
	 * The message is both debug-logged and added to the object returned by socketInfo.getTo().
	 */
	void logDevice(WmDevice device) {
		String message = "JWM(" + transmitter.getNickname() + ") device: "
				+ device.getReaderNumber() + ", IMEI: " + device.getImei() + ", type: " + device.getDevicetype();
		LOGGER.debug(message);
		socketInfo.getTo().addMessageTCPIPReception(message);
	}
	
	void logRecord(Record record) {
		String message = "JWM(" + transmitter.getNickname() + ") event: "
				+ record.getRecordtype() + ", "
				+ "time: " + record.getReadTime() + ", "
				+ "addressId: " + record.getAddressID() + ", "
				+ "guardId: " + record.getGuardID() + ", "
				+ "information: " + record.getInformation();
		LOGGER.debug(message);
		socketInfo.getTo().addMessageTCPIPReception(message);
	}
	
	private String getAttendantName(String deviceId) throws Exception {
		try (Connection con = DataBaseConnectionPool.getConnection();) {
			try (IAttendantDAO dao = DAOPool.getInstance().borrowAttendantDAO(con);) {
				return dao.getAttendantNameByPatrolDevice(deviceId);
			}
		}
	}
}
