/*
 * Checked exception whose message carries the rejected integer; for example, 7 gives "Invalid
 * automatic dispatch client type: 7".
 */
package br.com.zenlalin.sigmaProcessor.exception;

@SuppressWarnings("serial")
public class InvalidAutomaticDispatchClientTypeException extends Exception {

	public InvalidAutomaticDispatchClientTypeException(int value) {
		super("Invalid automatic dispatch client type: " + value);
	}

}
