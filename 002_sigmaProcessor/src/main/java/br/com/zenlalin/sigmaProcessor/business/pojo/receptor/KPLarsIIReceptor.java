package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

/**
 * Retrieve the KPLarsII receptor instance and set proper configurations.
 * 
 * 
 */
public class KPLarsIIReceptor extends SurGardReceptor {
	
	public KPLarsIIReceptor() {}

	/**
	 * Same value as Igp8000Receptor.FN2, returned directly instead of through a constant.
	 */
	public char getFN2() {
		return 13;
	}

}
