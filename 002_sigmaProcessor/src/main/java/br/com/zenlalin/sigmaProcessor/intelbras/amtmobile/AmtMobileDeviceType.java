/*
 * Maps an integer device code to a device kind and gives each kind a push sender created with its
 * platform value. ANDROID uses "1", while IPAD and IPHONE both use "2". valueOfCode scans the
 * constants and returns null for an unknown code, so callers must check the result before asking
 * for a sender. getPushNotificationService builds a new sender on every call.
 */
package br.com.zenlalin.sigmaProcessor.intelbras.amtmobile;

import br.com.zenlalin.sigmaProcessor.intelbras.amtmobile.pushnotification.AmtMobilePushNotificationV3;
import br.com.zenlalin.sigmaProcessor.intelbras.amtmobile.pushnotification.IAmtMobilePushNotification;

public enum AmtMobileDeviceType {
    ANDROID(0) {

        @Override
        public IAmtMobilePushNotification getPushNotificationService() {
            return new AmtMobilePushNotificationV3("1");
        }
    },
    IPAD(1) {

        @Override
        public IAmtMobilePushNotification getPushNotificationService() {
            return new AmtMobilePushNotificationV3("2");
        }
    },
    IPHONE(2) {

        @Override
        public IAmtMobilePushNotification getPushNotificationService() {
            return new AmtMobilePushNotificationV3("2");
        }
    };

    private final int code;

    private AmtMobileDeviceType(int code) {
        this.code = code;
    }

    public abstract IAmtMobilePushNotification getPushNotificationService();

    public static AmtMobileDeviceType valueOfCode(int code) {
        for (AmtMobileDeviceType e : values()) {
            if (code == e.code) {
                return e;
            }
        }
        return null;
    }
}
