package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.PKRProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;

/**
 * PKR receptor instance.
 * 
 * 
 */
public class PKRReceptor extends Receptor {

    /**
     * The final packet representation.
     */
    public final static char FN = (char) 20; // DC4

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
    public final static String RC = "PKR3";

    /**
     * Same framing and keep-alive as SurGardReceptor; only the respond characters and the protocol
     * differ.
     */
    @Override
    public Protocol getProtocolInstance() {
        return new PKRProtocol();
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
