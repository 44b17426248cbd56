package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.SIAEvent;
import br.com.zenlalin.sigmaProcessor.exception.ProtocolNotSupportedException;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base for protocols whose input can carry several SIA events. Parsed events are queued in
 * eventList and handed out one at a time through getNextEvent.
 */
public abstract class SIAEnabledProtocol extends Protocol {
	boolean hasNextEvent;
	/** responsável pela geração de logs da classe LogUtils **/
	static Logger logger = Logger.getLogger(LogUtils.class);
	/**
	 * Gerencia uma lista de eventos para caso o procolo de recepção suporte o
	 * recebimento de múltiplos eventos em uma única string recebida
	 **/
	List<Event> eventList;

	@Override
	public abstract Event getEventFromInput(String input) throws ProtocolNotSupportedException;

	Event processSIAinput(String input, Event event, String lineNumber)
			throws NumberFormatException, Exception {
		return processSIAinput(input, event, lineNumber, false);
	}

	/**
	 * Input is accepted only when the character after the first '|' is 'N' or 'O'. Otherwise
	 * nothing new is queued and the given event is returned unchanged.
	 */
	Event processSIAinput(String input, Event event, String lineNumber,
			boolean convertAtoZero) throws NumberFormatException, Exception {
		// verifica se é um SIA ou Lil-SIA válido
		if (input.indexOf("|") > -1
				&& (input.charAt(input.indexOf("|") + 1) == 'N' || input
						.charAt(input.indexOf("|") + 1) == 'O')) {
			// The id runs from after '#' to '|'. With no '#', it starts at the first character.
			String idCentral = input.substring(input.indexOf("#") + 1,
					input.indexOf("|"));

			// Verifica se o id está no formato ampliado - exemplo: FFFFFF000090
			if (idCentral.length() > 4) {
				// Se houver 0s ou FS antes do id
				if (idCentral.substring(0, idCentral.length() - 4).matches(
						"[0,F]+")) {
					// The prefix check covers everything before the last four characters, so
					// "FFFFFF000090" keeps "0090".
					idCentral = idCentral.substring(idCentral.length() - 4);
				} else if (idCentral.substring(4).matches("[F,0]+")) {
					// Example: "1234FF" keeps "1234".
					idCentral = idCentral.substring(0, 4);
				} else {
					// Any other id longer than four characters rejects the whole input.
					return null;
				}
			}

			// This runs after trimming, so only 'A's in the kept four characters become '0'.
			if (convertAtoZero) {
				idCentral = idCentral.replaceAll("A", "0");
			}

			// The receptor number is characters 1-2. The event block runs from two past '|'
			// (skipping the N/O flag) to the first ']'; if there is no ']', this throws.
			String receptorNumber = input.substring(1, 3);
			// bloco de eventos a ser processados
			String eventsBlock = input.substring(input.indexOf("|") + 2,
					input.indexOf("]"));

			// cria o array com os eventos separados por /
			String[] eventsEntries = eventsBlock.split("/");

			// entrada única que começa com a partição (ri) seguida do evento
			if (eventsEntries.length == 1 && eventsEntries[0].startsWith("ri")) {
				// Example: "ri01BA12" becomes ["ri01", "BA12"]. The event is always taken as the
				// last four characters.
				String e = eventsEntries[0].substring(eventsEntries[0]
						.length() - 4);
				String partition = eventsEntries[0].substring(0,
						eventsEntries[0].length() - 4);
				eventsEntries = new String[2];
				eventsEntries[0] = partition;
				eventsEntries[1] = e;
			}

			// Each call starts a new queue, dropping any events not yet read.
			eventList = new ArrayList<Event>();

			// Events before any "ri" entry get partition "01". An "ri" entry applies to every
			// event after it.
			String partition = "01";
			// An empty or one-character entry throws StringIndexOutOfBoundsException on the
			// character checks.
			for (String e : eventsEntries) {
				// verifica se é a string de evento
				if ((e.charAt(0) >= 'A' && e.charAt(0) <= 'Z')
						&& ((e.charAt(1) >= 'A' && e.charAt(1) <= 'Z') || e
								.charAt(1) == '@')) {
					event = new SIAEvent();
					event.setIdCentral(idCentral);
					event.setReceptorNumber(receptorNumber);
					event.setLineNumber(lineNumber);
					event.setEventProtocolType(Enumeration.EventProtocolType.SIA);
					event.setReceptorType(getReceptor().getType());
					event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
					event.setEventCode(e.substring(0, 2));
					event.setPartition(partition);
					event.setAuxiliary(e.substring(2));
					// The auxiliary is the text after the two-letter code, cut at the first '^'
					// and then at the first '*'. An empty result becomes "0000".
					if (event.getAuxiliary().indexOf('^') > -1) {
						event.setAuxiliary(event.getAuxiliary().substring(0,
								event.getAuxiliary().indexOf('^')));
					}
					if (event.getAuxiliary().indexOf('*') > -1) {
						event.setAuxiliary(event.getAuxiliary().substring(0,
								event.getAuxiliary().indexOf('*')));
					}
					if (event.getAuxiliary().equals("")) {
						event.setAuxiliary("0000");
					}
					eventList.add(event);
					// entrada de partição (ri) define a partição dos eventos
					// seguintes
				} else if (e.length() > 2 && e.substring(0, 2).equals("ri")) {
					partition = e.substring(2);
				}
			}
		}

		// Returns the last event built. Callers take results from the queue.
		return event;
	}

	@Override
	public boolean hasNextEvent() {
		return hasNextEvent;
	}

	/**
	 * Removes the head of the queue. hasNextEvent stays true only while more events remain.
	 */
	@Override
	public Event getNextEvent() {
		Event event = null;
		if (eventList != null && eventList.size() > 0) {
			event = eventList.remove(0);
			hasNextEvent = eventList.size() > 0;
		} else {
			hasNextEvent = false;
		}
		return event;
	}
}
