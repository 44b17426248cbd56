package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.FourByTwoEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ModemIIIa2Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.SIAEvent;
import br.com.zenlalin.sigmaProcessor.exception.ProtocolNotSupportedException;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

/**
 * Chooses the parser from the first character of the input. Subclasses reuse this dispatch with
 * their own per-format methods.
 */
public class SurGardProtocol extends SIAEnabledProtocol {
	// Salva a ultima partiçao de nivel um para um lil-sia que nao possua
	private String siaLevelOnePartition = "01";

	@Override
	public Event getEventFromInput(String input)
			throws ProtocolNotSupportedException {
		try {
			Event event = null;
			// Cleared first, so formats other than SIA report no further events.
			hasNextEvent = false;

			switch (input.charAt(0)) {
			case 'S':
			case '0':
				event = getSIA(input);
				break;
			case '1':
				event = get4x2(input);
				break;
			case '3':
				event = getSIALevelOne(input);
				break;
			case '5':
				event = getContactId(input);
				break;
			case '6':
				event = getModemIIIa2(input);
				break;
			default:
				break;
			}

			// caso especial: entrada contendo 0p é tratada como protocolo ITI
			if (input.indexOf("0p") > -1) {
				event = getITI(input);
			}
			return event;
		} catch (ProtocolNotSupportedException e) {
			throw e;
		} catch (IndexOutOfBoundsException e) {
			// Short or malformed input, empty input included, is logged and yields null.
			logger.error("SUPRO01: " + e.getMessage());
		} catch (NumberFormatException e) {
			logger.error("SUPRO02: " + e.getMessage());
		} catch (Exception e) {
			logger.error("SurgardProtocol - Erro desconhecido para a entrada "
					+ input + '\n' + LogUtils.getExceptionMessage(e));
		}

		return null;
	}

	Event getITI(String input) throws IndexOutOfBoundsException,
			NumberFormatException {
		Event event = null;
		logger.debug("Dado recebido na porta " + getReceptor().getPort() + ":"
				+ input);
		try {
			/** a entrada deverá ter mais de 10 caracteres **/
			if (input.length() > 10) {
				// Reads up to index 16, so inputs of 11 to 16 characters throw
				// IndexOutOfBoundsException.
				event = new FourByTwoEvent();
				event.setEventProtocolType(Enumeration.EventProtocolType.FOUR_X_TWO);
				event.setReceptorType(getReceptor().getType());
				event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
				event.setIdCentral(input.substring(2, 6));
				event.setEventCode(input.substring(8, 10));
				/**
				 * Do décimo terceiro digito ao décimo terceiro casa o número da
				 * partição
				 **/
				event.setPartition(input.substring(13, 14));
				event.setAuxiliary(input.substring(15, 17));
				/** O primeiro e o segundo dígito correspondem ao número do receptor **/
				event.setReceptorNumber(input.substring(1, 3));
				/** O terceiro dígito correspondem ao número da linha **/
				event.setLineNumber(input.substring(3, 4));
			}
		} catch (IndexOutOfBoundsException e) {
			throw e;
		} catch (NumberFormatException e) {
			throw e;
		}
		return event;
	}

	/**
	 * 4x2 layout: id at 10-13 and code at 18-19. Partition and auxiliary are fixed.
	 */
	Event get4x2(String input) throws IndexOutOfBoundsException,
			NumberFormatException {
		Event event = null;
		try {
			/** a entrada deverá ter ao menos 20 caracteres **/
			if (input.length() >= 20) {
				event = new FourByTwoEvent();
				event.setEventProtocolType(Enumeration.EventProtocolType.FOUR_X_TWO);
				event.setReceptorType(getReceptor().getType());
				event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
				event.setIdCentral(input.substring(10, 14));
				event.setEventCode(input.substring(18, 20));
				/** Neste formato a partição é sempre 1 **/
				event.setPartition("1");
				event.setAuxiliary("0");
				/** O primeiro e o segundo dígito correspondem ao número do receptor **/
				event.setReceptorNumber(input.substring(1, 3));
				/** O terceiro dígito correspondem ao número da linha **/
				event.setLineNumber(input.substring(3, 4));
			}
		} catch (IndexOutOfBoundsException e) {
			throw e;
		} catch (NumberFormatException e) {
			throw e;
		}
		return event;
	}

