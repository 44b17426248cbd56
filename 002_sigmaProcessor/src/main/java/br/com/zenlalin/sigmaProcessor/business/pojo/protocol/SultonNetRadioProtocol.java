/*
 * Parses a line of exactly 22 characters into a Contact ID event by cutting fixed positions; any
 * other length gives null. Positions 2–5 hold the central id, 8–11 the event code, 12–13 the
 * partition and 14–16 the auxiliary. Receptor number and line number are left unset.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.exception.ProtocolNotSupportedException;

public class SultonNetRadioProtocol extends Protocol {
	/** Tamanho da string esperada para parser **/
	private static final int INPUT_SIZE = 22;

	@Override
	public Event getEventFromInput(String input)
			throws ProtocolNotSupportedException {
		Event event = null;
		if (input.length() == INPUT_SIZE) {
			event = new ContactIdEvent();
			event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
			event.setReceptorType(getReceptor().getType());
			event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
			event.setIdCentral(input.substring(2, 6));
			event.setEventCode(input.substring(8, 12));
			event.setPartition(input.substring(12, 14));
			event.setAuxiliary(input.substring(14, 17));
		}
		return event;
	}
}
