/*
 * Ademco-family receptor: all framing and heartbeat settings come from AdemcoReceptor, and only
 * the protocol differs.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.KPProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;

/**
 * Retrieve the KP receptor instance.
 *
 */
public class KPReceptor extends AdemcoReceptor {


    /**
     * A new KPProtocol per call.
     */
    @Override
    public Protocol getProtocolInstance() {
        return new KPProtocol();
    }
}
