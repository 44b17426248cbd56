/*
 * Drives a remote video server through HTTP GET requests that return XML. It streams the event
 * monitor, reads the cameras of a public screen view, starts and stops recording, adds bookmarks
 * and triggers a global event that pops up the cameras tied to an alarm event. One HttpClient with
 * a multi-threaded connection manager is shared. The request methods call configureHttpClient,
 * which points that client's host, credentials and proxy at the given server, before building a
 * request. Background requests run on ExecuteHttpCall threads, so configuration must happen before
 * such a thread is created. Zone cameras are looked up through pooled database connections and
 * DAOs.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventInfo;
import br.com.zenlalin.sigmaProcessor.business.pojo.ServidorDigifort;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.Zona;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.digifort.pojo.Response;
import br.com.zenlalin.sigmaProcessor.digifort.pojo.parser.DigifortXmlResponseParser;
import br.com.zenlalin.sigmaProcessor.exception.UnsuccessfullHttpRequestException;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IZoneDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import com.sun.mail.iap.ConnectionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class is responsible to do the integration between sigma processor and
 * Digifort software.
 */
public class DigifortFacade {

	/**
	 * The logger is keyed on LogUtils rather than this class, the same as in Facade.
	 */
	private static final Logger LOGGER = Logger.getLogger(LogUtils.class);
	
	// object id and separator used when listing cameras to be shown by Digifort
	private final String DIGIFORT_CAMERA_OBJECT_ID = "1"; 
	private final String DIGIFORT_OBJECT_SEPARATOR = ";"; 

	/**
	 * Used by getEventsMonitorStream, which hands back the raw response stream.
	 */
	private static final String URL_EVENTS_MONITOR = "/Interface/Events/Monitor?ResponseFormat=XML";

	// request to start the recording process
	private static final String URL_START_RECORDING = "/Interface/Cameras/Recording/NotifyEvent?Event=Start&ResponseFormat=XML&Cameras=";
	private static final String URL_STOP_RECORDING = "/Interface/Cameras/Recording/NotifyEvent?Event=End&ResponseFormat=XML&Cameras=";

	// request to add a mark in the Digifort
	private static final String URL_ADD_BOOKMARK = "/Interface/Cameras/Bookmarks/Add?Color=Red&ResponseFormat=XML&";

	// public mosaic
	private static final String URL_GET_CAMERAS_PUBLIC_SCREEN_VIEW = "/Interface/ScreenViews/ReadPublicScreenView?";
	/**
	 * The [EVENT_MESSAGE] and [CAMERAS] placeholders in the URL below are filled in by showMedia
	 * with encoded values.
	 */
	private static final String DIGIFORT_EVENT_TO_AUTOMATICALLY_SHOW_IMAGE = "SHOW_CLIENT_MOSAIC";
	private static final String SHOW_CLIENT_MOSAIC_BY_DIGIFORT_EVENT = "/Interface/GlobalEvents/TriggerGlobalEvent?Event=" + DIGIFORT_EVENT_TO_AUTOMATICALLY_SHOW_IMAGE + "&Message=[EVENT_MESSAGE]&OverrideOperatorMessage=[EVENT_MESSAGE]&OverrideShowObjects=[CAMERAS]&ResponseFormat=XML";

	private final HttpFacade httpFacade;
	private final HttpClient httpClient;
	private final DigifortXmlResponseParser parser;

	/**
	 * Connection and read timeouts are 10000 ms, set on both the manager and the client, so an
	 * unresponsive server makes a call fail after about 10 seconds instead of blocking its thread.
	 */
	public DigifortFacade() {
		this.httpFacade = new HttpFacade();

		HttpConnectionManagerParams params = new HttpConnectionManagerParams();
		params.setConnectionTimeout(10000);
		params.setSoTimeout(10000);

		// The multi-threaded manager is needed because ExecuteHttpCall threads share this one
		// manager concurrently.
		HttpConnectionManager manager = new MultiThreadedHttpConnectionManager();
		manager.setParams(params);

		this.httpClient = new HttpClient(manager);

		HttpClientParams par = new HttpClientParams();
		par.setSoTimeout(10000);

		httpClient.setParams(par);
		httpClient.setHttpConnectionManager(manager);

		this.parser = new DigifortXmlResponseParser();
	}

