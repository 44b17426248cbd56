/*
 * Turns one raw Bosch receiver line into an Event, or null when it is not recognized.
 * getEventFromInput normalizes the header, then picks a parser by length and by the format letter
 * at index 1: '1' goes to the 4x2 conversion or the Modem III a2 parser, 'S' to the inherited SIA
 * handling, 'a' to Contact ID and 'c' to the Express 4x2 layout, while 11-character lines use the
 * plain 4x2 layout. The private parsers rethrow their errors, so the entry method logs them and
 * returns null.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.FourByTwoEvent;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;
import br.com.zenlalin.sigmaProcessor.util.Utils;

public class BoschProtocol extends SIAEnabledProtocol {

    @Override
    public Event getEventFromInput(String input) {

	try {

	    Event event = null;

	    char h = input.charAt(0);

	    // Lines starting with c, a, S or 1 get an 'h' in front, so "a..." becomes "ha..." and
	    // every parser reads the format letter at index 1; the added 'h' also counts in the length
	    // tests below. An empty line throws here and ends as SUPRO01 with a null result.
	    if (h == 'c' || h == 'a' || h == 'S' || h == '1') input = 'h' + input;

	    if (input.length() > 19) {

		switch (input.charAt(1)) {
		case '1':
		    String modemIIIa2To4x2 = SystemPropertiesUtils.getProperties().getProperty(InputHandler.BOSCH_MODEM_III_A2_TO_4X2);

		    // && binds tighter than ||, so conversion happens either when the handler is a
		    // processor and the Sigma settings ask for Bosch 4x2 conversion, or when the property
		    // is exactly "true"; the settings are read only when isProcessor holds.
		    if (isProcessor() && SigmaSettingsThread.getSigmaSettings().isConverter4x2Bosch()
			    || (modemIIIa2To4x2 != null && modemIIIa2To4x2.equals("true")))
			event = this.getAdemco4x2Zenlalin(input);
		    else
			event = this.getCommonFormatMessageType1(input);
		    break;

		case 'S':
		    event = this.getSIA(input);
		    break;

		case 'a':
		    event = this.getAdemcoContactId(input);
		    break;

		case 'c':
		    event = this.getAdemco4x2Express(input);
		    break;

		default:
		    break;
		}
	    } else if (input.length() == 11) event = this.get4x2(input);

	    // An account id shorter than four characters after trimming, e.g. "12", is padded to four
	    // by Utils.completeWithZeros and replaces the untrimmed value.
	    if (event != null && event.getIdCentral() != null && event.getIdCentral().trim().length() < 4) event.setIdCentral(Utils
		    .completeWithZeros(event.getIdCentral().trim(), 4));

	    return event;

	} catch (IndexOutOfBoundsException e) {
	    // Lines too short for a parser's offsets end here, e.g. a 20-character 'c' line passes the
	    // length test but fails at substring(19, 21).
	    this.logger.error("SUPRO01: " + e.getMessage());
	} catch (NumberFormatException e) {
	    this.logger.error("SUPRO02: " + e.getMessage());
	} catch (Exception e) {
	    this.logger.error("SUPRO03: " + e.getMessage());
	}

	return null;
    }

    // 4X2 event

    private Event get4x2(String input) throws Exception {
	Event event = null;

	try {
	    event = new FourByTwoEvent();
	    event.setEventProtocolType(Enumeration.EventProtocolType.FOUR_X_TWO);
	    event.setReceptorType(Enumeration.ReceptorType.BOSCH);
	    event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));

	    event.setIdCentral(input.substring(1, 5));
	    event.setEventCode(input.substring(9, 11));
	    event.setPartition("1");
	    event.setAuxiliary("0");

	} catch (IndexOutOfBoundsException e) {
	    throw e;
	} catch (NumberFormatException e) {
	    throw e;
	} catch (Exception e) {
	    throw e;
	}

	return event;

    }

    // ADEMCO EXPRESS (Specific for BOSCH)

    private Event getAdemco4x2Express(String input) throws Exception {
	Event event = null;

	try {
	    event = new FourByTwoEvent();
	    event.setEventProtocolType(Enumeration.EventProtocolType.FOUR_X_TWO);
	    event.setReceptorType(Enumeration.ReceptorType.BOSCH);
	    event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));

	    // Express layout on the prefixed line: receptor number at 2-3, line at 4, account at
	    // 11-14, event code at 19-20.
	    event.setIdCentral(input.substring(11, 15));
	    event.setEventCode(input.substring(19, 21));
	    event.setPartition("1");
	    event.setAuxiliary("0");

	    event.setReceptorNumber(input.substring(2, 4));
	    event.setLineNumber(input.substring(4, 5));

	} catch (IndexOutOfBoundsException e) {
	    throw e;
	} catch (NumberFormatException e) {
	    throw e;
	} catch (Exception e) {
	    throw e;
	}

	return event;

    }

    // ADEMCO EXPRESS (4x2 conversion)

    private Event getAdemco4x2Zenlalin(String input) throws Exception {
	Event event = null;

	try {
	    event = new FourByTwoEvent();
	    event.setEventProtocolType(Enumeration.EventProtocolType.FOUR_X_TWO);
	    event.setReceptorType(Enumeration.ReceptorType.BOSCH);
	    event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));

	    // Reached only from the type '1' conversion branch and reads the Express offsets, so the
	    // code comes from 19-20 instead of the Modem III a2 code at 15-16.
	    event.setIdCentral(input.substring(11, 15));
	    event.setEventCode(input.substring(19, 21));
	    event.setPartition("1");
	    event.setAuxiliary("0");

	    event.setReceptorNumber(input.substring(2, 4));
	    event.setLineNumber(input.substring(4, 5));

	} catch (IndexOutOfBoundsException e) {
	    throw e;
	} catch (NumberFormatException e) {
	    throw e;
	} catch (Exception e) {
	    throw e;
	}

	return event;

    }

    // ADEMCO CONTACT ID (Specific for BOSCH)

    private Event getAdemcoContactId(String input) throws Exception {
	Event event = null;

	try {
	    event = new ContactIdEvent();
	    event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
	    event.setReceptorType(Enumeration.ReceptorType.BOSCH);
	    event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));

	    // Contact ID layout: account at 6-9, four-character event code at 12-15, partition at
	    // 16-17, zone at 18-20.
	    event.setIdCentral(input.substring(6, 10));
	    event.setEventCode(input.substring(12, 16));
	    event.setPartition(input.substring(16, 18));
	    event.setAuxiliary(input.substring(18, 21));

	    event.setReceptorNumber(input.substring(2, 4));
	    event.setLineNumber(input.substring(4, 5));

	} catch (IndexOutOfBoundsException e) {
	    throw e;
	} catch (NumberFormatException e) {
	    throw e;
	}

	return event;

    }

    // SIA event (BOSCH)

    Event getSIA(String input) throws NumberFormatException, IndexOutOfBoundsException, Exception {

	Event event = null;

	try {

	    if (input.length() >= 13) {
		// The line number is read before the header is dropped, so it is index 4 of the prefixed
		// line; processSIAinput then sees text starting at the 'S'.
		String lineNumber = input.substring(4, 5);
		input = input.substring(1);
		event = this.processSIAinput(input, event, lineNumber);
	    }

	    // The returned event is whatever getNextEvent supplies, replacing processSIAinput's
	    // result; lines under 13 characters skip the parse and still reach this call.
	    event = this.getNextEvent();

	} catch (IndexOutOfBoundsException e) {
	    throw e;
	} catch (NumberFormatException e) {
	    throw e;
	} catch (Exception e) {
	    throw e;
	}

	return event;
    }

    // Common Format Message Type 1 (BOSCH)

    Event getCommonFormatMessageType1(String input) throws NumberFormatException, IndexOutOfBoundsException, Exception {

	Event event = null;

	try {

	    event = new FourByTwoEvent();
	    event.setEventProtocolType(Enumeration.EventProtocolType.MODEM_III_A2);
	    event.setReceptorType(Enumeration.ReceptorType.BOSCH);
	    event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));

	    // Modem III a2 layout: account at 11-14, two-character code at 15-16, auxiliary at 17-20
	    // trimmed; the FourByTwoEvent is tagged MODEM_III_A2.
	    event.setIdCentral(input.substring(11, 15));
	    event.setEventCode(input.substring(15, 17));
	    event.setAuxiliary(input.substring(17, 21).trim());
	    event.setPartition("1");

	    event.setReceptorNumber(input.substring(2, 4));
	    event.setLineNumber(input.substring(4, 5));

	    return event;

	} catch (IndexOutOfBoundsException e) {
	    throw e;
	} catch (NumberFormatException e) {
	    throw e;
	} catch (Exception e) {
	    throw e;
	}
    }

    private boolean isProcessor() {
	// getName includes the package, so "Processor" may match in the package path as well as in the
	// simple class name.
	return this.getInputHandler().getClass().getName().indexOf("Processor") > -1;
    }

}
