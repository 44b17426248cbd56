/*
 * Parses Osborne-Hoffman receiver lines, choosing the format by the first character: 'Y' is SIA,
 * 'C' is Contact ID, anything else gives null. The parsers set only the message fields; receptor
 * type and port are filled afterwards from the receptor. Any exception is logged and yields null.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.SIAEvent;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class OsborneHoffmanProtocol extends Protocol {

    Logger logger = Logger.getLogger(LogUtils.class);

    @Override
    public Event getEventFromInput(String input) {

	try {

	    Event event = null;

	    // An empty line throws here and is logged like any other parse failure.
	    char first = input.charAt(0);

	    switch (first) {

	    case 'Y':
		event = this.getSIA(input);
		break;

	    case 'C':
		event = this.getContactId(input);
		break;

	    default:
		break;

	    }

	    if (event != null) {
		event.setReceptorType(this.getReceptor().getType());
		event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));
	    }

	    return event;

	} catch (Exception e) {
	    this.logger.error("SUPRO03: " + LogUtils.getExceptionMessage(e));
	}

	return null;
    }

    // SIA Event

    private Event getSIA(String input) throws Exception {

	Event event = new SIAEvent();
	// SIA layout: account at 19-22 trimmed, five-character code at 29-33, partition at 37-38,
	// auxiliary fixed at "001".
	event.setIdCentral(input.substring(19, 23).trim());
	event.setEventCode(input.substring(29, 34));
	event.setAuxiliary("001");
	event.setPartition(input.substring(37, 39));
	event.setEventProtocolType(Enumeration.EventProtocolType.SIA);

	return event;

    }

    // Contact Id Event

    private Event getContactId(String input) throws Exception {
	Event event = new ContactIdEvent();
	event.setIdCentral(input.substring(19, 23).trim());
	// Character 30 is skipped, e.g. '1' at 29 and "130" at 31-33 give "1130".
	event.setEventCode(input.substring(29, 30) + input.substring(31, 34));
	event.setPartition(input.substring(36, 38));
	event.setAuxiliary(input.substring(40, 43));
	event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);

	return event;

    }

}
