/*
 * Checked wrapper that marks the sending step apart from the encrypting, reading and decrypting
 * steps.
 */
package br.com.zenlalin.sigmaConfig.exception;

/**
 * The licence packet could not be sent to the licence server. Keeps the failing exception as its
 * cause.
 */
public class EnvioPacoteException extends Exception {

	public EnvioPacoteException(Exception e) {
		super(e);
	}
}
