/*
 * Parses MCDI receiver lines into 4x2 or Contact ID events. A line is used only when it has at
 * least 20 characters and characters 10-13 are not "0000"; under 29 characters it is read as 4x2,
 * otherwise as Contact ID. Parser errors are rethrown, then logged with MCPRO codes by
 * getEventFromInput, which returns null.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.FourByTwoEvent;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class McdiProtocol extends Protocol {

    Logger logger = Logger.getLogger(LogUtils.class);

    @Override
    public Event getEventFromInput(String input) {

	try {

	    Event event = null;

	    // E.g. a 25-character line with "0000" at 10-13 returns null without being parsed.
	    if (input.length() >= 20 && !input.substring(10, 14).equals("0000")) {

		// messages shorter than 29 characters are 4x2
		if (input.length() < 29) event = this.get4x2(input);
		else event = this.getContactId(input); // else, it is a contact
						       // id protocol

	    }

	    return event;

	} catch (IndexOutOfBoundsException e) {
	    this.logger.error("MCPRO01: " + e.getMessage());
	} catch (NumberFormatException e) {
	    this.logger.error("MCPRO02: " + e.getMessage());
	} catch (Exception e) {
	    this.logger.error("MCPRO03: " + e.getMessage());
	}

	return null;
    }

    // 4X2 event

    private Event get4x2(String input) throws IndexOutOfBoundsException, NumberFormatException {

	Event event = null;

	try {

	    if (input.length() >= 20 && !input.substring(10, 14).equals("0000")) {

		event = new FourByTwoEvent();
		event.setEventProtocolType(Enumeration.EventProtocolType.FOUR_X_TWO);
		event.setReceptorType(Enumeration.ReceptorType.MCDI);
		event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));

		// 4x2 layout: account at 17-20, code at 22-23; lines of 20 to 23 characters pass the
		// checks but throw here and are logged as MCPRO01.
		event.setIdCentral(input.substring(17, 21));
		event.setEventCode(input.substring(22, 24));
		event.setPartition("1");
		event.setAuxiliary("0");

	    }

	    return event;

	} catch (IndexOutOfBoundsException e) {
	    throw e;
	} catch (NumberFormatException e) {
	    throw e;
	}

    }

    // Contact id Event

    private Event getContactId(String input) throws IndexOutOfBoundsException, NumberFormatException {

	Event event = null;

	try {

	    event = new ContactIdEvent();
	    event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
	    event.setReceptorType(Enumeration.ReceptorType.MCDI);
	    event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));

	    // Contact ID layout: account at 17-20, code at 25-28, partition at 30-31, zone at 33-35;
	    // the last read needs 36 characters, while the caller guarantees only 29.
	    event.setIdCentral(input.substring(17, 21));
	    event.setEventCode(input.substring(25, 29));
	    event.setPartition(input.substring(30, 32));
	    event.setAuxiliary(input.substring(33, 36));

	    return event;

	} catch (IndexOutOfBoundsException e) {
	    throw e;
	} catch (NumberFormatException e) {
	    throw e;
	}

    }

}
