/*
 * Checked exception that carries only the message its caller supplies.
 */
package br.com.zenlalin.sigmaProcessor.exception;

public class ProtocolNotSupportedException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProtocolNotSupportedException(String msg) {
        super(msg);
    }
}
