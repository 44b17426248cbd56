/*
 * Converts one received frame into an Event through the shared EventParser. MODEM_4 messages are
 * wrapped in a D6100IPV6Modem4Event, and CONTACT_ID messages are copied field by field into a
 * ContactIdEvent. Any other type, or a null parse, gives null. getAck and getNak build the reply
 * packets from the received frame.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.protocols.bosch.ACK;
import br.com.zenlalin.protocols.bosch.MessageType;
import br.com.zenlalin.protocols.bosch.NAK;
import br.com.zenlalin.protocols.bosch.parser.BaseEvent;
import br.com.zenlalin.protocols.bosch.parser.ContactIDEvent;
import br.com.zenlalin.protocols.bosch.parser.EventParser;
import br.com.zenlalin.protocols.bosch.parser.Modem4Event;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.D6100IPV6Modem4Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.exception.ProtocolNotSupportedException;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class BoschD6100IPV6Protocol extends Protocol {

	Logger logger = Logger.getLogger(LogUtils.class);

	@Override
	public Event getEventFromInput(String dataRead) throws ProtocolNotSupportedException {
		BaseEvent baseEvent = EventParser.getInstance().parse(dataRead);

		if (baseEvent == null) {
			return null;
		}

		if (MessageType.MODEM_4.equals(baseEvent.getMessageType())) {
			D6100IPV6Modem4Event event = new D6100IPV6Modem4Event((Modem4Event) baseEvent);
			event.setReceptorType(Enumeration.ReceptorType.BOSH_D6100IPV6);
			// The port is set only when a receptor is attached; otherwise it stays unset.
			if (getReceptor() != null) {
				event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
			}
			return event;
		}

		if (MessageType.CONTACT_ID.equals(baseEvent.getMessageType())) {
			ContactIDEvent contactIDEvent = (ContactIDEvent) baseEvent;
			ContactIdEvent event = new ContactIdEvent();
			event.setReceptorType(Enumeration.ReceptorType.BOSH_D6100IPV6);
			event.setReceptorNumber(contactIDEvent.getReceiver());
			event.setSequenceNumber(contactIDEvent.getSequence());
			event.setLineNumber(contactIDEvent.getLine());
			// Qualifier and event are concatenated: qualifier "1" with event "130" gives code
			// "1130".
			event.setEventCode(contactIDEvent.getQualifier() + contactIDEvent.getEvent());
			event.setIdCentral(contactIDEvent.getAccount());
			event.setPartition(contactIDEvent.getGroup());
			event.setAuxiliary(contactIDEvent.getAuxiliary());
			if (getReceptor() != null) {
				event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
			}

			return event;
		}

		return null;
	}

	public String getAck(String packet) {
		return new ACK(packet).getPacket();
	}

	public String getNak(String packet) {
		return new NAK(packet).getPacket();
	}
}
