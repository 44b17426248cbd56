package br.com.zenlalin.sigmaProcessor.intelbras.amtmobile.pushnotification;

public interface IAmtMobilePushNotification {

    /**
     * idAmtMobile identifies the target device; message and eventCode travel with it.
     */
    public void send(String idAmtMobile, String message, String eventCode);
}
