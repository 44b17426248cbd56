/*
 * Contact ID event whose protocol type is set to Sigma-internal on construction, so callers need
 * not set it.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.event;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

public class InternalEvent extends ContactIdEvent {
	public InternalEvent(){
		setEventProtocolType(Enumeration.EventProtocolType.SIGMA_INTERNAL);
	}
}
