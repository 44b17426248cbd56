/*
 * Parses Honeywell 7810i receiver lines into Contact ID events. Lines shorter than 10 characters
 * give null; otherwise a leading newline is stripped and the remaining length picks the format:
 * under 23 characters is read as high speed, 23 or more as Contact ID. Both parsers rethrow, and
 * getEventFromInput logs the failure with a numbered prefix and returns null.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class Honeywell7810iProtocol extends Protocol {

    /**
     * The logger is taken under the LogUtils class name, so its output shares that category.
     */
    Logger logger = Logger.getLogger(LogUtils.class);

    @Override
    public Event getEventFromInput(String input) {

	try {

	    Event event = null;

	    if (input.length() >= 10) {

		// The newline is stripped after the 10-character check, so a 10-character line beginning
		// with '\n' is parsed with 9 characters and fails in getHighSpeed.
		if (input.charAt(0) == '\n') input = input.substring(1); // remove
									 // the
									 // first
									 // character
									 // "\n"
									 // if
									 // necessary

		// verify if it is a high speed protocol
		if (input.length() < 23) event = this.getHighSpeed(input);
		else event = this.getContactId(input); // else, it is a contact id
						       // protocol

	    }

	    return event;

	} catch (IndexOutOfBoundsException e) {
	    this.logger.error("Honeywell7810iProtocol1: " + e.getMessage());
	} catch (NumberFormatException e) {
	    this.logger.error("Honeywell7810iProtocol2: " + e.getMessage());
	} catch (Exception e) {
	    this.logger.error("Honeywell7810iProtocol3: " + LogUtils.getExceptionMessage(e));
	}

	return null;
    }

    // Contact id: receptor number at 0-1, account at 3-6, event code at 11-14,
    // partition at 16-17, zone at 20-22
    private Event getContactId(String input) throws IndexOutOfBoundsException, NumberFormatException, Exception {

	Event event = null;

	try {

	    event = new ContactIdEvent();
	    event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
	    event.setReceptorType(Enumeration.ReceptorType.HONEYWELL7810I);
	    event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));

	    // The 23-character minimum from the caller covers every offset here, the zone at 20-22
	    // being the last.
	    event.setIdCentral(input.substring(3, 7));
	    event.setEventCode(input.substring(11, 15));
	    event.setPartition(input.substring(16, 18));
	    event.setAuxiliary(input.substring(20, 23));
	    event.setReceptorNumber(input.substring(0, 2));

	    return event;

	} catch (IndexOutOfBoundsException e) {
	    throw e;
	} catch (NumberFormatException e) {
	    throw e;
	} catch (Exception e) {
	    throw e;
	}

    }

    // High speed: receptor number at 0-1, account at 3-6, event code built
    // from the characters at 8-11, 13-16 and 18
    private Event getHighSpeed(String input) throws IndexOutOfBoundsException, NumberFormatException, Exception {

	Event event = null;

	try {

	    event = new ContactIdEvent();
	    event.setEventProtocolType(Enumeration.EventProtocolType.HIGH_SPEED);
	    event.setReceptorType(Enumeration.ReceptorType.HONEYWELL7810I);
	    event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));

	    event.setIdCentral(input.substring(3, 7));
	    // The code joins 4 + 4 + 1 characters, e.g. "1234", "5678" and "9" give "123456789"; the
	    // last read needs 19 characters, so lines of 10 to 18 characters throw and are logged as
	    // Honeywell7810iProtocol1.
	    event.setEventCode(input.substring(8, 12) + input.substring(13, 17) + input.substring(18, 19));
	    event.setPartition("01"); // always 01
	    event.setAuxiliary("001"); // always 001
	    event.setReceptorNumber(input.substring(0, 2));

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
