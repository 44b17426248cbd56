/*
 * Sends lines starting with '1' to the Modem IIIa2 parser instead of the 4x2 parser, and skips the
 * '0p' check for them. All other lines go through the SurGard dispatch.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.exception.ProtocolNotSupportedException;

public class SurgardRadionicsInterfaceProtocol extends SurGardProtocol {
	@Override
	public Event getEventFromInput(String input)
			throws ProtocolNotSupportedException {
		Event event = null;

		if (input.charAt(0) == '1') {
			event = getModemIIIa2(input);
		} else {
			event = super.getEventFromInput(input);
		}

		return event;
	}
}
