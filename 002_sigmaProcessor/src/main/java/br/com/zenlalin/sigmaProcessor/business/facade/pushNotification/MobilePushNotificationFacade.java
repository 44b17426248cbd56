/*
 * Sends push notifications over HTTPS, but only when the live settings enable it. The constructor
 * reads the target host and port from config/app.properties and registers an "https" protocol on
 * that port. Each send builds the form fields, checks the license for the target, points at host,
 * port and target path, and parses the JSON reply. The license record and the HTTP client are kept
 * between calls. The client is created on the first credential check and updated when the access
 * key changes, so checkCredentials must run before httpClient is used.
 */
package br.com.zenlalin.sigmaProcessor.business.facade.pushNotification;

import br.com.zenlalin.sigmaConfig.business.SigmaConfiguration;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche3;
import br.com.zenlalin.sigmaConfig.exception.LeituraChaveException;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.HttpFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.notification.DefaultHttpClient;
import br.com.zenlalin.sigmaProcessor.business.pojo.notification.PushNotificationResponse;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.exception.InvalidLicenseFileException;
import br.com.zenlalin.sigmaProcessor.exception.LicenseExpiredException;
import br.com.zenlalin.sigmaProcessor.exception.LicenseNotValidatedException;
import br.com.zenlalin.sigmaProcessor.exception.UnsuccessfullHttpRequestException;

import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.Utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Properties;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.log4j.Logger;

public class MobilePushNotificationFacade {
    /**
     * The logger is named after LogUtils, not after this class, so these messages share that
     * logger's output.
     */
    static Logger logger = Logger.getLogger(LogUtils.class);	
	static final String DEFAULT_HOST = "mobile.vendor.example";
	static final int DEFAULT_PORT = 8443;
	/**
	 * The same charset is used to URL-encode outgoing values and to decode the response bytes.
	 */
	static final String ENCODING = "ISO8859-1";
	HttpFacade facade = new HttpFacade();
	DefaultHttpClient httpClient;
	/**
	 * Null until the first successful checkCredentials; after that it holds the license record
	 * whose access key the client's credentials were built from.
	 */
	Iofnavche3 accessKeyInfo;
	private final int port;
	private final String host;
	ObjectMapper jsonMapper = new ObjectMapper();

	public MobilePushNotificationFacade() {
		Properties properties = getProperties();
		port = getPortFromProperties(properties);
		host = getHostFromProperties(properties);
		// Protocol.registerProtocol is a static registry in commons-httpclient, so this replaces
		// the "https" handler for the whole process, and each new instance registers it again.
		Protocol.registerProtocol("https",
				new Protocol("https", new SSLProtocolSocketFactory(),
						port));

	}

	protected final Iofnavche3 getAccessKeyInfo() throws InvalidLicenseFileException, LeituraChaveException {
		Iofnavche infoChave = SigmaConfiguration.getIofnavche();
		// Casting to Object first lets the instanceof test compile whatever the static relation
		// between the two types is; only an Iofnavche3 record is accepted.
		if ((Object) infoChave instanceof Iofnavche3) {
			return (Iofnavche3) (Object) infoChave;
		} else {
			throw new InvalidLicenseFileException("The license file is incompatible with the mobile push notification service");
		}
	}

	protected NameValuePair[] getParameters(String[] users, String message,String sender, int type, Long accountId) throws UnsupportedEncodingException {
		// Four fixed fields follow the user entries. For two users the array has six entries:
		// user, user, sender, message, type, accountId.
		NameValuePair[] data = new NameValuePair[users.length + 4];
		for (int i = 0; i < users.length; i++) {
			// User values are trimmed but not URL-encoded, unlike the four fields below.
			data[i] = new NameValuePair("user", users[i].trim());
		}
		// A null sender or accountId is sent as an empty string rather than being left out.
		data[users.length] = new NameValuePair("sender",URLEncoder.encode(sender == null ? "" : sender,ENCODING));
		data[users.length + 1] = new NameValuePair("message", URLEncoder.encode(message,ENCODING));
		data[users.length + 2] = new NameValuePair("type", URLEncoder.encode("" + type,ENCODING));
		data[users.length + 3] = new NameValuePair("accountId",URLEncoder.encode(accountId == null ? "" : accountId.toString(),ENCODING));
		return data;
	}

