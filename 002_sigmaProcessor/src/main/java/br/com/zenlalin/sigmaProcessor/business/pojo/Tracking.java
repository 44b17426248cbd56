/*
 * Exposes a tracking type, reference and status through getters only; the class declares no
 * setters and no constructor.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * A RASTREAMENTO row: tracking type, reference and situation.
 */
public class Tracking {

	private int type;
	private String reference;
	private int status;

	public int getType() {
		return type;
	}

	public String getReference() {
		return reference;
	}

	public int getStatus() {
		return status;
	}
}
