package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.BoschProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;

/**
 * Unlike the other receptors here, its constants are private, so other classes can read them only
 * through these getters.
 */
public class BoschReceptor extends Receptor {

	/**
	 * The final packet representation.
	 */
	private final static char FN = (char) 20; // DC4


	/**
	 * The Record Separator representation.
	 */
	private final static char RS = (char) 6; // ACK

	
	 /**
	 * The respond characters.
	 */
	private  static final String RC = "BSH";

	/**
	 * The keep alive character.
	 */
	private final static String HB = "@";


	public Protocol getProtocolInstance() {
		return new BoschProtocol();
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
