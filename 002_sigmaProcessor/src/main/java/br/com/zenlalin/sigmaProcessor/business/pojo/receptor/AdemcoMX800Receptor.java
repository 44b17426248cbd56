/*
 * Ademco-family receptor that inherits all AdemcoReceptor framing characters, heartbeats and
 * response code, changing only the protocol.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.AdemcoMX800Protocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;

/**
 * Retrieve the Ademco MX800 receptor instance.
 *
 *
 */
public class AdemcoMX800Receptor extends AdemcoReceptor {
	
	/**
	 * Each call builds a new protocol object.
	 */
	public Protocol getProtocolInstance() {
		return new AdemcoMX800Protocol();
	}
	
}
