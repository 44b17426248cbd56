package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

/**
 * Retrieve the igp8000 receptor instance and set proper configurations.
 * 
 * 
 */
public class Igp8000Receptor extends SurGardReceptor {
	
	/**
	 * Overrides getFN2 so that it no longer equals the inherited SurGard FN.
	 */
	public static final char FN2 = (char) 13;
	
	@Override
	public char getFN2() {
		return FN2;
	}

}
