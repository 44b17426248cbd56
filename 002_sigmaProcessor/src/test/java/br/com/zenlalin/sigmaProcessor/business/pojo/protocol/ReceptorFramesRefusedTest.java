/*
 * Feeds each receiver family a frame it must reject. Ordinary bad frames make getEventFromInput
 * return null. A Bosch D6100IPv6 frame whose CRC fails throws InvalidCRCException instead, and
 * getNak builds the reply for that frame. protocolOf wires the protocol exactly as
 * ReceptorFramesTest does, so refusals and acceptances share the same setup.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import br.com.zenlalin.protocols.utils.crc.InvalidCRCException;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.ReceptorType;
import br.com.zenlalin.sigmaProcessor.business.factory.ReceptorFactory;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;

import org.junit.Test;

/**
 * A malformed frame of each protocol family is refused: the protocol gives no event, which the
 * input handler files as an unknown format; a Bosch D6100IPv6 frame with a wrong CRC is answered
 * with a NAK.
 */
public class ReceptorFramesRefusedTest {

	/**
	 * The receptor gets its type and a port before the protocol receives it back through
	 * setReceptor, the same order as in ReceptorFramesTest.
	 */
	private static Protocol protocolOf(ReceptorType type) throws Exception {
		Receptor receptor = ReceptorFactory.createReceptor(type);
		receptor.setType(type);
		receptor.setPort("COM3");
		Protocol protocol = receptor.getProtocolInstance();
		protocol.setReceptor(receptor);
		return protocol;
	}

	@Test
	public void unknownFormatGivesNoEvent() throws Exception {
		// Each row is close to a valid frame of the same type in ReceptorFramesTest but breaks its
		// format in one place, such as a changed first character or a cut-short account.
		Object[][] frames = {
				{ ReceptorType.SURGARD, "9011 181234E13002015" },
				// an extended SIA account whose digits do not fit in four
				{ ReceptorType.SURGARD, "S011[#FF12345|Nri02/BA015]" },
				{ ReceptorType.ADEMCO, "01 123" },
				{ ReceptorType.MCDI, "1111 1234" },
				{ ReceptorType.BOSCH, "x1234" },
				{ ReceptorType.HONEYWELL7810I, "01 123" },
				{ ReceptorType.PKR, "5011 18  1234E130" },
				{ ReceptorType.OSBORNE_HOFFMAN, "Z011 181234E13002015" },
				// right CRC and length, but a two-digit zone
				{ ReceptorType.BOSH_D6100IPV6, "\n10A41Ba00150301[#1234|1130 02 15]\r" } };
		for (Object[] frame : frames) {
			// The type is the failure message, so a failed assertion names the receiver that
			// turned a bad frame into an event.
			assertNull(frame[0].toString(), protocolOf((ReceptorType) frame[0]).getEventFromInput((String) frame[1]));
		}
	}

	@Test
	public void badCrcIsAnsweredWithNak() throws Exception {
		BoschD6100IPV6Protocol protocol = (BoschD6100IPV6Protocol) protocolOf(ReceptorType.BOSH_D6100IPV6);
		// the frame of ReceptorFramesTest with the event changed from 130 to 131
		String frame = "\n95291Ca00120301[#1234|1131 02 015]\r";
		try {
			protocol.getEventFromInput(frame);
			// fail throws AssertionError, which the catch below does not take, so an accepted
			// frame fails the test.
			fail("a frame with a wrong CRC was accepted");
		} catch (InvalidCRCException e) {
			// The NAK is built from the rejected frame itself, so the receiver is answered even
			// though parsing threw.
			assertEquals("\n40440DNAK00120301[]\r", protocol.getNak(frame));
		}
	}
}
