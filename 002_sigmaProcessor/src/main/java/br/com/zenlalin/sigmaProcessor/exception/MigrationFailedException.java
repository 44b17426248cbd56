/*
 * Checked exception that only wraps another exception as its cause.
 */
package br.com.zenlalin.sigmaProcessor.exception;

public class MigrationFailedException extends Exception {

	public MigrationFailedException(Exception e) {
		super(e);
	}

}
