/*
 * Checked exception with an optional message; the no-argument form leaves the message null.
 */
package br.com.zenlalin.sigmaProcessor.exception;

public class CUCNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public CUCNotFoundException() {
	}

	public CUCNotFoundException(String msg) {
		super(msg);
	}
}
