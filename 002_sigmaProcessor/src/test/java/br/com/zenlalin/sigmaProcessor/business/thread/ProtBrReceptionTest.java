/*
 * Plays both PROTBR servers at once. The processor connects to each of the two listening sockets
 * registered as the transmitter's main and redundant ports, and each socket delivers one event and
 * gets its answer. A three-field message on the main socket is then answered yet only recorded as
 * refused. Disconnecting the transmitter must close both connections.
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

import org.junit.Test;

/**
 * PROTBR: the processor connects to the main and the redundant server at once; each "#"-ended
 * message of eight comma fields is an event (code = qualifier + hex of the decimal code) and is
 * answered "id,SIGMA#". A message with another field count goes to the refused events (EVENTO_RECUSADO).
 */
public class ProtBrReceptionTest {

	@Test
	public void bothServersDeliverEventsAndAreAnsweredAndAWrongMessageIsRefused() throws Exception {
		try (ServerSocket main = listen(); ServerSocket redundant = listen()) {
			Transmitter t = insert(TransmittionType.PROTBR, "PB", main.getLocalPort(), redundant.getLocalPort());
			try (Socket a = main.accept(); Socket b = redundant.accept()) {
				a.setSoTimeout(5000);
				b.setSoTimeout(5000);
				// Eight fields. The event code is the qualifier E plus the hex of 304, which is
				// 0x130, giving E130 for account 1234.
				a.getOutputStream().write("0001,1,1234,18,E,304,02,015#".getBytes());
				assertEquals("0001,SIGMA#", readUntil(a, "#"));
				b.getOutputStream().write("0002,1,1234,18,R,304,02,015#".getBytes());
				assertEquals("0002,SIGMA#", readUntil(b, "#"));
				assertEquals("[1234 E130, 1234 R130]", receptions(t.getId(), 2).toString());

				a.getOutputStream().write("0003,1,1234#".getBytes());
				// A message with the wrong field count still gets its "id,SIGMA#" answer.
				assertEquals("0003,SIGMA#", readUntil(a, "#"));
				// Waiting for a third reception and still counting two shows that the refused
				// message filed nothing. Its text without the '#' goes to the refused list.
				assertEquals(2, receptions(t.getId(), 3).size());
				assertEquals("[0003,1,1234 0]", refused(1).toString());

				new TransmitterFacade().disconnectTransmitter(t);
				assertTrue(closedByProcessor(a));
				assertTrue(closedByProcessor(b));
			}
		}
	}
}
