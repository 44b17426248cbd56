/*
 * Turns one raw Ademco receiver line into an Event, choosing the layout by length. Lines under 10
 * characters give null, and a leading newline is dropped. After that, exactly 19 characters is
 * read as high speed, any other length under 23 as 4x2, and 23 or more as Contact ID. Each parser
 * reads fixed character positions and takes the port from the receptor. Their exceptions propagate
 * to getEventFromInput, which logs them with a code and returns null. Subclasses change the
 * behaviour by overriding get4x2 or getContactId.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.FourByTwoEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.HighSpeedEvent;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class AdemcoProtocol extends Protocol {

	Logger logger = Logger.getLogger(LogUtils.class);

	@Override
	public Event getEventFromInput(String dataRead) {
		try {
			Event event = null;
			// The minimum length is checked before the newline is dropped, so a 10-character line
			// starting with '\n' reaches the parsers with only 9 characters.
			if (dataRead.length() >= 10) {
				if (dataRead.charAt(0) == '\n')
					dataRead = dataRead.substring(1);
				// The length is tested after the newline is removed: a 24-character line starting
				// with '\n' becomes 23 and is read as Contact ID, and a 20-character one becomes
				// 19 and is read as high speed.
				if (dataRead.length() < 23) /* Sendo 23 o tamanho do Contact ID */ {
					if (dataRead.length() == 19)
						event = getHighSpeed(dataRead);
					else
						event = get4x2(dataRead);
				} else
					event = getContactId(dataRead);
			}

			return event;
		} catch (IndexOutOfBoundsException e) {
			logger.error("ADPRO01: " + e.getMessage());
		} catch (NumberFormatException e) {
			logger.error("ADPRO02: " + e.getMessage());
		} catch (Exception e) {
			logger.error("ADPRO03: " + e.getMessage());
		}
		// Reached only after an exception was logged, so callers get null both for short input and
		// for malformed input.
		return null;
	}

	/**
	 * Reads the account from positions 3-6 and a two-character event code from positions 8-9.
	 * Partition is fixed at "1" and auxiliary at "0".
	 */
	Event get4x2(String dataRead) throws IndexOutOfBoundsException, NumberFormatException, Exception {
		Event event = null;
		try {
			event = new FourByTwoEvent();
			event.setEventProtocolType(Enumeration.EventProtocolType.FOUR_X_TWO);
			event.setReceptorType(Enumeration.ReceptorType.ADEMCO);
			event.setPort(Integer.valueOf(getReceptor().getPortNumber()));

			event.setIdCentral(dataRead.substring(3, 7));			 /* 3-6 */

			event.setEventCode(dataRead.substring(8, 10)); /* 8-9 */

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

	/**
	 * The layout needs at least 23 characters, which the length dispatch guarantees. Positions 2,
	 * 7-10, 15 and 18-19 are skipped.
	 */
	Event getContactId(String dataRead) throws IndexOutOfBoundsException, NumberFormatException, Exception {
		Event event = null;
		try {
			event = new ContactIdEvent();
			event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
			event.setReceptorType(Enumeration.ReceptorType.ADEMCO);
			event.setPort(Integer.valueOf(getReceptor().getPortNumber()));

			event.setIdCentral(dataRead.substring(3, 7));			/* 3-6 */
			event.setEventCode(dataRead.substring(11, 15));			/* 11-14 */
			event.setPartition(dataRead.substring(16, 18)); 		/* 16-17 */
			event.setAuxiliary(dataRead.substring(20, 23));			/* 20-22 */
			event.setReceptorNumber(dataRead.substring(0, 1));		/* 0-0 */
			event.setReceiverGroupNumber(dataRead.substring(1, 2)); /* 1-1 */

			return event;
		} catch (IndexOutOfBoundsException e) {
			throw e;
		} catch (NumberFormatException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Called only for 19-character lines. Positions 12 and 17 are never copied into the event
	 * code.
	 */
	private Event getHighSpeed(String dataRead) throws IndexOutOfBoundsException, NumberFormatException, Exception {
		Event event = null;
		try {
			event = new HighSpeedEvent();

			event.setEventProtocolType(Enumeration.EventProtocolType.HIGH_SPEED);
			event.setReceptorType(Enumeration.ReceptorType.ADEMCO);
			event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
			event.setIdCentral(dataRead.substring(3, 7));			/* 3-6 */
			event.setPartition("01");

			// substring(9) of a 19-character line is exactly 10 characters. For "222 2222 2" the
			// code becomes "222"+"2222"+"2" = "22222222", and position 8 becomes the auxiliary.
			// Any other line puts position 8 at the front of a 9-character code and uses auxiliary
			// "001".
			if (dataRead.substring(9).equals("222 2222 2") || dataRead.substring(9).equals("444 4444 4")) {
				event.setEventCode(dataRead.substring(9, 12) + dataRead.substring(13, 17)  + dataRead.substring(18, 19)); /* 9,10,11,13,14,15,16,18 */
				event.setAuxiliary(dataRead.substring(8, 9)); 		/* 8 */
			}
			else {
				event.setAuxiliary("001");
				event.setEventCode(dataRead.substring(8, 12) + dataRead.substring(13, 17)  + dataRead.substring(18, 19)); /* 8,9,10,11,13,14,15,16,18 */
			}
			event.setReceptorNumber(dataRead.substring(0, 1)); 		/* 0-0 */
			event.setReceiverGroupNumber(dataRead.substring(1, 2)); /* 1-1 */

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