	/**
	 * Settings are read on every call, so switching integration off applies to the next request.
	 * Credentials are scoped to the internal IP and port and sent preemptively with the first
	 * request, instead of waiting for an authentication challenge.
	 */
	private void configureHttpClient(final ServidorDigifort servidorDigifort) {

        final SigmaSettings settings = SigmaSettingsThread.getSigmaSettings();
		// Nothing is configured unless integration is on and the server is active. Otherwise the
		// host is cleared, so no request reaches a server set by an earlier call.
		if (settings.isIntegrateDigifort() && servidorDigifort != null && servidorDigifort.isAtivo()) {

			HostConfiguration hostConfiguration = new HostConfiguration();
			hostConfiguration.setHost(servidorDigifort.getIpInterno(), servidorDigifort.getPortaInterna());

			final AuthScope authScope = new AuthScope(servidorDigifort.getIpInterno(), servidorDigifort.getPortaInterna());
			final UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(servidorDigifort.getUsuario(), servidorDigifort.getSenha());

			this.httpClient.getState().setCredentials(authScope, usernamePasswordCredentials);
			this.httpClient.getParams().setAuthenticationPreemptive(true);

			final ProxyHost proxyHost = this.httpFacade.treatProxy(this.httpClient);
			if (proxyHost != null && !servidorDigifort.getIpInterno().contains("localhost") && !servidorDigifort.getIpInterno().contains("127.0.0.1")) {
				hostConfiguration.setProxyHost(proxyHost);
			}

			this.httpClient.setHostConfiguration(hostConfiguration);
		} else {
			this.httpClient.setHostConfiguration(new HostConfiguration());
		}
	}

	/**
	 * Returns HttpFacade's stream without reading it, so consuming it is left to the caller.
	 */
	public InputStream getEventsMonitorStream(final ServidorDigifort servidorDigifort) throws IOException, UnknownHostException, HttpException, RuntimeException,
			UnsuccessfullHttpRequestException {
		this.configureHttpClient(servidorDigifort);

		return this.httpFacade.makeHttpRequestForStream(this.httpClient, new GetMethod(URL_EVENTS_MONITOR));
	}

