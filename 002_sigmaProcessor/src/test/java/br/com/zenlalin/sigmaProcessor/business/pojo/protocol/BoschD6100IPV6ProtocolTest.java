/*
 * Checks two Modem IV cases of BoschD6100IPV6Protocol. A frame with empty brackets parses to a
 * D6100IPV6Modem4Event marked as a link test with no account. A full frame keeps its Modem IV
 * fields after it is wrapped as a transmission pack and read back by
 * Event.getEventFromTransmissionPack.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.ReceptorType;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.D6100IPV6Modem4Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class BoschD6100IPV6ProtocolTest {

	/**
	 * The same Modem IV frame is the last row of ReceptorFramesTest, which also checks its ACK.
	 */
	private static final String MODEM_4 = "\n412830\t00130301[5678\t0101\t02\t0005\t012\t1\t\t10:15\t\t\t\t\t\t\t]\r";

	@Test
	public void emptyModem4FrameIsALinkTest() throws Exception {
		Event event = new BoschD6100IPV6Protocol().getEventFromInput("\n8B680B\t00140301[]\r");

		assertTrue(((D6100IPV6Modem4Event) event).isLinkTest());
		assertNull(event.getIdCentral());
	}

	/**
	 * A Modem IV event replicated to another processor ({id date serialized}) is read back with its
	 * Modem IV fields, by parsing the frame it carries again.
	 */
	@Test
	public void modem4EventSurvivesTheTransmissionPack() throws Exception {
		D6100IPV6Modem4Event sent = (D6100IPV6Modem4Event) new BoschD6100IPV6Protocol().getEventFromInput(MODEM_4);
		// Accepted flag, original data and reception time are filled as a received event would
		// have them before it is serialized.
		sent.setAcceptted(true);
		sent.setOriginalData(MODEM_4);
		sent.setReceptionTime(new Date());
		// The serialized event is wrapped in braces after a ten-character prefix; the test checks
		// only the event fields read back.
		String pack = "{0000000042" + sent.getSerializedWithDate() + "}";

		D6100IPV6Modem4Event read = (D6100IPV6Modem4Event) Event.getEventFromTransmissionPack(pack,
				new SimpleDateFormat("ddMMyyHHmmss"));

		assertEquals(ReceptorType.BOSH_D6100IPV6, read.getReceptorType());
		assertEquals("5678", read.getIdCentral());
		assertEquals("0101", read.getEventCode());
		assertEquals("02", read.getPartition());
		assertEquals("0005", read.getUserId());
		assertEquals("012", read.getPoint());
		assertEquals("10:15", read.getTime());
		assertEquals("03", read.getReceptorNumber());
		assertEquals("01", read.getLineNumber());
	}
}
