/*
 * Drives a SURGARD_SYSTEM_5 transmitter end to end over loopback. The test listens on two ports,
 * saves a transmitter that points at them, and plays the receiver on both connections the
 * processor opens. Event frames go in on one socket and RECEPCAO rows come out. XML messages go in
 * on the other socket, and each reply is awaited before the next message is written, so that
 * exchange is strictly request and answer. The last step deactivates the transmitter and checks
 * that the processor dropped both connections.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.query;
import static br.com.zenlalin.sigmaProcessor.business.thread.TcpipPeer.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.TransmittionType;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;

import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * SURGARD_SYSTEM_5: the processor connects to the receiver's event port (System III frames, each
 * answered ACK) and to its image port (XML visual-verification messages, each answered with its
 * Orig and sequence number); an event with images is filed as VISV and its images go to
 * SYSTEM_5_IMAGEM.
 */
public class SurgardSystem5ReceptionTest {

	/**
	 * Written after every event frame to close it; the ACK for a frame is awaited only after this
	 * character has been sent.
	 */
	private static final char DC4 = 20;

	@Test
	public void eventsAndImagesAreFiledAndAnsweredAndDeactivationClosesBothPorts() throws Exception {
		try (ServerSocket events = listen(); ServerSocket images = listen()) {
			// The image port must be set before insert, because saving the transmitter starts its
			// listener; both accepts below then have to succeed within the 5 s timeout that listen
			// sets.
			Transmitter t = transmitter(TransmittionType.SURGARD_SYSTEM_5, "S5", events.getLocalPort());
			t.setImagePort(images.getLocalPort());
			insert(t);
			try (Socket ev = events.accept(); Socket img = images.accept()) {
				ev.setSoTimeout(5000);
				img.setSoTimeout(5000);
				// Each frame waits for its ACK (char 6) before the next frame is sent. The third
				// frame is acknowledged too but files nothing, since only two rows are found:
				// account 1234 with E130 and with R130.
				for (String frame : new String[] { "501001 181234E13002015", "501001 181234R13002015", "  @" }) {
					ev.getOutputStream().write((frame + DC4).getBytes());
					readUntil(ev, "\06");
				}
				assertEquals("[1234 E130, 1234 R130]", receptions(t.getId(), 2).toString());

				// The heartbeat's reply echoes Orig R1 and SeqRCV 1 inside an Acs element. The
				// attribute spelling is kept as sent: SeqRCV here, SeqRcv in the
				// VisualVerification messages.
				img.getOutputStream().write("<SG_Visual><Rcv Orig=\"R1\" SeqRCV=\"1\"><Heartbeat/></Rcv></SG_Visual>".getBytes());
				readUntil(img, "<SG_Visual><Acs Orig=\"R1\" SeqRCV=\"1\"><ACK/></Acs></SG_Visual>");
				img.getOutputStream().write(("<VisualVerification><Rcv Orig=\"R1\" SeqRcv=\"2\"><EventPresent Account=\"1234\""
						+ " Partition=\"02\" Auxiliary=\"015\" Unique=\"U77\"/></Rcv></VisualVerification>").getBytes());
				// EventPresent carries the event's account, partition and auxiliary, plus the
				// Unique id U77 that ties later images to it; its reply names a JobID.
				readUntil(img, "<VisualVerification><Acs Orig=\"R1\" SeqRcv=\"2\"><EventPresent JobID=\"410001\"/></Acs></VisualVerification>");
				img.getOutputStream().write(("<VisualVerification><Rcv Orig=\"R1\" SeqRcv=\"3\"><Output Unique=\"U77\" FileNumber=\"1\">"
						+ "/9j/4A==</Output></Rcv></VisualVerification>").getBytes());
				readUntil(img, "<VisualVerification><Acs Orig=\"R1\" SeqRcv=\"3\"><ACK/></Acs></VisualVerification>");
				// The EventPresent event is filed as VISV with partition 02 and auxiliary 015
				// taken from its attributes, and its RECEPCAO row keeps U77.
				assertEquals("1234 VISV 02 015", query("SELECT CD_CENTRAL || ' ' || NM_EVENTO || ' ' || NU_PARTICAO || ' ' || NU_AUXILIAR"
						+ " FROM RECEPCAO WHERE CD_SYSTEM_5_IMAGEM_UNIQUE_ID = 'U77'"));
				try (Connection con = DataBaseConnectionPool.getSigmaConnection(); Statement st = con.createStatement();
						ResultSet rs = st.executeQuery("SELECT BL_IMAGEM FROM SYSTEM_5_IMAGEM WHERE CD_SYSTEM_5_IMAGEM_UNIQUE_ID = 'U77'"
								+ " AND NU_ARQUIVO = 1")) {
					assertTrue(rs.next());
					// Images are stored per Unique id and FileNumber. The blob must equal these
					// four bytes, not the text that was sent in the Output element.
					assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0 }, rs.getBytes(1));
				}

				// finalizeSocketListener must end both connections, so each peer socket then reads
				// end of stream or a reset instead of timing out.
				new TransmitterFacade().finalizeSocketListener(t.getId());
				assertTrue(closedByProcessor(ev));
				assertTrue(closedByProcessor(img));
			}
		}
	}
}
