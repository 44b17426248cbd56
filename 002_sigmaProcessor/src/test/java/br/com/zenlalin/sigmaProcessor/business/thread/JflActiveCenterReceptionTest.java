/*
 * Drives a JFL_ACTIVE_CENTER listener end to end over a loopback socket. The test registers a
 * transmitter on a free port and plays the module's side of the exchange. It then checks the filed
 * receptions and the refused dump, stops the listener, and checks that the peer and the port were
 * closed.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import static br.com.zenlalin.sigmaProcessor.business.thread.TcpipPeer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.TransmittionType;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;

import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;

/**
 * JFL_ACTIVE_CENTER: the processor listens; the module sends its IMEI ('!', 30 bytes, answered
 * "+"), events ('$', 16 bytes, Contact ID with the qualifier digit) and keep-alives ('@'), both
 * answered '@' and the keep-alive minutes less one. Anything else is refused as a hex dump.
 */
public class JflActiveCenterReceptionTest {

	@Test
	public void moduleIsAnsweredItsEventsFiledAndUnknownDataRefused() throws Exception {
		int port = freePort();
		Transmitter t = transmitter(TransmittionType.JFL_ACTIVE_CENTER, "JFL", port);
		// Sets the minutes the '@' answers are built from. readUntil only waits for their "@;"
		// prefix, so the minutes that follow are not checked.
		t.setKeepAlive(60);
		insert(t);
		try (Socket peer = connect(port)) {
			OutputStream out = peer.getOutputStream();
			// One '!' and 29 digits make up the 30-byte identification. The events are sent only
			// after its "+" arrives.
			out.write("!12345678901234567890123456789".getBytes());
			readUntil(peer, "+");
			out.write("$123:113002015  ".getBytes());
			readUntil(peer, "@;");
			out.write("$123:313002015  ".getBytes());
			readUntil(peer, "@;");
			out.write("@".getBytes());
			readUntil(peer, "@;");
			assertEquals("[123A E130, 123A R130]", receptions(t.getId(), 2).toString());

			out.write("XYZ".getBytes());
			// Each byte of "XYZ" is dumped in hex (0x58 0x59 0x5A), which gives 58595A.
			assertEquals("[58595A 0]", refused(1).toString());

			new TransmitterFacade().finalizeSocketListener(t.getId());
			assertTrue(closedByProcessor(peer));
		}
		assertPortClosed(port);
	}
}