	public List<String> getCamerasNamesFromPublicScreenView(final ServidorDigifort servidorDigifort, final String nomeMosaicoDigifort,
			final String estiloMosaicoDigifort) throws Exception {

		// Any null argument gives an empty list without contacting the server.
		if (servidorDigifort == null || nomeMosaicoDigifort == null || estiloMosaicoDigifort == null) {
			return Collections.emptyList();
		}

		this.configureHttpClient(servidorDigifort);

		// For style 4 and view Main this builds
		// ScreenStyleID=4&ScreenView=Main&ResponseFormat=XML, which is then encoded and appended
		// to the prefix.
		final String parameters = "ScreenStyleID=" + estiloMosaicoDigifort + "&" + "ScreenView=" + nomeMosaicoDigifort + "&" + "ResponseFormat=XML";
		final String url = URL_GET_CAMERAS_PUBLIC_SCREEN_VIEW + this.encodeURL(parameters);

		final GetMethod getMethod = this.executeRequest(url);
		if (getMethod != null) {
			final String xml;
			// The body must be read before releasing the connection in finally; skipping the
			// release would keep a pooled connection taken.
			try {
				xml = getMethod.getResponseBodyAsString();
			} finally {
				getMethod.releaseConnection();
			}
			final Response response = this.parser.parseResponse(xml);

			// A null or non-OK parsed response is logged and falls through to the empty list, as
			// does a non-200 status.
			if (response != null && response.isOK()) {
				return response.getCamerasNamesFromScreenView();
			} else {
				DigifortFacade.LOGGER.error("Sigma Image - error loading cameras from screenview, response: " + response);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Runs the GET synchronously on the shared client. Status 200 returns the method still holding
	 * its connection, which the caller must release. Any other status logs an authentication
	 * message, releases the connection and returns null.
	 */
	private GetMethod executeRequest(final String url) throws Exception {
		final GetMethod getMethod = this.getHttpMethod(url);

		DigifortFacade.LOGGER.info("Sigma Image - executing request: " + url);

		final int status = this.httpClient.executeMethod(getMethod);
		DigifortFacade.LOGGER.info("Sigma Image - request status: " + status);

		switch (status) {
		case 200:

			return getMethod;
		default:
			DigifortFacade.LOGGER.error(I18NUtils.getString(I18N_A_M.AUTHENTICATION_FAILED_USER_OR_PASSWORD_INCORRECT));
			getMethod.releaseConnection();
			return null;
		}
	}

	private GetMethod getHttpMethod(final String url) {
		final GetMethod getMethod = new GetMethod(url);
		// Applies the lenient "compatibility" cookie policy to each GET built here.
		getMethod.getParams().setCookiePolicy("compatibility");
		return getMethod;
	}

	/**
	 * Sends one GET in the background and only logs the parsed result, so callers never wait for,
	 * or learn, the server's answer.
	 */
	class ExecuteHttpCall extends Thread {

		private final String url;
		// The server configured when the call is made, on the shared connections and credentials,
		// so a later call for another server does not redirect this one.
		private final HttpClient httpClient = new HttpClient(DigifortFacade.this.httpClient.getParams(),
				DigifortFacade.this.httpClient.getHttpConnectionManager());

		public ExecuteHttpCall(final String url) {
			this.url = url;
			// The server is taken from the shared client here in the constructor, not in run, so
			// configureHttpClient must be called before the thread is constructed.
			this.httpClient.setState(DigifortFacade.this.httpClient.getState());
			this.httpClient.setHostConfiguration(DigifortFacade.this.httpClient.getHostConfiguration());
		}

		public void run() {
			try {
				// Response bytes are decoded with the platform default charset before XML parsing.
				final byte[] data = DigifortFacade.this.httpFacade.makeHttpRequest(this.httpClient, new GetMethod(this.url));
				final String xml = new String(data);
				final br.com.zenlalin.sigmaProcessor.digifort.pojo.Response response = DigifortFacade.this.parser.parseResponse(xml);
				DigifortFacade.LOGGER.info("Sigma Image: http://" + this.httpClient.getHostConfiguration().getHost() + ":"
						+ this.httpClient.getHostConfiguration().getPort() + this.url + " | response: " + response.getMessage());
				if (!response.isOK()) {
					DigifortFacade.LOGGER.error(response.getMessage());
				}
			} catch (final Exception ex) {
				// Connection-level failures get an extra line with host, port and path; every
				// exception also gets the generic line below.
				if (ex instanceof ConnectionException || ex instanceof ConnectTimeoutException || ex instanceof SocketException)
					DigifortFacade.LOGGER.error("Sigma Image - cannot execute HTTP call to: "
							+ this.httpClient.getHostConfiguration().getHost() + ":"
							+ this.httpClient.getHostConfiguration().getPort() + this.url + ". Cause: " + ex.getMessage());
				DigifortFacade.LOGGER.error("Sigma Image - HTTP request error: " + ex.getMessage());
			}
		}
	}

	public void startRecording(final ServidorDigifort servidorDigifort, final List<String> camerasNames) throws UnsupportedEncodingException {

		// Names are joined with commas, then encoded: [Cam 1, Door] becomes "Cam 1,Door" and then
		// "Cam%201%2CDoor".
		final String camerasNamesCsv = StringUtils.join(camerasNames, ",");

		this.configureHttpClient(servidorDigifort);

		DigifortFacade.LOGGER.info("Sigma Image - starting recording for camera: " + camerasNamesCsv);
		// Returns as soon as the thread starts; a failed request shows up only in the log.
		new ExecuteHttpCall(URL_START_RECORDING + this.encodeURL(camerasNamesCsv)).start();
	}

	public void stopRecording(final ServidorDigifort servidorDigifort, final List<String> camerasNames) throws UnsupportedEncodingException {

		final String camerasNamesCsv = StringUtils.join(camerasNames, ",");

		this.configureHttpClient(servidorDigifort);

		DigifortFacade.LOGGER.info("Sigma Image - stoping recording for camera: " + camerasNamesCsv);
		// Same flow as startRecording, but the URL carries Event=End.
		new ExecuteHttpCall(URL_STOP_RECORDING + this.encodeURL(camerasNamesCsv)).start();
	}

	public void addBookmark(final ServidorDigifort servidorDigifort, final List<String> camerasNames, final EventInfo event) {
		final String camerasNamesCsv = StringUtils.join(camerasNames, ",");
		try {
			this.configureHttpClient(servidorDigifort);

			// An encoding failure is logged and no bookmark request is sent.
			DigifortFacade.LOGGER.info("Sigma Image - adding bookmark for event: " + event.getId());
			new ExecuteHttpCall(URL_ADD_BOOKMARK + this.getParametersBookmark(servidorDigifort, camerasNamesCsv, event)).start();
		} catch (final UnsupportedEncodingException ex) {
			LogUtils.logException(ex);
		}

	}

	/**
	 * Start date and time come from the event's reception time, in the yyyy.MM.dd and HH.mm.ss.SSS
	 * patterns. Camera names and the title are encoded, but the date and time are not, since they
	 * hold only digits and dots.
	 */
	private String getParametersBookmark(final ServidorDigifort servidorDigifort, final String cameraName, final EventInfo event) throws UnsupportedEncodingException {
		this.configureHttpClient(servidorDigifort);

		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		final SimpleDateFormat timeFormat = new SimpleDateFormat("HH.mm.ss.SSS");

		return "Cameras=" + this.encodeURL(cameraName) + "&" + "StartDate=" + dateFormat.format(event.getReceptionTime()) + "&" + "StartTime="
				+ timeFormat.format(event.getReceptionTime()) + "&" + "Title=" + this.encodeURL(event.getEventCodeWithPhrase());
	}

	/**
	 * Returns the zone the DAO links to the camera on that server, or null on any exception.
	 * Try-with-resources closes the DAO and the connection in both cases.
	 */
	public Zona getZonaByCameraName(final Long serverId, final String cameraname) {

		try (final Connection con = DataBaseConnectionPool.getConnection();
				final ICentralDAO dao = DAOPool.getInstance().borrowCentralDAO(con)) {

			return dao.getZonaFromCamera(serverId, cameraname);

		} catch (final Exception e) {
			LOGGER.error(LogUtils.getExceptionMessage(e));
			return null;
		}
	}

	/**
	 * URLEncoder does form encoding, which turns spaces into '+'. Swapping them for %20 gives
	 * path-style encoding, so "Cam 1" becomes "Cam%201". A literal plus is already encoded as %2B,
	 * so only spaces change.
	 */
	public String encodeURL(String url) throws UnsupportedEncodingException {
		return URLEncoder.encode(url, "UTF8").replaceAll("\\+", "\\%20");
	}

	/**
	 * Gets the cameras that will be automatically shown on popup and
	 * automatically shown on digifort center when a event is received
	 * 
	 * @param event
	 * @param central
	 * @return the encoded list of cameras
	 * @throws Exception
	 */
	private String getEventCameras( final Event event, final Central central ) throws Exception {
		// The zone's own camera wins. Otherwise the value starts with the camera object id and the
		// separator, followed by "name,1;" for each mosaic camera. For mosaic cameras A and B this
		// gives "1;A,1;B,1;", which is encoded as "1%3BA%2C1%3BB%2C1%3B". An empty mosaic sends
		// only "1;".
		String cameras = this.getCameraFromEventZone(event, central);
		if (cameras.isEmpty()) {
			cameras = DIGIFORT_CAMERA_OBJECT_ID+DIGIFORT_OBJECT_SEPARATOR; 

			List<String> mosaicCameras = this.getCamerasNamesFromPublicScreenView(central.getServidorDigifort(), central.getNomeMosaicoDigifort(), central.getEstiloMosaicoDigifort());
			
			for (String mosaicCamera : mosaicCameras) {
				cameras += mosaicCamera + ",1" + DIGIFORT_OBJECT_SEPARATOR;
			}
		}

		return this.encodeURL(cameras);
	}

	/**
	 * Gets the camera associated with the zone of the event
	 * 
	 * @param event
	 * @param central
	 * @return The camera name, or an empty string if there is none
	 */
	private String getCameraFromEventZone( final Event event, final Central central ) {
		// Only event codes with a valid zone are looked up, by customer id and the event's
		// auxiliary. A missing camera or a database error yields "", so getEventCameras falls back
		// to the mosaic.
		if (event.getCode().hasValidZone()) {
			try (final Connection con = DataBaseConnectionPool.getConnection();
					final IZoneDAO zoneDao = DAOPool.getInstance().borrowZoneDAO(con)) {

				final Zona zone = zoneDao.getZonaByCentralAndAuxiliary(central.getIdCustomer(), event.getAuxiliary());
				if (zone != null && zone.getDigifortCamera() != null) {
					return zone.getDigifortCamera();
				}				
			} catch (Exception ex) {
				LOGGER.error("Sigma Image - error getting camera from event to show popup: " + ex.getMessage());
			}
		}
		return "";
	}
	
	/**
	 * Any exception while building the URL or starting the request is logged and not rethrown.
	 */
	public void showMedia( final Event event, final Central central ) {

		try {

			String url = SHOW_CLIENT_MOSAIC_BY_DIGIFORT_EVENT;
			// encodeURL output contains no '$' or backslash, so replaceAll inserts it literally.
			url = url.replaceAll("\\[EVENT_MESSAGE\\]", this.encodeURL(event.getPhrase()));
			url = url.replaceAll("\\[CAMERAS\\]", this.getEventCameras(event, central));

			// Runs after getEventCameras, which may itself reconfigure the client, and just before
			// ExecuteHttpCall captures the server.
			this.configureHttpClient(central.getServidorDigifort());
            DigifortFacade.LOGGER.info("Sigma Image - opening popup on event reception: http://" + central.getServidorDigifort().getIpInterno() + ":" +
                                            central.getServidorDigifort().getPortaInterna() + url);		

			new ExecuteHttpCall(url).start();
		} catch ( Exception ex ) {
			LOGGER.error("Sigma Image - error showing: " + ex.getMessage());
		}
	}
}
