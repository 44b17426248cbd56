/*
 * Checked exception with an optional message; the no-argument constructor leaves the message null.
 */
package br.com.zenlalin.sigmaProcessor.exception;

public class InvalidMachineException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidMachineException() {
    }

    public InvalidMachineException(String msg) {
        super(msg);
    }
}
