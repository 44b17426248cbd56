/*
 * Parses KP receiver lines as 4x2 events through the Ademco base class. Lines of at least 10
 * characters lose a leading newline and go to the inherited get4x2, while shorter lines use the
 * RAN_MAN layout. Failures are logged with ADPRO codes and yield null.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.FourByTwoEvent;

public class KPProtocol extends AdemcoProtocol {

    @Override
    public Event getEventFromInput(String input) {

	try {

	    Event event = null;

	    if (input.length() >= 10) {

		if (input.charAt(0) == '\n') input = input.substring(1); // remove
									 // the
									 // first
									 // character
									 // "\n"
									 // if
									 // necessary

		event = this.get4x2(input);

	    } else event = this.get4x2RAN_MAN(input);

	    return event;

	} catch (IndexOutOfBoundsException e) {
	    this.logger.error("ADPRO01: " + e.getMessage());
	} catch (NumberFormatException e) {
	    this.logger.error("ADPRO02: " + e.getMessage());
	} catch (Exception e) {
	    this.logger.error("ADPRO03: " + e.getMessage());
	}

	return null;
    }

    // 4X2 event RAN_MAN mode

    private Event get4x2RAN_MAN(String input) throws IndexOutOfBoundsException, NumberFormatException, Exception {

	Event event = null;

	try {

	    event = new FourByTwoEvent();
	    event.setEventProtocolType(Enumeration.EventProtocolType.FOUR_X_TWO);
	    event.setReceptorType(Enumeration.ReceptorType.KP);
	    event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));

	    // RAN_MAN layout: account at 2-5, two-character code at 7-8. This needs at least 9
	    // characters, so lines of 0 to 8 characters, including an empty one, throw and are logged
	    // as ADPRO01.
	    event.setIdCentral(input.substring(2, 6));
	    event.setEventCode(input.substring(7, 9));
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
