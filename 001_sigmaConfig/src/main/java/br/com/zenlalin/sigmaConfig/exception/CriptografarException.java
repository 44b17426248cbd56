/*
 * Checked wrapper that lets callers single out a failure in the encrypting step.
 */
package br.com.zenlalin.sigmaConfig.exception;

/**
 * The licence packet could not be encrypted. Keeps the failing exception as its cause.
 */
public class CriptografarException extends Exception {

	public CriptografarException(Exception e) {
		super(e);
	}
}
