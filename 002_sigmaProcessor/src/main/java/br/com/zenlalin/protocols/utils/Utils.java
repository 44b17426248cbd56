package br.com.zenlalin.protocols.utils;

/**
 * Helpers shared by the receiver protocol parsers.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * Removes every carriage return and line feed, so a message read over several lines becomes a
	 * single line.
	 */
	public static String removeBreakline(String text) {
		return text.replace("\r", "").replace("\n", "");
	}

	/**
	 * CRC-16/ARC (polynomial 0x8005 reflected, initial value 0) of the text's characters, as four
	 * upper-case hex digits. This is the CRC the SIA DC-09 framing uses.
	 */
	public static String crc16(String text) {
		int crc = 0;
		for (int i = 0; i < text.length(); i++) {
			crc ^= text.charAt(i) & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
			}
		}
		return String.format("%04X", crc);
	}
}
