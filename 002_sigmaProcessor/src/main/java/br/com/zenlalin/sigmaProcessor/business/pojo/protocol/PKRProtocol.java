/*
 * Parses PKR receiver lines into Contact ID events; only 22-character lines are read, others give
 * null. Unlike the other parsers here, it has no try/catch, so any exception reaches the caller.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.exception.ProtocolNotSupportedException;

public class PKRProtocol extends Protocol {

    @Override
    public Event getEventFromInput(String input) throws ProtocolNotSupportedException {

	Event event = null;

	if (input.length() == 22) {
	    event = new ContactIdEvent();
	    event.setReceptorNumber(input.substring(1, 3));
	    // Characters 7-12, trimmed, serve as both the account id and the partition identifier.
	    event.setIdCentral(input.substring(7, 13).trim());
	    event.setPartitionIdentifier(input.substring(7, 13).trim());
	    event.setEventCode(input.substring(13, 17));
	    event.setPartition(input.substring(17, 19));
	    event.setAuxiliary(input.substring(19, 22));
	    event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
	    event.setReceptorType(this.getReceptor().getType());
	    event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));
	}

	return event;
    }

}
