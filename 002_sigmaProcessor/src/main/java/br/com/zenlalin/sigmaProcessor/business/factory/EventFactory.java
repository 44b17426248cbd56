/*
 * Maps each known event protocol type to a new, empty event object of the matching class. Any
 * other constant gives an UnknownEvent. A null type throws NullPointerException from the enum
 * switch.
 */
package br.com.zenlalin.sigmaProcessor.business.factory;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.D6100IPV6Modem4Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.FourByTwoEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.HighSpeedEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.InternalEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ModemIIIa2Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.SIAEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.UnknownEvent;

/**
 * The Class EventFactory.
 */
public class EventFactory {
	
	/**
	 * Creates the event.
	 *
	 * @param type the type
	 * @return the event
	 */
	public static Event createEvent(Enumeration.EventProtocolType type){
		switch(type){
		case FOUR_X_TWO:
			return new FourByTwoEvent();
			
		case CONTACT_ID:
			return new ContactIdEvent();
			
		case SIA:
			return new SIAEvent();
			
		case MODEM_III_A2:
			return new ModemIIIa2Event();
			
		case SIGMA_INTERNAL:
			return new InternalEvent();
			
		case MODEM_4:
			return new D6100IPV6Modem4Event();
			
		case HIGH_SPEED:
			return new HighSpeedEvent();
		
		default:
			return new UnknownEvent();
		}
	}
}
