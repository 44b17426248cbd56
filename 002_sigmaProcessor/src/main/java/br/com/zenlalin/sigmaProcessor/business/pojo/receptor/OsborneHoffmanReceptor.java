/*
 * Sets the Osborne-Hoffman receptor's framing: char 4 ends a packet, char 6 separates records, "!"
 * is the heartbeat and "OHFN" the response code, with a new OsborneHoffmanProtocol built on each
 * call.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.OsborneHoffmanProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;

public class OsborneHoffmanReceptor extends Receptor {

    /**
     * The final packet representation.
     */
    public final static char FN = (char) 4; // EOT

    /**
     * The Record Separator representation.
     */
    public final static char RS = (char) 6; // ACK

    /**
     * The keep alive character.
     */
    public final static String HB = "!";

    /**
     * The respond characters.
     */
    public static final String RC = "OHFN";

    @Override
    public Protocol getProtocolInstance() {
        return new OsborneHoffmanProtocol();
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

    public String getRC() {
        return RC;
    }

    /**
     * Answers a keep-alive with the separator char 6 rather than the heartbeat string, so changing
     * RS also changes this reply.
     */
    @Override
    public char getResponseKeepAlive() {
        return RS;
    }

    /**
     * Uses char code 2 as the transmission start.
     */
    @Override
    public char getTransmissionStartChar() {
        return 2;
    }

}
