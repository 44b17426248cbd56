package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurGardProtocol;

/**
 * Base for Igp8000Receptor, KPLarsIIReceptor and PPARelatus, which change only getFN2 or the
 * protocol.
 */
public class SurGardReceptor extends Receptor {
	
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
	public static final String RC = "SGRD";

	@Override
	public Protocol getProtocolInstance() {
		return new SurGardProtocol();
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
