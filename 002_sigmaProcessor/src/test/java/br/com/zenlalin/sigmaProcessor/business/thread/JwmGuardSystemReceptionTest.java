/*
 * Runs a JWM_GUARD_SYSTEM listener against a loopback reader. It seeds one zone with patrol button
 * B1 and one guard whose reader is R1, then sends a packet of three records and a timing request.
 * It reads the RECEPCAO rows back through events(), checks that a malformed line gets no answer,
 * and then checks that stopping the listener closes a second, identified connection and frees the
 * port.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static br.com.zenlalin.sigmaProcessor.business.thread.TcpipPeer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.TransmittionType;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;

import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * JWM_GUARD_SYSTEM: the processor listens; a guard-tour reader sends packets of records (a button
 * read by a guard) or a timing request (its keep-alive). A record whose button is a zone's patrol
 * button becomes an event of that zone's customer, named after the zone and the reader's guard.
 */
public class JwmGuardSystemReceptionTest {

	/**
	 * Lists RECEPCAO rows in insertion order as "customer event auxiliary phrase hasLog". The last
	 * field only tells whether TX_LOG_GERENCIA was written, so the log text itself never enters
	 * the assertion.
	 */
	private static List<String> events() throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection con = DataBaseConnectionPool.getSigmaConnection(); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT CD_CLIENTE, NM_EVENTO, NU_AUXILIAR, NM_FRASE_EVENTO, TX_LOG_GERENCIA"
						+ " FROM RECEPCAO ORDER BY CD_RECEPCAO")) {
			while (rs.next())
				rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + " "
						+ (rs.getString(5) != null));
		}
		return rows;
	}

	@Test
	public void recordsOfKnownButtonsAreFiledAndEveryPacketAnswered() throws Exception {
		int port = freePort();
		Transmitter t = insert(TransmittionType.JWM_GUARD_SYSTEM, "JWM", port);
		sql("INSERT INTO DBEVENTO (CD_CLIENTE, DESCRICAO, DS_BUTTON_RONDA, ID_EVENTO) VALUES (77, 'Portaria', 'B1', '005')");
		sql("INSERT INTO COLABORADOR (NM_COLABORADOR, NM_BASTAO_RONDA) VALUES ('Joao', 'R1')");
		// The record dates use this same yyyyMMddHHmmss form. Stamping two records with the
		// current time keeps them within a day, unlike the third record, dated 20000101120000.
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		try (Socket peer = connect(port)) {
			peer.getOutputStream().write(("IMEI1,R1,G1,B1," + now + ",Normal,\n" + "IMEI1,R1,G1,B9," + now + ",Normal,\n"
					+ "IMEI1,R1,G1,B1,20000101120000,ManuAlarm,\n").getBytes());
			// The answer counts every record in the packet, three here, including the one with the
			// unknown button B9 that files nothing.
			assertEquals("ACK,3\n", readUntil(peer, "\n"));
			peer.getOutputStream().write("IMEI1,R1,TIMING\n".getBytes());
			// The timing answer carries fourteen digits, the width of the record timestamps.
			assertTrue(readUntil(peer, "\n").matches("ACK,\\d{14}\n"));
			// Unknown button: no event. A read older than a day is filed now and logged.
			assertEquals("[77 B130 005 Portaria Joao false, 77 B131 005 Portaria Joao true]", events().toString());

			// A line out of the record format is not answered.
			peer.getOutputStream().write("IMEI1,R1,G1\n".getBytes());
			// A 500 ms read timeout turns "no answer" into SocketTimeoutException. Any byte that
			// arrives, or end of stream (-1), reaches fail instead.
			peer.setSoTimeout(500);
			try {
				fail("answered: " + peer.getInputStream().read());
			} catch (SocketTimeoutException expected) {
			}
		}
		try (Socket idle = connect(port)) {
			idle.setSoTimeout(5000);
			// The TIMING exchange makes the reader known to the listener before it is finalized,
			// so the close checked below comes from the listener's shutdown of connected devices.
			idle.getOutputStream().write("IMEI1,R1,TIMING\n".getBytes());
			readUntil(idle, "\n");
			new TransmitterFacade().finalizeSocketListener(t.getId());
			assertTrue("connected device not closed", closedByProcessor(idle));
		}
		assertPortClosed(port);
	}
}
