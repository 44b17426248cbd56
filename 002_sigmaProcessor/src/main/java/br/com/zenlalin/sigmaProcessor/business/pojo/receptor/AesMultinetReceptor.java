/*
 * Reuses AdemcoReceptor's terminator 13, separator 6, heartbeats and response code, changing only
 * the protocol it builds.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.AesMultinetProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;

/**
 * Retrieve the AES Multinet receptor instance.
 *
 *
 */
public class AesMultinetReceptor extends AdemcoReceptor {

	/**
	 * Returns a new instance per call.
	 */
	public Protocol getProtocolInstance() {
		return new AesMultinetProtocol();
	}
}
