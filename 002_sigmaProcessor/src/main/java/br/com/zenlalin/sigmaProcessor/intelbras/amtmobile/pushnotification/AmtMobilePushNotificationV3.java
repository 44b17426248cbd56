/*
 * Sends one push notification by POSTing a JSON body to a push endpoint, with the device platform
 * value fixed when the sender is created. send takes the URL from the amtMobileV3URL system
 * property, or the built-in default when that property is absent. It builds the body through
 * createBody and escapeJson, then hands a fresh client with 10-second timeouts to HttpFacade,
 * which applies the proxy settings and makes the request. Every failure is logged and swallowed,
 * so callers never learn whether a push was delivered.
 */
package br.com.zenlalin.sigmaProcessor.intelbras.amtmobile.pushnotification;

import br.com.zenlalin.sigmaProcessor.business.facade.HttpFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.notification.DefaultHttpClient;
import br.com.zenlalin.sigmaProcessor.exception.UnsuccessfullHttpRequestException;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;

import java.io.IOException;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Logger;

public class AmtMobilePushNotificationV3 implements IAmtMobilePushNotification {

    private static final Logger LOGGER = Logger.getLogger(LogUtils.class);

    private static final String DEFAULT_URL = "http://amt.intelbras.com.br:9011";

    private final String device;//1: Android, 2: iOS

    public AmtMobilePushNotificationV3(String device) {
        this.device = device;
    }

    @Override
    public void send(String idAmtMobile, String message, String eventCode) {
        String url = SystemPropertiesUtils.getProperties().getProperty("amtMobileV3URL");

        if (url == null) {
            url = DEFAULT_URL;
        }

        LOGGER.info("Sending push to " + url + ", device ID: " + idAmtMobile + ", message: " + message);

        try {
            final PostMethod post = new PostMethod(url);
            post.addRequestHeader("Content-Type", "application/json");
            post.setRequestEntity(new StringRequestEntity(createBody(idAmtMobile, message, device, eventCode), "application/json", "UTF-8"));

            final HttpFacade httpFacade = new HttpFacade();
            final DefaultHttpClient httpClient = new DefaultHttpClient();
            // Both values are in milliseconds: the request gives up after 10 seconds waiting to
            // connect or 10 seconds without socket data.
            httpClient.getParams().setParameter("http.socket.timeout", 10000);
            httpClient.getParams().setParameter("http.connection.timeout", 10000);

            httpFacade.treatProxy(httpClient);

            final byte[] response = httpFacade.makeHttpRequest(httpClient, post);
            // The response bytes are decoded with the platform default charset and are used only
            // for this debug log.
            LOGGER.debug("Response: " + new String(response));
        } catch (IOException | RuntimeException | UnsuccessfullHttpRequestException ex) {
            // An HTTP error status arrives as UnsuccessfullHttpRequestException and, like I/O and
            // runtime failures, is only logged, not rethrown.
            LogUtils.logException(ex);
        }
    }

    private String createBody(String idAmtMobile, String message, String device, String eventCode) {
        // A null argument comes back from escapeJson as null, and String.format writes it as the
        // text null inside the quotes.
        return String.format("{\"token\": \"%s\", \"mensagem\": \"%s\", \"tipo\": \"%s\", \"codigo_evento\": \"%s\" }",
                escapeJson(idAmtMobile), escapeJson(message), escapeJson(device), escapeJson(eventCode));
    }

    // escapes backslashes and quotes so the value stays a valid JSON string
    private String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes must be doubled before quotes are escaped. The input a"b becomes a\"b. In
        // the reverse order it would become a\\"b, where the doubled backslash leaves the quote
        // unescaped and it ends the JSON string early.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
