/*
 * Base of the image-port messages. It keeps the originator behind a getter and leaves the sequence
 * number protected, so subclasses expose it under their own name.
 */
package br.com.zenlalin.protocols.system5;

/**
 * A message the System 5 receiver sends on its visual-verification (image) port. Every message
 * names its originator and carries a sequence number; the answer repeats both.
 */
public abstract class Command {

	private final String orig;
	/**
	 * The receiver's sequence number, read by the subclasses under the name their family uses.
	 */
	protected final String seq;

	protected Command(String orig, String seq) {
		this.orig = orig;
		this.seq = seq;
	}

	public String getOrig() {
		return orig;
	}
}
