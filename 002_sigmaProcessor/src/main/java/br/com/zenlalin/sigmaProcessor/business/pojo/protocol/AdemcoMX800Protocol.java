/*
 * Parses 4x2 packets for the MX800 panel. Only get4x2 is overridden, so
 * AdemcoProtocol.getEventFromInput still picks the layout by length and logs any parsing
 * exception. Here the event code skips position 9 and is built from the characters at positions 8
 * and 10.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.FourByTwoEvent;

/**
 * Classe para tratar evento 4X2 do protocolo da central MX800. <br>
 * O código do evento é lido das posições 8 e 10 do pacote.<br>
 */
public class AdemcoMX800Protocol extends AdemcoProtocol {

	@Override
	Event get4x2(String dataRead) throws IndexOutOfBoundsException, NumberFormatException, Exception {
		Event event = null;
		try {
			event = new FourByTwoEvent();
			event.setEventProtocolType(Enumeration.EventProtocolType.FOUR_X_TWO);
			event.setReceptorType(Enumeration.ReceptorType.ADEMCO);
			event.setPort(Integer.valueOf(getReceptor().getPortNumber()));

			event.setIdCentral(dataRead.substring(3, 7));			 /* 3-6 */

			// Two single characters are joined: for a line whose characters at 8, 9 and 10 are
			// '5', '-' and '6', the code is "56". The line needs at least 11 characters, or
			// substring throws.
			event.setEventCode(dataRead.substring(8, 9) + dataRead.substring(10, 11)); /* 8,10 */

			event.setPartition("1");
			event.setAuxiliary("0");

			return event;
		} catch (IndexOutOfBoundsException e) {
			throw e;
		} catch (NumberFormatException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}

}
