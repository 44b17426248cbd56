/*
 * Covers two listener types that take plain frames over a loopback socket. The LINEAR test files
 * two events, stops the listener, and then runs one processing pass for the transmitter: it reads
 * its RECEPCAO rows as events, processes each one into HISTORICO, and deletes them. The
 * SURGARD_SERVER test sends three DC4-ended frames and waits for an ACK after each. Both tests end
 * by checking that the peer socket and the listening port were closed.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static br.com.zenlalin.sigmaProcessor.business.thread.TcpipPeer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.TransmittionType;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.EventInsertionFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ProcessmentFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptorShort;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;

import java.io.OutputStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Types where the processor listens for plain frames: LINEAR (15-character Contact ID events, not
 * answered; keep-alive "K1" answered "A") and SURGARD_SERVER (SurGard frames, each answered ACK).
 * The Linear events are then filed into HISTORICO by the processing, as ReceptorProcessmentThread does.
 */
public class LinearAndSurgardServerReceptionTest {

	/**
	 * The ASCII DC4 control character ends every SurGard frame sent below.
	 */
	private static final char DC4 = 20;

	@Test
	public void linearEventsAreFiledAndProcessedIntoHistorico() throws Exception {
		int port = freePort();
		Transmitter t = insert(TransmittionType.LINEAR, "LIN", port);
		try (Socket peer = connect(port)) {
			OutputStream out = peer.getOutputStream();
			out.write("K1".getBytes());
			// The keep-alive is answered with "A" and files nothing.
			readUntil(peer, "A");
			// Events get no answer and one read is one packet: the next goes once the first is filed.
			out.write("123418E13002015".getBytes());
			// Waits for the first row before writing the second frame. Otherwise both frames could
			// arrive in one read and be taken as a single packet.
			receptions(t.getId(), 1);
			out.write("123418R13002015".getBytes());
			// Each 15-character frame yields account 1234 and the qualifier letter with the event
			// code: "123418E13002015" gives "1234 E130".
			assertEquals("[1234 E130, 1234 R130]", receptions(t.getId(), 2).toString());

			new TransmitterFacade().finalizeSocketListener(t.getId());
			assertTrue(closedByProcessor(peer));
		}
		assertPortClosed(port);

		// Creates the monitored account whose ID_CENTRAL '1234' matches the events, so processing
		// can attach them to a customer for the HISTORICO join below.
		account();
		// ReceptorProcessmentThread's pass for the transmitter: its rows have a CD_RECEPTORA and no
		// CD_EMPRESA, which the per-company ProcessmentThread does not read.
		ReceptorShort receptor = new ReceptorShort();
		receptor.setId(t.getId());
		receptor.setReceptorTable(ReceptorTable.TCPIP);
		ProcessmentFacade facade = new ProcessmentFacade(TO, false, new EventInsertionFacade());
		// Selects the rows by the transmitter id as a TCPIP receptor, so exactly the two filed
		// events are expected.
		List<Event> events = facade.getReceivedEvents(receptor);
		assertEquals(2, events.size());
		for (Event e : events)
			assertTrue(facade.processEvent(e, Collections.<Long>emptyList()));
		// Rows are deleted only after every event was processed. A receptions query for zero rows
		// then confirms that none is left for the transmitter.
		facade.deleteReceivedEvents(events);
		assertEquals(0, receptions(t.getId(), 0).size());
		try (Connection con = DataBaseConnectionPool.getSigmaConnection(); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT H.CD_EVENTO FROM HISTORICO H JOIN DBCENTRAL C ON C.CD_CLIENTE = H.CD_CLIENTE"
						+ " WHERE C.ID_CENTRAL = '1234' ORDER BY H.CD_HISTORICO")) {
			assertTrue(rs.next());
			assertEquals("E130", rs.getString(1));
			assertTrue(rs.next());
			assertEquals("R130", rs.getString(1));
		}
	}

	@Test
	public void surgardServerAnswersEachFrame() throws Exception {
		int port = freePort();
		Transmitter t = insert(TransmittionType.SURGARD_SERVER, "SSRV", port);
		try (Socket peer = connect(port)) {
			// The first two frames carry account 1234 with E130 and R130. The third, padded around
			// '@', is answered like the others but files no reception, so only two rows are
			// expected.
			for (String frame : new String[] { "5011 181234E13002015", "5011 181234R13002015", "1011           @    " }) {
				peer.getOutputStream().write((frame + DC4).getBytes());
				// Byte 6 is ASCII ACK, the answer to each frame. Waiting for it before the next
				// write keeps one frame per read.
				readUntil(peer, "\06");
			}
			assertEquals("[1234 E130, 1234 R130]", receptions(t.getId(), 2).toString());

			new TransmitterFacade().finalizeSocketListener(t.getId());
			assertTrue(closedByProcessor(peer));
		}
		assertPortClosed(port);
	}
}
