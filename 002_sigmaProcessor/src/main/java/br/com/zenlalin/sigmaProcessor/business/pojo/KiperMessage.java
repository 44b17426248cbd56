/*
 * A plain holder filled through setters; two of its getters return primitives read from boxed
 * fields.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import java.util.Date;

/**
 * A message for the Kiper integration about one customer's event.
 */
public class KiperMessage {

	private Long clientId;
	private String auxiliary;
	private Date date;
	private String phrase;
	private Integer tpMensg;

	/**
	 * Unboxes clientId, so it throws NullPointerException when setClientId was never called or was
	 * given null.
	 */
	public long getClientId() {
		return clientId;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public String getAuxiliary() {
		return auxiliary;
	}

	public void setAuxiliary(String auxiliary) {
		this.auxiliary = auxiliary;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getPhrase() {
		return phrase;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}

	/**
	 * Unboxes like getClientId does: a null tpMensg throws NullPointerException here.
	 */
	public int getTpMensg() {
		return tpMensg;
	}

	public void setTpMensg(Integer tpMensg) {
		this.tpMensg = tpMensg;
	}
}
