/*
 * MCDI receptor identical to McdiReceptor except that getFN2 returns 20.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

/**
 * Kripton MCDI receptor
 */
public class KryptonMCDI extends McdiReceptor {

	public KryptonMCDI() {
		super();
	}
	
	public char getFN2() {
		return 20;
	}
}
