/*
 * Decodes input starting with the character 1 through the inherited getModemIIIa2 and all other
 * input through the SurGard System III parent; empty input makes charAt throw.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.exception.ProtocolNotSupportedException;

public class SurgardSystemIIIRadionicsInterfaceProtocol extends SurGardSystemIIIProtocol {

    @Override
    public Event getEventFromInput(String input) throws ProtocolNotSupportedException {
        Event event = null;
        if (input.charAt(0) == '1') {
            event = getModemIIIa2(input);
        } else {
            event = super.getEventFromInput(input);

        }
        return event;
    }
    
}
