package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.AdemcoProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;

/**
 * Retrieve the Ademco receptor instance and set default Ademco configurations.
 * 
 * 
 */
public class AdemcoReceptor extends Receptor {

	/**
	 * The final packet representation.
	 */
	public final static char FN = (char) 13;

	/**
	 * The Record Separator representation.
	 */
	public final static char RS = (char) 6;

	/**
	 * The keep alive character.
	 */
	public final static String HB = "OKAY";

	/**
	 * The second keep alive character.
	 */
	public final static String HB2 = "TEST";
	
	public final static String RC = "ADMC";

	public final static String DISCARD_DX1 = String
			.valueOf((char) 10);

	@Override
	public Protocol getProtocolInstance() {
		return new AdemcoProtocol();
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
	 * Overrides Receptor's placeholder default, so every Ademco-derived receptor gets a real
	 * second keep-alive string.
	 */
	@Override
	public String getHB2() {
		return HB2;
	}
}
