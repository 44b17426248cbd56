package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.PPARelatusProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;

/**
 * Retrieve the PPA Relatus receptor instance and set proper configurations.
 * 
 * 
 */
public class PPARelatus extends SurGardReceptor {


    /**
     * Inherits all SurGard framing and respond characters; only the protocol parser differs.
     */
    @Override
    public Protocol getProtocolInstance() {
        return new PPARelatusProtocol();
    }
}
