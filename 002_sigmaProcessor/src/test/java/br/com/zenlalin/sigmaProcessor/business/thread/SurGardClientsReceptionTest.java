/*
 * Plays the receiver side for transmitter types the processor connects out to. Each test listens
 * on a ServerSocket, inserts a transmitter pointing at it through TcpipPeer, and accepts the
 * processor's connection. It then writes frames with send(), which blocks until each one is
 * acknowledged, and reads the filed rows back with receptions(). A keep-alive frame is sent last,
 * and only the two event frames are expected as rows.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static br.com.zenlalin.sigmaProcessor.business.thread.TcpipPeer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.TransmittionType;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import org.junit.Test;

/**
 * Types where the processor connects out to a receiver that sends SurGard-like frames ending in a
 * terminator and gets an ACK (6) for each: SURGARD_SYSTEM_III (with its redundant address),
 * NANOCOMM_RECEPTOR, SURGARD_CLIENT and ADEMCO_MX8000. Keep-alive failure and client
 * reconnection are run once, on SYSTEM III.
 */
public class SurGardClientsReceptionTest {

	/**
	 * Terminator that ends each SurGard-style frame.
	 */
	private static final char DC4 = 20;

	/** Sends each frame and waits for its ACK. */
	private static void send(Socket receiver, String... frames) throws Exception {
		for (String f : frames) {
			// ISO-8859-1 keeps each char as one byte; readUntil then waits for byte 6 within the 5
			// s timeout the callers set.
			receiver.getOutputStream().write(f.getBytes("ISO-8859-1"));
			readUntil(receiver, "\06");
		}
	}

	@Test
	public void systemIIIUsesTheRedundantAddressIsReconnectedAfterAKeepAliveFailureAndDisconnects() throws Exception {
		try (ServerSocket redundant = listen()) {
			// Nothing listens on the main port, so the redundant address is used.
			Transmitter t = insert(TransmittionType.SURGARD_SYSTEM_III, "S3", freePort(), redundant.getLocalPort());
			TransmitterFacade facade = new TransmitterFacade();
			try (Socket receiver = redundant.accept()) {
				receiver.setSoTimeout(5000);
				send(receiver, "501001 181234E13002015" + DC4, "501001 181234R13002015" + DC4, "  @" + DC4);
				assertEquals("[1234 E130, 1234 R130]", receptions(t.getId(), 2).toString());

				update("UPDATE RECEPTORA_TCPIP SET DT_ULTIMA_RECEPCAO = DATEADD(ss, -200, GETDATE()) WHERE CD_RECEPTORA_TCPIP = ?", t.getId());
				// The pushed-back reception and a cutoff 200 s ago trip the keep-alive check,
				// which drops the connection and files EXXB.
				facade.handleKeepAliveFailuredTransmitters(TO, new Date(System.currentTimeMillis() - 200000L));
				assertTrue(closedByProcessor(receiver));
			}
			assertContains(receptions(t.getId(), 3), "9999 EXXB");

			// ClientReconnectionThread's call: the dropped client connects again and reports the return.
			Thread.sleep(300);
			// The redundant listener is still open, so the reconnection is accepted there again
			// and files RXXB.
			facade.reconnectDisconnectedClients(TO);
			try (Socket receiver = redundant.accept()) {
				receiver.setSoTimeout(5000);
				assertContains(receptions(t.getId(), 4), "9999 RXXB");
				send(receiver, "  @" + DC4);

				// Closes the client connection from the processor's side.
				facade.disconnectTransmitter(t);
				assertTrue(closedByProcessor(receiver));
			}
		}
	}

	private void receiveTwoEventsAndKeepAlive(TransmittionType type, String nickname, String filed, String... frames) throws Exception {
		try (ServerSocket server = listen()) {
			Transmitter t = insert(type, nickname, server.getLocalPort());
			try (Socket receiver = server.accept()) {
				receiver.setSoTimeout(5000);
				send(receiver, frames);
				assertEquals(filed, receptions(t.getId(), 2).toString());

				new TransmitterFacade().finalizeSocketListener(t.getId());
				assertTrue(closedByProcessor(receiver));
			}
		}
	}

	@Test
	public void nanocommReceptor() throws Exception {
		receiveTwoEventsAndKeepAlive(TransmittionType.NANOCOMM_RECEPTOR, "NC", "[1234 E130, 1234 R130]", "5011 181234E13002015" + DC4,
				"5011 181234R13002015" + DC4, "1011           @    " + DC4);
	}

	@Test
	public void surgardClient() throws Exception {
		receiveTwoEventsAndKeepAlive(TransmittionType.SURGARD_CLIENT, "SC", "[1234 E130, 1234 R130]", "5011 181234E13002015" + DC4,
				"5011 181234R13002015" + DC4, "1011           @    " + DC4);
	}

	@Test
	public void ademcoMx8000() throws Exception {
		// ADEMCO_MX8000 frames end in "\r" instead of DC4; "01 1234 3 1" is filed as account 1234
		// with event 31.
		receiveTwoEventsAndKeepAlive(TransmittionType.ADEMCO_MX8000, "MX", "[1234 31, 1234 32]", "01 1234 3 1\r", "01 1234 3 2\r",
				"OKAY\r");
	}
}
