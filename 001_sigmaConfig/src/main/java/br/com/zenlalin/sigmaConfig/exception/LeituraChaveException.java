/*
 * Checked exception wrapping another exception as its cause.
 */
package br.com.zenlalin.sigmaConfig.exception;

public class LeituraChaveException extends Exception {

	public LeituraChaveException(Exception e) {
		super(e);
	}
	
}
