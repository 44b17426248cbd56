package stubs.licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the licence validation server, the servlet /SigmaValidacaoLicenca/svl to which
 * sigmaConfig's GeracaoChaveFacade posts the encrypted licence packet (form field "kgp"). The real
 * server can't be had, and the licence check stays in force, so this one ALWAYS refuses: every
 * request gets HTTP 200 with the answer code 1, which GeracaoChaveFacade reads as "the CNPJ is not
 * registered on the server; the licence was not validated" (it has no registered clients). The
 * answer is encrypted the way sigmaConfig's Criptografia decrypts it: AES over the UTF-8 text,
 * Base64, with the same placeholder key.
 * It listens on loopback at the port of Constantes.URL_SERVLET_TESTE, the address the code uses
 * when validating with teste = true.
 * Usage: java stubs.licence.LicenceServerStub [PORT]
 */
public class LicenceServerStub {

	public static final int PORT = 8084;

	public static final String PATH = "/SigmaValidacaoLicenca/svl";

	/** Answer code 1 (Constantes.RESPOSTA_CNJP_INVALIDO). */
	static final String REFUSED = "1";

	private static final byte[] KEY = "PLACEHOLDER_KEY2".getBytes(StandardCharsets.US_ASCII);

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, LicenceServerStub::refuse);
		server.start();
		return server;
	}

	private static void refuse(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			while (in.read() != -1) {
				// the packet is read and ignored: the answer is always a refusal
			}
		}
		byte[] body = encrypt(REFUSED).getBytes(StandardCharsets.US_ASCII);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String encrypt(String text) throws IOException {
		try {
			Cipher ci = Cipher.getInstance("AES");
			ci.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.getEncoder().encodeToString(ci.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("Licence server stand-in (always refuses) on http://localhost:" + port + PATH);
	}
}
