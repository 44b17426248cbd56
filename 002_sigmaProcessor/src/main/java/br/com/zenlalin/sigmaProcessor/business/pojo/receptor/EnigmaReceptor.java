package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.EnigmaProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;

/**
 * Enigma receptor instance.
 * 
 * 
 */
public class EnigmaReceptor extends Receptor {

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
	public static final String RC = "ENGM";

	/**
	 * Uses the same framing characters and keep-alive as SurGardReceptor but answers with its own
	 * respond characters.
	 */
	@Override
	public Protocol getProtocolInstance() {
		return new EnigmaProtocol();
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

}