	protected void checkCredentials(Enumeration.PushNotificationTarget target) throws InvalidLicenseFileException, LeituraChaveException, LicenseExpiredException, LicenseNotValidatedException {
		Iofnavche3 io = this.getAccessKeyInfo();
		// Expiry is judged by the target against the current time held in the shared settings, so
		// a target can be refused even when the key is unchanged.
		if (target.licenceExpired(io,SigmaSettingsThread.getSigmaSettings().getHoraAtual())){
			throw new LicenseExpiredException(target, io);
		}
			
		// The client is only touched when no key is cached yet or the license's access key differs
		// from the cached one.
		if (accessKeyInfo==null || !accessKeyInfo.getChaveAcesso().equals(io.getChaveAcesso())){
			if (accessKeyInfo==null){
				// The user name is "SIGMA;" plus the client number (client 42 gives "SIGMA;42"),
				// and the access key is the password.
				httpClient = facade.getDefaultHttpClient(null,null,"SIGMA;"+String.valueOf(io.getNumCliente()),io.getChaveAcesso());
			} else {
				httpClient.updateCredentials("SIGMA;"+String.valueOf(io.getNumCliente()),io.getChaveAcesso());
			}
			accessKeyInfo = io;
		}

	}

	public PushNotificationResponse sendPushNotification(String[] users, String message,Enumeration.PushNotificationTarget target,String sender, Long accountId) throws InvalidLicenseFileException,LeituraChaveException, UnknownHostException,HttpException, UnsuccessfullHttpRequestException,UnsupportedEncodingException, IOException, RuntimeException,LicenseExpiredException, LicenseNotValidatedException {

		SigmaSettings settings = SigmaSettingsThread.getSigmaSettings();
		// When push is disabled, nothing is checked or sent and the method returns null.
		if (settings.isPushNotificationEnabled()){

			NameValuePair[] parameters = getParameters(users, message, sender,target.getType(), accountId);
			
			// The credential check has to come before the log line below, because it creates
			// httpClient on the first call.
			checkCredentials(target);
			
			String url = "https://"+host+":"+port+target.getUrl();
			PostMethod postMethod = facade.getPostMethod(url, parameters);
			String logMessage = "Sending push to "+ httpClient.getUser()+" " + url;
			logMessage += ", emails: " + Utils.arrayToString(users) + ", message: "+ message;
			if (sender != null) logMessage += ", sender: "+ sender;
			if (target != null) logMessage += ", type: "+ target.getType();
			if (accountId != null) logMessage += ", accountId: "+ accountId.toString();
			logger.info(logMessage);

			// An unsuccessful request is reported by the declared exceptions from the HTTP facade,
			// not by a null result.
			byte[] response  = facade.makeHttpRequest(httpClient, postMethod);
			return getPushNotificationResponse(response);
		}
		return null;
	}

	protected PushNotificationResponse getPushNotificationResponse(byte[] response) {
		try {
			// The response is decoded as ISO8859-1 before Jackson parses it.
			String stringResponse = new String(response,ENCODING);
			logger.info("PUSH NOTIFICATION RESPONSE: "+ stringResponse);
			return jsonMapper.readValue(stringResponse,PushNotificationResponse.class);
		} catch (IOException ex) {
			// Jackson parse errors are IOExceptions, so a malformed reply is logged here and gives
			// null, the same result as disabled push.
			logger.error("Error reading push notification response: "+ LogUtils.getExceptionMessage(ex));
		}
		return null;
	}

	private Properties getProperties() {
		Properties properties = new Properties();
		try {
			// The path is relative to the working directory. If the file is missing or unreadable,
			// the exception is swallowed and the empty Properties make the host and port fall back
			// to the defaults.
			properties.load(new FileInputStream("config/app.properties"));
		} catch (Exception e) {
		}
		return properties;
	}

	private String getHostFromProperties(Properties properties) {
		if (properties.getProperty("mobileHost") != null) {
			return properties.getProperty("mobileHost");
		}
		return DEFAULT_HOST;
	}

	private int getPortFromProperties(Properties properties)throws NumberFormatException {
		if (properties.getProperty("mobileSSLPort") != null) {
			// A non-numeric mobileSSLPort throws NumberFormatException, which escapes from the
			// constructor.
			return Integer.valueOf(properties.getProperty("mobileSSLPort"));
		}
		return DEFAULT_PORT;
	}
}