	/**
	 * Contact ID layout: id 7-10, four-character code 11-14, partition 15-16, auxiliary 17-19.
	 */
	Event getContactId(String input) throws IndexOutOfBoundsException,
			NumberFormatException {
		Event event = null;
		try {
			if (input.length() >= 20) {
				event = new ContactIdEvent();
				event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
				event.setReceptorType(getReceptor().getType());
				event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
				event.setIdCentral(input.substring(7, 11));
				event.setEventCode(input.substring(11, 15));
				event.setPartition(input.substring(15, 17));
				event.setAuxiliary(input.substring(17, 20));
				event.setReceptorNumber(input.substring(1, 3));
				event.setLineNumber(input.substring(3, 4));
			}
		} catch (IndexOutOfBoundsException e) {
			throw e;
		} catch (NumberFormatException e) {
			throw e;
		}
		return event;
	}

	/**
	 * Level-one SIA: the id is at 10-13, followed by one of three layouts starting at index 14.
	 */
	Event getSIALevelOne(String input) throws IndexOutOfBoundsException,
			NumberFormatException {
		try {
			// verifica se o tamanho da string está correto
			Event event = null;
			if (input.length() >= 20) {
				event = new SIAEvent();
				event.setEventProtocolType(Enumeration.EventProtocolType.SIA);
				event.setReceptorType(getReceptor().getType());
				event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
				event.setIdCentral(input.substring(10, 14));

				// Must be tested before the single "r" case, which would also match "ri". An "ri"
				// entry only stores the partition and yields an event with code "ri" and no
				// partition set.
				if (input.substring(14, 16).equals("ri")) {
					siaLevelOnePartition = input.substring(16, 20).trim();
					event.setEventCode(input.substring(14, 16));
					event.setAuxiliary(input.substring(16, 20).trim());
				} else {
					// "r" plus one digit: partition at 15, code 16-17, auxiliary 18-19.
					if (input.substring(14, 15).equals("r")) {
						event.setPartition(input.substring(15, 16));

						event.setEventCode(input.substring(16, 18));
						event.setAuxiliary(input.substring(18, 20).trim());
					} else {
						// A plain code uses the stored partition.
						event.setEventCode(input.substring(14, 16));
						event.setPartition(siaLevelOnePartition);
						event.setAuxiliary(input.substring(16, 20).trim());
					}
				}

				// O primeiro e o segundo digitos sao o numero do receptor
				event.setReceptorNumber(input.substring(1, 3));
				// o terceiro digito e o numero da linha
				event.setLineNumber(input.substring(3, 4));
			}
			return event;
		} catch (IndexOutOfBoundsException e) {
			throw e;
		} catch (NumberFormatException e) {
			throw e;
		}
	}

	/**
	 * Uses a single-character line number. The first queued event is returned here; the rest come
	 * through getNextEvent while hasNextEvent is true.
	 */
	Event getSIA(String input) throws NumberFormatException,
			NumberFormatException, Exception {

		Event event = null;
		try {
			// verifica se o tamanho da string está correto
			if (input.length() >= 13) {
				String lineNumber = input.substring(3, 4);
				event = processSIAinput(input, event, lineNumber);
			}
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

	/**
	 * There is no length check, so input under 20 characters throws IndexOutOfBoundsException. The
	 * receptor type and partition "1" are fixed.
	 */
	Event getModemIIIa2(String input) {
		Event event = new ModemIIIa2Event();
		event.setIdCentral(input.substring(10, 14));
		event.setEventCode(input.substring(14, 16));
		event.setAuxiliary(input.substring(16, 20));
		event.setReceptorNumber(input.substring(1, 3));
		// terceiro digito é o numero da linha
		event.setLineNumber(input.substring(3, 4));
		event.setEventProtocolType(Enumeration.EventProtocolType.MODEM_III_A2);
		event.setReceptorType(Enumeration.ReceptorType.SURGARD_SYSTEM_III);
		// seta a porta
		event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
		// define a partição
		event.setPartition("1");

		return event;
	}
}
