/*
 * Swaps in a different protocol while keeping the rest of the SurGardReceptor behaviour.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurgardRadionicsInterfaceProtocol;

/**
 * Another Surgard Receptor
 */
public class SurgardRadionicsInterfaceReceptor extends SurGardReceptor {

	/**
	 * Builds a fresh protocol object on every call.
	 */
	public Protocol getProtocolInstance() {
		return new SurgardRadionicsInterfaceProtocol();
	}

}
