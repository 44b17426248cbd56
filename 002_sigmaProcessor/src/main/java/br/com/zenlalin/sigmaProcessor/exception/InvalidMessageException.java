/*
 * Checked exception whose message is exactly the input text passed in.
 */
package br.com.zenlalin.sigmaProcessor.exception;

public class InvalidMessageException extends Exception {

    public InvalidMessageException(final String input) {
        super(input);
    }
}
