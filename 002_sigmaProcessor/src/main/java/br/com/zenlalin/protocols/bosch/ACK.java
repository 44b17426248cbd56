/*
 * Builds the positive answer frame for a received frame. NAK reuses build with another word, so
 * both answers share one layout and one CRC rule.
 */
package br.com.zenlalin.protocols.bosch;

import br.com.zenlalin.protocols.utils.Utils;

/**
 * Positive answer to a received frame. It is a frame of the same layout as the received one
 * (see parser.EventParser) with the word "ACK" in place of the format character, the sequence,
 * receiver and line digits of the received frame and an empty body, e.g.
 * "\nCCCC0DACK00010101[]\r".
 */
public class ACK {

	private final String packet;

	/**
	 * @param receivedPacket a frame the input handler matched, from its line feed to its carriage
	 *            return.
	 */
	public ACK(String receivedPacket) {
		this.packet = build("ACK", receivedPacket);
	}

	public String getPacket() {
		return packet;
	}

	/**
	 * Builds the answer frame: line feed, CRC, length, word, the received frame's 8 header digits
	 * (characters 8 to 15), "[]", carriage return.
	 */
	static String build(String word, String receivedPacket) {
		// In the received frame, index 0 is the line feed, 1 to 4 the CRC, 5 and 6 the length and
		// 7 the format character, so 8 to 15 are the sequence, receiver and line digits.
		String text = word + receivedPacket.substring(8, 16) + "[]";
		// For "ACK" plus 8 digits plus "[]" the text is 13 characters, so the length field is
		// "0D"; the CRC is taken over that same text.
		return "\n" + Utils.crc16(text) + String.format("%02X", text.length()) + text + "\r";
	}
}
