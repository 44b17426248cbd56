package stubs.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the push notification servers (outside services) on loopback, plain HTTP or, with a
 * keystore, HTTPS:
 * <ul>
 * <li>the mobile push server (mobileHost / mobileSSLPort of config/app.properties, HTTPS): form posts to
 * /AuthServer/.../notify.json and /WebAlarme/notify.json with fields user (one a recipient), sender,
 * message, type and accountId, ISO8859-1 URL-encoded, under basic authentication. Answers 401 without it,
 * else 200 with the push result JSON (type 0, key "success", an empty errors map);</li>
 * <li>the AMT mobile push server (amtMobileV3URL, HTTP): a JSON body, answered 200 {"status":"ok"}.</li>
 * </ul>
 * Keeps every request (path, authUser, and the form fields or "body") in memory and prints it.
 * Usage: java stubs.push.PushServerStub PORT [KEYSTORE.p12 PASSWORD]
 */
public class PushServerStub {

	private final HttpServer server;
	private final List<Map<String, Object>> received = new CopyOnWriteArrayList<Map<String, Object>>();

	/** keyStore null: plain HTTP; else HTTPS with the key of that PKCS12 file. */
	public PushServerStub(int port, String keyStore, String password) throws Exception {
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
		if (keyStore == null) {
			server = HttpServer.create(address, 0);
		} else {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStore)) {
				ks.load(in, password.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server = https;
		}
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

	/** Every request received so far, oldest first. */
	public List<Map<String, Object>> getReceived() {
		return new ArrayList<Map<String, Object>>(received);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String body = readAll(ex.getRequestBody());
			Map<String, Object> request = new LinkedHashMap<String, Object>();
			request.put("path", ex.getRequestURI().getPath());
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth != null && auth.startsWith("Basic ")) {
				String userPass = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.ISO_8859_1);
				request.put("authUser", userPass.split(":", 2)[0]);
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
			if (form)
				readForm(body, request);
			else
				request.put("body", body);
			received.add(request);
			System.out.println("Push server received: " + request);

			if (!form) {
				answer(ex, 200, "{\"status\":\"ok\"}");
			} else if (!request.containsKey("authUser")) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"push\"");
				answer(ex, 401, "{\"type\":5,\"key\":\"badCredentials\"}");
			} else {
				answer(ex, 200, "{\"type\":0,\"key\":\"success\",\"errors\":{}}");
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * The fields as the sender sent them: "user" repeats, one a recipient, kept as a list; the other
	 * values were URL-encoded once more before the form encoding, so they are decoded twice.
	 */
	private static void readForm(String body, Map<String, Object> request) throws IOException {
		List<String> users = new ArrayList<String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "ISO8859-1");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "ISO8859-1");
			if ("user".equals(name))
				users.add(value);
			else
				request.put(name, URLDecoder.decode(value, "ISO8859-1"));
		}
		request.put("user", users);
	}

	private static void answer(HttpExchange ex, int status, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, b.length);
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
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		PushServerStub stub = new PushServerStub(Integer.parseInt(args[0]), args.length > 2 ? args[1] : null,
				args.length > 2 ? args[2] : null);
		stub.start();
		System.out.println("Push server stand-in listening on 127.0.0.1:" + stub.getPort()
				+ (args.length > 2 ? " (HTTPS)" : " (HTTP)"));
	}
}
