/*
 * Keeps AdemcoReceptor's framing, heartbeat strings and response code unchanged and differs only
 * in the protocol object it supplies.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Honeywell7810iProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;

/**
 * Retrieve the Honeywell 7810i receptor instance.
 *
 *
 */
public class Honeywell7810iReceptor extends AdemcoReceptor {
	
	/**
	 * A new instance on each call.
	 */
	public Protocol getProtocolInstance() {
		return new Honeywell7810iProtocol();
	}
	
}
