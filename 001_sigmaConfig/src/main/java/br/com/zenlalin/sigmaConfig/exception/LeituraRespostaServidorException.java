/*
 * Checked wrapper that marks the reading of the server's answer as the step that failed.
 */
package br.com.zenlalin.sigmaConfig.exception;

/**
 * The licence server's answer could not be read. Keeps the failing exception as its cause.
 */
public class LeituraRespostaServidorException extends Exception {

	public LeituraRespostaServidorException(Exception e) {
		super(e);
	}
}
