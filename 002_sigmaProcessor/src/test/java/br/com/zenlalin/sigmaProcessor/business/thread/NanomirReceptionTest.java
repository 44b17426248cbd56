/*
 * Each test opens a loopback listener with listen(), registers a NANOMIR transmitter pointing at
 * its port with insert(), then accepts the connection the processor opens. Every message passes
 * through encrypt, send and receive, which share one AES key. The first test checks the
 * authentication fields, acknowledgements for two events, a "@" keep-alive and a message split
 * across two writes. It also checks the three filed receptions and that finalizeSocketListener
 * closes the processor's side. The second test checks that an error reply makes the processor
 * close the connection.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import static br.com.zenlalin.sigmaProcessor.business.thread.TcpipPeer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.TransmittionType;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * NANOMIR: the processor connects to the platform (here a loopback peer), authenticates with the
 * transmitter's key and nickname, and gets SurGard frames in ";"-separated messages, each
 * AES-128 encrypted and acknowledged.
 */
public class NanomirReceptionTest {

	/**
	 * Sixteen bytes make this AES-128; the processor must use the same key for receive to decrypt.
	 */
	private static final SecretKeySpec KEY = new SecretKeySpec(new byte[16], "AES");

	/**
	 * One read into a 100-byte buffer, decrypting only the n bytes read, so each reply must arrive
	 * whole in one read and fit in 100 bytes; at end of stream n is -1 and Arrays.copyOf throws.
	 */
	private static String receive(Socket s) throws Exception {
		byte[] buffer = new byte[100];
		int n = s.getInputStream().read(buffer);
		// Plain "AES" takes the provider's default mode and padding, which both sides must share.
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.DECRYPT_MODE, KEY);
		return new String(c.doFinal(Arrays.copyOf(buffer, n)), "UTF8");
	}

	private static byte[] encrypt(String message) throws Exception {
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.ENCRYPT_MODE, KEY);
		return c.doFinal(message.getBytes("UTF8"));
	}

	private static void send(Socket s, String message) throws Exception {
		s.getOutputStream().write(encrypt(message));
	}

	@Test
	public void authenticatesAndFilesEventsAndKeepAlive() throws Exception {
		try (ServerSocket platform = listen()) {
			Transmitter t = insert(TransmittionType.NANOMIR, "NM", platform.getLocalPort(), null, "K1");
			try (Socket peer = platform.accept()) {
				peer.setSoTimeout(5000);
				// Field 0 is skipped; fields 1 to 3 must be the key, 0000 and the nickname.
				String[] auth = receive(peer).split(";");
				assertEquals("K1 0000 NM", auth[1] + " " + auth[2] + " " + auth[3]);
				send(peer, "1234567890;K1;OK;NM");
				// Each read is one message, so the platform lets the answer be read alone.
				Thread.sleep(200);

				send(peer, "1234567891;K1;5011 181234E13002015;");
				// Events and the "@" keep-alive all get the same answer, ending in the key, 0001
				// and the ACK control character \06.
				assertTrue(receive(peer).endsWith(";K1;0001;\06;"));
				send(peer, "1234567892;K1;5011 181234R13002015;");
				assertTrue(receive(peer).endsWith(";K1;0001;\06;"));
				send(peer, "1234567893;K1;@;");
				assertTrue(receive(peer).endsWith(";K1;0001;\06;"));
				// A message split by TCP is read whole.
				byte[] split = encrypt("1234567894;K1;5011 181234E13102015;");
				// The first 20 bytes, a pause, then the rest, so the processor must wait for the
				// whole ciphertext before decrypting.
				peer.getOutputStream().write(split, 0, 20);
				Thread.sleep(200);
				peer.getOutputStream().write(split, 20, split.length - 20);
				assertTrue(receive(peer).endsWith(";K1;0001;\06;"));
				// Frame "5011 181234E13002015" is filed as account 1234, code E130; the keep-alive
				// adds no reception.
				assertEquals("[1234 E130, 1234 R130, 1234 E131]", receptions(t.getId(), 3).toString());

				new TransmitterFacade().finalizeSocketListener(t.getId());
				assertTrue(closedByProcessor(peer));
			}
		}
	}

	@Test
	public void refusedKeyDisconnects() throws Exception {
		try (ServerSocket platform = listen()) {
			insert(TransmittionType.NANOMIR, "NX", platform.getLocalPort(), null, "BAD");
			try (Socket peer = platform.accept()) {
				peer.setSoTimeout(5000);
				receive(peer);
				// An ERROR answer to the authentication must make the processor drop the
				// connection.
				send(peer, "1234567890;BAD;ERROR: KEY;NX");
				assertTrue(closedByProcessor(peer));
			}
		}
	}
}
