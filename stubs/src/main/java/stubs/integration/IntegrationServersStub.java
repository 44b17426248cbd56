package stubs.integration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
 * Every request is kept ({@link #getRequests}): system, method, path, query fields, form fields, basic user.
 * Usage: java stubs.integration.IntegrationServersStub PORT [SIGMAX_KEY=MASTER_ID ...]
 */
public class IntegrationServersStub {

	public static final String SIGMAX = "SigmaX";
	public static final String DIGIFORT = "Digifort";
	public static final String DGUARD = "D-Guard";
	public static final String URA = "URA";

	private static final Pattern EVENT_ID = Pattern.compile("\"id\"\\s*:\\s*\"?([0-9]+)\"?");

	private final HttpServer server;
	private final Map<String, Integer> sigmaXKeys = new ConcurrentHashMap<String, Integer>();
	private final List<String> digifortQueue = new CopyOnWriteArrayList<String>();
	private final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();
	private final List<String> sigmaXEvents = new CopyOnWriteArrayList<String>();
	private final AtomicInteger callIds = new AtomicInteger();

	public IntegrationServersStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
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

	/** Every request so far, oldest first. */
	public List<Map<String, String>> getRequests() {
		return new ArrayList<Map<String, String>>(requests);
	}

	/** The requests of one system whose path contains the given text. */
	public List<Map<String, String>> getRequests(String system, String pathPart) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : requests)
			if (system.equals(r.get("system")) && r.get("path").contains(pathPart))
				l.add(r);
		return l;
	}

	/** The JSON event arrays SigmaX took, in arrival order. */
	public List<String> getSigmaXEvents() {
		return new ArrayList<String>(sigmaXEvents);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("method", ex.getRequestMethod());
			r.put("path", path);
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth != null && auth.startsWith("Basic "))
				r.put("authUser", new String(java.util.Base64.getDecoder().decode(auth.substring(6).trim()),
						StandardCharsets.UTF_8).split(":", 2)[0]);
			r.putAll(parseForm(ex.getRequestURI().getRawQuery()));
			r.putAll(parseForm(readAll(ex.getRequestBody())));

			if (path.contains("/sync/Transmitter/getMasterCompanyId.json")) {
				r.put("system", SIGMAX);
				Integer id = r.get("accessKey") == null ? null : sigmaXKeys.get(r.get("accessKey"));
				answer(ex, "application/json", id != null ? "{\"id\":" + id + "}"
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
				answer(ex, "application/json", "{\"ids\":" + ids + "}");
			} else if (path.startsWith("/Interface/Events/Monitor")) {
				r.put("system", DIGIFORT);
				requests.add(r);
				streamDigifortEvents(ex);
				return;
			} else if (path.startsWith("/Interface/")) {
				r.put("system", DIGIFORT);
				answer(ex, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Code>0</Code><Message>OK</Message></Response>");
			} else if (path.endsWith("/camerasetgravacao.cgi")) {
				r.put("system", DGUARD);
				answer(ex, "text/plain", r.get("camera") != null && r.get("estado") != null ? "OK" : "ERROR");
			} else {
				r.put("system", URA);
				answer(ex, "application/json", r.get("phone") != null && !r.get("phone").isEmpty()
						? "{\"status\":\"ok\",\"id\":\"" + callIds.incrementAndGet() + "\"}" : "{\"status\":\"error\"}");
			}
			requests.add(r);
			System.out.println("Integration stand-in: " + r);
		} finally {
			ex.close();
		}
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

	private static void answer(HttpExchange ex, String contentType, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		return new String(buf.toByteArray(), StandardCharsets.US_ASCII);
	}

	private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (body == null)
			return fields;
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	public static void main(String[] args) throws IOException {
		IntegrationServersStub stub = new IntegrationServersStub(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			String[] kv = args[i].split("=", 2);
			stub.addSigmaXAccessKey(kv[0], Integer.parseInt(kv[1]));
		}
		stub.start();
		System.out.println("Integration stand-in (SigmaX, Digifort, D-Guard, URA) on 127.0.0.1:" + stub.getPort());
	}
}
