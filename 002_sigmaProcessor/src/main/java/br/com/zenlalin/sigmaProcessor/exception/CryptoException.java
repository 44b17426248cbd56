/*
 * Checked exception that only wraps another exception as its cause.
 */
package br.com.zenlalin.sigmaProcessor.exception;

public class CryptoException extends Exception {

    public CryptoException(Exception e) {
        super(e);
    }

}
