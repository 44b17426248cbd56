/*
 * Checked exception whose message joins the notification target's text with the expiry date that
 * the target reads from the license info, in the form "<target> license has expired (<date>)".
 */
package br.com.zenlalin.sigmaProcessor.exception;

import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche3;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

public class LicenseExpiredException extends Exception {

    public LicenseExpiredException(final Enumeration.PushNotificationTarget target, final Iofnavche3 infoLicense) {
        super(target.toString() + " license has expired (" + target.getExpirationDate(infoLicense) + ")");
    }
}
