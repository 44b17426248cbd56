/*
 * Checked exception built either from a message or by wrapping another exception as its cause.
 */
package br.com.zenlalin.sigmaProcessor.exception;

public class SigmaXReplicationException extends Exception {

	public SigmaXReplicationException(final String msg) {
		super(msg);
	}
	
	public SigmaXReplicationException(final Exception e){
		super(e);
	}
}
