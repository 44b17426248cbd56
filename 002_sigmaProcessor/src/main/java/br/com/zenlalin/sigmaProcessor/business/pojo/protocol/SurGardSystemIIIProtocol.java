/*
 * Parses SurGard System III receiver lines, where the line number takes three characters
 * (positions 3–5) instead of one. This moves the central id and event fields two places further
 * right than in SurGardProtocol. Only the four format parsers are overridden. Dispatch by first
 * character, the '0p' check and exception logging still come from the inherited getEventFromInput.
 * The Contact ID, 4x2 and Modem IIIa2 parsers set the receptor type to SURGARD_SYSTEM_III instead
 * of reading it from the receptor.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.FourByTwoEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ModemIIIa2Event;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;

public class SurGardSystemIIIProtocol extends SurGardProtocol {

	@Override
	Event getContactId(String input) throws IndexOutOfBoundsException,
			NumberFormatException {
		Event event = null;
		try {
			// Gives null when the line is shorter than 20 characters or when positions 7–10 read
			// 0000; the id itself is read from positions 9–12.
			if (input.length() >= 20 && !input.substring(7, 11).equals("0000")) {
				event = new ContactIdEvent();
				event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
				event.setReceptorType(Enumeration.ReceptorType.SURGARD_SYSTEM_III);
				event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
				event.setIdCentral(input.substring(9, 13));
				event.setEventCode(input.substring(13, 17));
				event.setPartition(input.substring(17, 19));
				event.setAuxiliary(input.substring(19, 22));
				event.setReceptorNumber(input.substring(1, 3));
				event.setLineNumber(input.substring(3, 6));
			}
		} catch (IndexOutOfBoundsException e) {
			// Rethrown so the inherited getEventFromInput logs it as SUPRO01 and returns null.
			throw e;
		} catch (NumberFormatException e) {
			throw e;
		}
		return event;
	}

	@Override
	Event getSIA(String input) throws NumberFormatException,
			IndexOutOfBoundsException, Exception {
		Event event = null;
		try {
			if (input.length() >= 13) {
				// For input starting 'S01002', the receptor is '01' (positions 1–2) and the line
				// is '002' (positions 3–5).
				String lineNumber = input.substring(3, 6);
				event = processSIAinput(input, event, lineNumber,
						SystemPropertiesUtils.isConvertSiaAtoZero());
			}
			// Takes the first event that processSIAinput queued and sets hasNextEvent when more
			// remain; returns null when none were queued.
			event = getNextEvent();
		} catch (IndexOutOfBoundsException e) {
			throw e;
		} catch (NumberFormatException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return event;
	}

	@Override
	Event get4x2(String input) throws IndexOutOfBoundsException,
			NumberFormatException {
		Event event = null;
		try {

			// Gives null when the line is shorter than 20 characters or when positions 10–13 read
			// 0000.
			if (input.length() >= 20 && !input.substring(10, 14).equals("0000")) {
				event = new FourByTwoEvent();
				event.setEventProtocolType(Enumeration.EventProtocolType.FOUR_X_TWO);
				event.setReceptorType(Enumeration.ReceptorType.SURGARD_SYSTEM_III);
				event.setPort(Integer.valueOf(getReceptor().getPortNumber()));

				// id da central
				event.setIdCentral(input.substring(12, 16));
				// codigo do evento
				event.setEventCode(input.substring(20, 22));
				// Neste formato de evento, a partição sempre será 1.
				event.setPartition("1");

				// a auxiliar é sempre 0
				event.setAuxiliary("0");
				// do primeiro ao segundo digito temos o numero do receptor
				event.setReceptorNumber(input.substring(1, 3));
				// o terceiro ao quinto digito sao numero da linha
				event.setLineNumber(input.substring(3, 6));
			}
		} catch (IndexOutOfBoundsException e) {
			throw e;
		} catch (NumberFormatException e) {
			throw e;
		}

		return event;
	}

	@Override
	Event getModemIIIa2(String input) {
		Event event = new ModemIIIa2Event();
		// There is no length check here: a short line throws IndexOutOfBoundsException, which the
		// inherited getEventFromInput logs before returning null.
		event.setIdCentral(input.substring(12, 16));
		event.setEventCode(input.substring(16, 18));
		event.setAuxiliary(input.substring(18, 22));
		event.setReceptorNumber(input.substring(1, 3));

		// do terceiro ao quinto digito é o numero da linha
		event.setLineNumber(input.substring(3, 6));
		event.setEventProtocolType(Enumeration.EventProtocolType.MODEM_III_A2);
		event.setReceptorType(Enumeration.ReceptorType.SURGARD_SYSTEM_III);

		// seta a porta
		event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
		// define a partição
		event.setPartition("1");

		return event;
	}
}
