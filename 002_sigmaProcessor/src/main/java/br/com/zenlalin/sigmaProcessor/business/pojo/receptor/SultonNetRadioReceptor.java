/*
 * Ademco-derived receptor that keeps terminator 13, "ADMC" and "TEST" but replaces the separator
 * and heartbeat through overridden getters.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SultonNetRadioProtocol;

/**
 * We will execute the AdemcoReceptor functionality, modifying some proprieties.
 *
 */
public class SultonNetRadioReceptor extends AdemcoReceptor {

    /**
     * These static fields hide AdemcoReceptor's, so code reading AdemcoReceptor.RS or HB directly
     * still sees 6 and "OKAY".
     */
    public final static char RS = (char) 42;

    public final static String HB = "'";

    @Override
    public Protocol getProtocolInstance() {
        return new SultonNetRadioProtocol();
    }

    @Override
    public char getRS() {
        return RS;
    }

    @Override
    public String getHB() {
        return HB;
    }
}
