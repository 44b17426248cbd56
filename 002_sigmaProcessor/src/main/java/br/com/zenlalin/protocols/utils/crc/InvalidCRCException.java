/*
 * Signals a CRC mismatch in a received frame, carrying only a message.
 */
package br.com.zenlalin.protocols.utils.crc;

/**
 * Thrown by a parser when the CRC a frame carries differs from the one computed over its text.
 * Unchecked, so it reaches the input handler through parse, which declares nothing.
 */
public class InvalidCRCException extends RuntimeException {

	/**
	 * Fixed, because RuntimeException is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidCRCException(String message) {
		super(message);
	}
}
