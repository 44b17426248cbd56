/*
 * Checked exception whose message appends the target through string concatenation, so null reads
 * "null".
 */
package br.com.zenlalin.sigmaProcessor.exception;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

public class LicenseNotValidatedException extends Exception {

    public LicenseNotValidatedException(Enumeration.PushNotificationTarget target) {
        super("License not validated for service " + target);
    }
}
