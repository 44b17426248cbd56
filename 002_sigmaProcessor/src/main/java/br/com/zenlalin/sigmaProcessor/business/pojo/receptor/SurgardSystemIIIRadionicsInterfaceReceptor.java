/*
 * Pairs the System III receptor behaviour inherited from SurGardSystemIIIReceptor with its own
 * protocol type.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurgardSystemIIIRadionicsInterfaceProtocol;

/**
 * Another Surgard Receptor
 */
public class SurgardSystemIIIRadionicsInterfaceReceptor extends SurGardSystemIIIReceptor {

	/**
	 * Each call returns a new protocol object, not a shared one.
	 */
	public Protocol getProtocolInstance() {
		return new SurgardSystemIIIRadionicsInterfaceProtocol();
	}

}
