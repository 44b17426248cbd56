package stubs.integration;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.HttpStub;

/**
 * Stand-in for the outside servers the processor's integrations call, all on one loopback HTTP server:
 * <ul>
 * <li>SigmaX (the SigmaX cloud monitoring server, reached through DBCONFIG's host/port/context):
 * {@code POST /{context}/sync/Transmitter/getMasterCompanyId.json?accessKey=K} answers {"id":N} for a key
 * registered with {@link #addSigmaXAccessKey}, and a body naming "erro.generico" for any other key;
 * {@code POST /{context}/sync/EventReception/{masterId}.json} with the form field "events" (URL-encoded JSON
 * array of events) keeps the events and answers {"ids":[...]} with the ids it took (an unknown master id takes
 * none).</li>
 * <li>Digifort (the Digifort video server of a SERVIDOR_DIGIFORT row): {@code /Interface/Events/Monitor} streams
 * the events queued with {@link #queueDigifortEvent} as XML parts (headers, then one XML response a line
 * closed by "--DigifortBoundary"), then ends the response; every other {@code /Interface/...} call (recording
 * NotifyEvent, Bookmarks/Add, global events) answers an XML Response with Code 0.</li>
 * <li>D-Guard (the D-Guard Center video server of an account's CFTV settings): {@code /camerasetgravacao.cgi}
 * answers "OK", or "ERROR" without a camera or state.</li>
 * <li>URA web service (the IVR server of DBCONFIG.NM_URA_URL_WS): any other path answers
 * {"status":"ok","id":N} with a new call id, or {"status":"error"} without a "phone" query field.</li>
 * </ul>
 * Every request is kept ({@link #getReceived}): system, method, path, query fields, form fields, basic user.
 * Usage: java stubs.integration.IntegrationServersStub PORT [SIGMAX_KEY=MASTER_ID ...]; each line on its standard
 * input, {@code OBJECT_TYPE;OBJECT_NAME;EVENT_TYPE} (e.g. {@code CAMERA;Cam 1;MOTION}), queues a Digifort event of now.
 */
public class IntegrationServersStub extends HttpStub<Map<String, String>> {

	public static final String SIGMAX = "SigmaX";
	public static final String DIGIFORT = "Digifort";
	public static final String DGUARD = "D-Guard";
	public static final String URA = "URA";

	private static final Pattern EVENT_ID = Pattern.compile("\"id\"\\s*:\\s*\"?([0-9]+)\"?");

	private final Map<String, Integer> sigmaXKeys = new ConcurrentHashMap<String, Integer>();
	private final List<String> digifortQueue = new CopyOnWriteArrayList<String>();
	private final List<String> sigmaXEvents = new CopyOnWriteArrayList<String>();
	private final AtomicInteger callIds = new AtomicInteger();

	public IntegrationServersStub(int port) throws IOException {
		super(port);
	}

	public void addSigmaXAccessKey(String key, int masterCompanyId) {
		sigmaXKeys.put(key, masterCompanyId);
	}

	/** Queues one Digifort event for the next monitor connection. */
	public void queueDigifortEvent(String objectType, String objectName, String eventType, Date when) {
		String ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when);
		digifortQueue.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Code>0</Code><Message>OK</Message><Data><Event>"
				+ "<ObjectData><Name>" + objectName + "</Name><Type>" + objectType + "</Type></ObjectData>"
				+ "<EventData><Name></Name><Type>" + eventType + "</Type><Timestamp>" + ts + "</Timestamp>"
				+ "<UTCTimestamp>" + ts + "</UTCTimestamp></EventData></Event></Data></Response>");
	}

	/** The requests of one system whose path contains the given text. */
	public List<Map<String, String>> getRequests(String system, String pathPart) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : received)
			if (system.equals(r.get("system")) && r.get("path").contains(pathPart))
				l.add(r);
		return l;
	}

	/** The JSON event arrays SigmaX took, in arrival order. */
	public List<String> getSigmaXEvents() {
		return new ArrayList<String>(sigmaXEvents);
	}

	@Override
	protected void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("method", ex.getRequestMethod());
		r.put("path", path);
		String user = basicUser(ex, StandardCharsets.UTF_8);
		if (user != null)
			r.put("authUser", user);
		r.putAll(parseForm(ex.getRequestURI().getRawQuery()));
		r.putAll(parseForm(readAll(ex.getRequestBody(), StandardCharsets.US_ASCII)));

		if (path.contains("/sync/Transmitter/getMasterCompanyId.json")) {
			r.put("system", SIGMAX);
			Integer id = r.get("accessKey") == null ? null : sigmaXKeys.get(r.get("accessKey"));
			answer(ex, 200, "application/json; charset=UTF-8", id != null ? "{\"id\":" + id + "}"
					: "{\"error\":\"erro.generico.chaveAcessoInvalida\"}");
		} else if (path.contains("/sync/EventReception/")) {
			r.put("system", SIGMAX);
			String master = path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length());
			String json = r.get("events") == null ? "" : URLDecoder.decode(r.get("events"), "UTF-8");
			List<String> ids = new ArrayList<String>();
			if (sigmaXKeys.containsValue(Integer.valueOf(master))) {
				sigmaXEvents.add(json);
				Matcher m = EVENT_ID.matcher(json);
				while (m.find())
					ids.add("\"" + m.group(1) + "\"");
			}
			answer(ex, 200, "application/json; charset=UTF-8", "{\"ids\":" + ids + "}");
		} else if (path.startsWith("/Interface/Events/Monitor")) {
			r.put("system", DIGIFORT);
			received.add(r);
			streamDigifortEvents(ex);
			return;
		} else if (path.startsWith("/Interface/")) {
			r.put("system", DIGIFORT);
			answer(ex, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Code>0</Code><Message>OK</Message></Response>");
		} else if (path.endsWith("/camerasetgravacao.cgi")) {
			r.put("system", DGUARD);
			answer(ex, 200, "text/plain; charset=UTF-8", r.get("camera") != null && r.get("estado") != null ? "OK" : "ERROR");
		} else {
			r.put("system", URA);
			answer(ex, 200, "application/json; charset=UTF-8", r.get("phone") != null && !r.get("phone").isEmpty()
					? "{\"status\":\"ok\",\"id\":\"" + callIds.incrementAndGet() + "\"}" : "{\"status\":\"error\"}");
		}
		received.add(r);
		System.out.println("Integration stand-in: " + r);
	}

	private void streamDigifortEvents(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=DigifortBoundary");
		ex.sendResponseHeaders(200, 0);
		OutputStream out = ex.getResponseBody();
		while (!digifortQueue.isEmpty()) {
			byte[] xml = digifortQueue.remove(0).getBytes(StandardCharsets.UTF_8);
			out.write(("Content-Type: text/xml\r\nContent-Length: " + xml.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(xml);
			out.write("--DigifortBoundary\r\n".getBytes(StandardCharsets.US_ASCII));
		}
		out.close();
	}

	public static void main(String[] args) throws IOException {
		IntegrationServersStub stub = new IntegrationServersStub(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			String[] kv = args[i].split("=", 2);
			stub.addSigmaXAccessKey(kv[0], Integer.parseInt(kv[1]));
		}
		stub.start();
		System.out.println("Integration stand-in (SigmaX, Digifort, D-Guard, URA) on 127.0.0.1:" + stub.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] f = line.split(";", 3);
			if (f.length == 3)
				stub.queueDigifortEvent(f[0].trim(), f[1].trim(), f[2].trim(), new Date());
		}
	}
}
