/*
 * Reuses the Ademco Contact ID layout and then relabels the protocol and receptor types as AES
 * Multinet. High-speed and 4x2 parsing are inherited unchanged.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;

public class AesMultinetProtocol extends AdemcoProtocol {

	@Override
	Event getContactId(String dataRead) throws IndexOutOfBoundsException, NumberFormatException, Exception {
		Event event = super.getContactId(dataRead);
		event.setEventProtocolType(Enumeration.EventProtocolType.AES_MULTINET);
		event.setReceptorType(Enumeration.ReceptorType.AES_MULTINET);
		return event;
	}
}
