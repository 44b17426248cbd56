package stubs;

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
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-ins' shared HTTP plumbing (not a stand-in itself): a server on 127.0.0.1 that hands every
 * exchange to the stand-in's handle and closes it, keeps the requests the stand-in records, and reads
 * bodies, form fields and the basic authentication user, and writes answers.
 */
public abstract class HttpStub<R> {

	private final HttpServer server;
	protected final List<R> received = new CopyOnWriteArrayList<R>();

	protected HttpStub(HttpServer server) {
		this.server = server;
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} finally {
				ex.close();
			}
		});
	}

	/** Plain HTTP on 127.0.0.1:port (0: a free port). */
	protected HttpStub(int port) throws IOException {
		this(HttpServer.create(address(port), 0));
	}

	protected static InetSocketAddress address(int port) {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
	}

	protected abstract void handle(HttpExchange ex) throws IOException;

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
	public List<R> getReceived() {
		return new ArrayList<R>(received);
	}

	protected static String readAll(InputStream in, Charset charset) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		return new String(buf.toByteArray(), charset);
	}

	/** The user name of the basic authentication, null without one. */
	protected static String basicUser(HttpExchange ex, Charset charset) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic "))
			return null;
		return new String(Base64.getDecoder().decode(auth.substring(6).trim()), charset).split(":", 2)[0];
	}

	/** The URL-encoded (UTF-8) fields of a form body or query; none for null. */
	protected static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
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

	/** Answers the body, UTF-8 encoded, with this Content-Type header. */
	protected static void answer(HttpExchange ex, int status, String contentType, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}
}
