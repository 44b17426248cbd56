/*
 * Plays a SIGMA_TRANSMISSOR client against the processor's listener, which is inserted through
 * TcpipPeer on a free port. After the identification with nickname and version, the client gets
 * {K}. Each event is answered with {A and the event's first ten digits, and {2} and {1} get
 * replies beginning {& and {@}. Pushing back the last reception makes
 * handleKeepAliveFailuredTransmitters send {L}, close the socket and file EXXB; identifying again
 * files RXXB.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static br.com.zenlalin.sigmaProcessor.business.thread.TcpipPeer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Date;

import org.junit.Test;

/**
 * SIGMA_TRANSMISSOR: the processor listens; a transmitter identifies, sends events, keep-alives
 * and clock requests in braces. Also the keep-alive failure and its return, once.
 */
public class SigmaTransmitterReceptionTest {

	/**
	 * The ten digits after the brace are the sequence that the acknowledgment echoes back, so
	 * EVENT_1 is answered with {A0000000001}.
	 */
	private static final String EVENT_1 = "{0000000001010124103000102  1234E130010003  1  1}";
	private static final String EVENT_2 = "{0000000002010124103100102  1234R130010003  1  1}";

	@Test
	public void transmitterIsIdentifiedItsEventsFiledAndItsKeepAliveFailureRaisedAndRestored() throws Exception {
		int port = freePort();
		Transmitter t = insert(Enumeration.TransmittionType.SIGMA_TRANSMISSOR, "SIGT", port);
		TransmitterFacade facade = new TransmitterFacade();
		try (Socket peer = connect(port)) {
			OutputStream out = peer.getOutputStream();
			out.write("{ISIG0004SIGT}".getBytes());
			readUntil(peer, "{K}");
			out.write(EVENT_1.getBytes());
			readUntil(peer, "{A0000000001}");
			out.write(EVENT_2.getBytes());
			readUntil(peer, "{A0000000002}");
			out.write("{2}".getBytes());
			readUntil(peer, "{&");
			out.write("{1}".getBytes());
			readUntil(peer, "{@}");
			assertEquals("[1234 E130, 1234 R130]", receptions(t.getId(), 2).toString());

			// A silent transmitter: its last reception is pushed back past the 90 s limit.
			update("UPDATE RECEPTORA_TCPIP SET DT_ULTIMA_RECEPCAO = DATEADD(ss, -200, GETDATE()) WHERE CD_RECEPTORA_TCPIP = ?", t.getId());
			// The cutoff is 200 s in the past, matching the pushed-back reception time.
			facade.handleKeepAliveFailuredTransmitters(TO, new Date(System.currentTimeMillis() - 200000L));
			readUntil(peer, "{L}");
			assertTrue(closedByProcessor(peer));
		}
		assertContains(receptions(t.getId(), 3), "9999 EXXB");

		try (Socket peer = connect(port)) {
			peer.getOutputStream().write("{ISIG0004SIGT}".getBytes());
			readUntil(peer, "{K}");
			assertContains(receptions(t.getId(), 4), "9999 RXXB");

			facade.finalizeSocketListener(t.getId());
			readUntil(peer, "{L}");
			assertTrue(closedByProcessor(peer));
		}
		// After finalizeSocketListener nothing listens on the port, so connecting must be refused.
		try {
			connect(port).close();
			throw new AssertionError("port still open");
		} catch (ConnectException expected) {
		}
	}

	@Test
	public void unknownNicknameAndOldVersionAreRefused() throws Exception {
		int port = freePort();
		insert(Enumeration.TransmittionType.SIGMA_TRANSMISSOR, "SIGR", port);
		try (Socket peer = connect(port)) {
			peer.getOutputStream().write("{ISIG0004NOBODY}".getBytes());
			readUntil(peer, "{N}");
			assertTrue(closedByProcessor(peer));
		}
		try (Socket peer = connect(port)) {
			// Same nickname, but version 0003 instead of 0004, which is answered with {V}.
			peer.getOutputStream().write("{ISIG0003SIGR}".getBytes());
			readUntil(peer, "{V}");
			assertTrue(closedByProcessor(peer));
		}
	}
}
