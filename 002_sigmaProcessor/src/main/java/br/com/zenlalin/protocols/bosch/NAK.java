/*
 * Wraps ACK.build with the word "NAK", so the answer keeps the same header echo and CRC.
 */
package br.com.zenlalin.protocols.bosch;

/**
 * Negative answer to a received frame, asking the receiver to send it again. Same layout as
 * {@link ACK} with the word "NAK".
 */
public class NAK {

	private final String packet;

	public NAK(String receivedPacket) {
		this.packet = ACK.build("NAK", receivedPacket);
	}

	public String getPacket() {
		return packet;
	}
}
