/*
 * Runs one case per row of frames(): build the receptor for the type, fetch and wire its protocol,
 * and parse the frame. It then compares account, event code, partition and zone, and port 3, which
 * comes from COM3; for BoschD6100IPV6Protocol it also compares the ACK built for the frame. A new
 * receiver type needs a row with its expected fields, and a null answer unless its protocol is
 * BoschD6100IPV6Protocol.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import static org.junit.Assert.assertEquals;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.ReceptorType;
import br.com.zenlalin.sigmaProcessor.business.factory.ReceptorFactory;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Each receiver type the factory builds turns a frame in its receiver's format into the event
 * the frame carries, as SerialPortListener wires it: ReceptorFactory, getProtocolInstance,
 * setReceptor, getEventFromInput. A Bosch D6100IPv6 frame also gets its protocol's ACK frame.
 */
@RunWith(Parameterized.class)
public class ReceptorFramesTest {

	/**
	 * Each case is named by its type and frame, so a failure shows which frame broke.
	 */
	@Parameters(name = "{0} {1}")
	public static Collection<Object[]> frames() {
		// Columns: type, frame, account, event code, partition, zone, ACK. Frames that carry only
		// an event code, such as "01 1234 31", expect partition "1" and zone "0". The Radionics
		// rows expect a four-digit zone "0015", and split codes such as "3 1" or "1 130" come back
		// joined as "31" and "1130".
		return Arrays.asList(new Object[][] {
				{ ReceptorType.SURGARD, "S011[#1234|Nri02/BA015]", "1234", "BA", "02", "015", null },
				{ ReceptorType.SURGARD, "5011 181234E13002015", "1234", "E130", "02", "015", null },
				{ ReceptorType.SURGARD, "1011      1234    31", "1234", "31", "1", "0", null },
				{ ReceptorType.ADEMCO, "\n50 1234 18 1130 02 C015", "1234", "1130", "02", "015", null },
				{ ReceptorType.ADEMCO, "01 1234 31", "1234", "31", "1", "0", null },
				{ ReceptorType.MCDI, "1111111111111111 1234    E130 02 015", "1234", "E130", "02", "015", null },
				{ ReceptorType.KRYPTON_MCDI, "1111111111111111 1234 31", "1234", "31", "1", "0", null },
				{ ReceptorType.ENIGMA, "5011 181234E40102007", "1234", "E401", "02", "007", null },
				{ ReceptorType.SURGARD_SYSTEM_III, "501001 181234E13002015", "1234", "E130", "02", "015", null },
				{ ReceptorType.SURGARD_SYSTEM_III_RADIONICS, "101001      1234BA0015", "1234", "BA", "1", "0015", null },
				{ ReceptorType.SURGARD_RADIONICS, "1011      1234BA0015", "1234", "BA", "1", "0015", null },
				{ ReceptorType.KP, "011234 31", "1234", "31", "1", "0", null },
				{ ReceptorType.BOSCH, "a011 123418113002015", "1234", "1130", "02", "015", null },
				{ ReceptorType.ADEMCO_MX8000, "01 1234 3 1", "1234", "31", "1", "0", null },
				{ ReceptorType.HONEYWELL7810I, "\n01 1234 18 1130 02 C015", "1234", "1130", "02", "015", null },
				{ ReceptorType.PPA_RELATUS, "1021      1234    31", "1234", "31", "1", "02", null },
				{ ReceptorType.PKR, "5011 18  1234E13002015", "1234", "E130", "02", "015", null },
				{ ReceptorType.OSBORNE_HOFFMAN, "C" + pad(18) + "1234" + pad(6) + "1 130" + pad(2) + "02" + pad(2) + "015",
						"1234", "1130", "02", "015", null },
				{ ReceptorType.AES_MULTINET, "50 1234 18 1130 02 C015", "1234", "1130", "02", "015", null },
				{ ReceptorType.BOSH_D6100IPV6, "\n95291Ca00120301[#1234|1130 02 015]\r", "1234", "1130", "02", "015",
						"\n88A90DACK00120301[]\r" },
				{ ReceptorType.BOSH_D6100IPV6,
						"\n412830\t00130301[5678\t0101\t02\t0005\t012\t1\t\t10:15\t\t\t\t\t\t\t]\r", "5678", "0101", "02", "012",
						"\n48B90DACK00130301[]\r" } });
	}

	/**
	 * Gives n spaces, for example pad(2) is "  ". n must be at least 1, because "%0s" reads the 0
	 * as a flag and format throws.
	 */
	private static String pad(int n) {
		return String.format("%" + n + "s", "");
	}

	private final ReceptorType type;
	private final String frame;
	private final String account;
	private final String code;
	private final String partition;
	private final String zone;
	private final String answer;

	/**
	 * JUnit passes each row's seven values in this order.
	 */
	public ReceptorFramesTest(ReceptorType type, String frame, String account, String code, String partition, String zone,
			String answer) {
		this.type = type;
		this.frame = frame;
		this.account = account;
		this.code = code;
		this.partition = partition;
		this.zone = zone;
		this.answer = answer;
	}

	@Test
	public void frameBecomesTheEventItCarries() throws Exception {
		Receptor receptor = ReceptorFactory.createReceptor(type);
		receptor.setType(type);
		// Every event is expected to report port 3, taken from this port name.
		receptor.setPort("COM3");
		Protocol protocol = receptor.getProtocolInstance();
		protocol.setReceptor(receptor);

		Event event = protocol.getEventFromInput(frame);

		assertEquals(account, event.getIdCentral());
		assertEquals(code, event.getEventCode());
		assertEquals(partition, event.getPartition());
		// The zone column is compared with getAuxiliary.
		assertEquals(zone, event.getAuxiliary());
		assertEquals(3, event.getPort());
		// Only the D6100IPv6 protocol builds an ACK, so the answer column is ignored for the other
		// types.
		if (protocol instanceof BoschD6100IPV6Protocol)
			assertEquals(answer, ((BoschD6100IPV6Protocol) protocol).getAck(frame));
	}
}
