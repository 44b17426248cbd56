/*
 * Checked exception that carries only the message its caller supplies.
 */
package br.com.zenlalin.sigmaProcessor.exception;

public class InvalidLicenseFileException extends Exception {

    public InvalidLicenseFileException(String msg) {
        super(msg);
    }
}
