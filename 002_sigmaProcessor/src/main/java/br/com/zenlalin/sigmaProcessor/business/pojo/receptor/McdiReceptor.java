/*
 * Declares the MCDI receptor's framing: packets end with char 13, records are separated by char 6,
 * the heartbeat string is "@" and the response code is "MCDI", each handed out through the
 * overridden getters, along with a new McdiProtocol per call.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.McdiProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;

/**
 * KryptonMCDI extends this class and inherits these values.
 */
public class McdiReceptor extends Receptor {

    /**
     * The final packet representation.
     */
    public final static char FN = (char) 13; // \r

    /**
     * The Record Separator representation.
     */
    public final static char RS = (char) 6; // ACK

    /**
     * The keep alive character.
     */
    public final static String HB = "@";

    /**
     * The respond characters.
     */
    public final static String RC = "MCDI";

    @Override
    public Protocol getProtocolInstance() {
        return new McdiProtocol();
    }

    @Override
    public char getFN() {
        return FN;
    }

    @Override
    public char getRS() {
        return RS;
    }

    @Override
    public String getHB() {
        return HB;
    }

    @Override
    public String getRC() {
        return RC;
    }

}
