package stubs.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.HttpStub;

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
public class PushServerStub extends HttpStub<Map<String, Object>> {

	/** keyStore null: plain HTTP; else HTTPS with the key of that PKCS12 file. */
	public PushServerStub(int port, String keyStore, String password) throws Exception {
		super(keyStore == null ? HttpServer.create(address(port), 0) : https(port, keyStore, password));
	}

	private static HttpsServer https(int port, String keyStore, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			ks.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(address(port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return https;
	}

	@Override
	protected void handle(HttpExchange ex) throws IOException {
		String body = readAll(ex.getRequestBody(), StandardCharsets.UTF_8);
		Map<String, Object> request = new LinkedHashMap<String, Object>();
		request.put("path", ex.getRequestURI().getPath());
		String user = basicUser(ex, StandardCharsets.ISO_8859_1);
		if (user != null)
			request.put("authUser", user);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
		if (form)
			readForm(body, request);
		else
			request.put("body", body);
		received.add(request);
		System.out.println("Push server received: " + request);

		if (!form) {
			answer(ex, 200, "application/json", "{\"status\":\"ok\"}");
		} else if (!request.containsKey("authUser")) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"push\"");
			answer(ex, 401, "application/json", "{\"type\":5,\"key\":\"badCredentials\"}");
		} else {
			answer(ex, 200, "application/json", "{\"type\":0,\"key\":\"success\",\"errors\":{}}");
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

	public static void main(String[] args) throws Exception {
		PushServerStub stub = new PushServerStub(Integer.parseInt(args[0]), args.length > 2 ? args[1] : null,
				args.length > 2 ? args[2] : null);
		stub.start();
		System.out.println("Push server stand-in listening on 127.0.0.1:" + stub.getPort()
				+ (args.length > 2 ? " (HTTPS)" : " (HTTP)"));
	}
}
