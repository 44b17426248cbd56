/*
 * Checked wrapper that lets callers tell a decryption failure apart from a failure in sending or
 * reading.
 */
package br.com.zenlalin.sigmaConfig.exception;

/**
 * The licence server's answer could not be decrypted. Keeps the failing exception as its cause.
 */
public class DescriptografarException extends Exception {

	public DescriptografarException(Exception e) {
		super(e);
	}
}
