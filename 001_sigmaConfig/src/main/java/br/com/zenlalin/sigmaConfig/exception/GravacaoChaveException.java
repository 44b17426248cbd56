/*
 * Checked wrapper that marks the writing of the licence file as the step that failed.
 */
package br.com.zenlalin.sigmaConfig.exception;

/**
 * The licence file config/sigma.svl could not be written. Keeps the failing exception as its cause.
 */
public class GravacaoChaveException extends Exception {

	public GravacaoChaveException(Exception e) {
		super(e);
	}
}
