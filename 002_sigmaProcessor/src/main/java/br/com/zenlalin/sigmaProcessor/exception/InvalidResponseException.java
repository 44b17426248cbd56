/*
 * Checked exception that carries only the message its caller supplies.
 */
package br.com.zenlalin.sigmaProcessor.exception;

public class InvalidResponseException extends Exception {

    public InvalidResponseException(final String msg) {
        super(msg);
    }
}
