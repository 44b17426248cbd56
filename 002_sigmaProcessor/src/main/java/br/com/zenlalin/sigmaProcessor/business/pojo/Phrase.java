/*
 * Holds a phrase's numeric id, its text and a client code, all set and read through plain
 * accessors.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * A universal phrase: the text an event code is filed with.
 */
public class Phrase {

	private long id;
	private String description;
	/**
	 * Kept as text; nothing here checks or parses it.
	 */
	private String phraseUniversalClientCode;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhraseUniversalClientCode() {
		return phraseUniversalClientCode;
	}

	public void setPhraseUniversalClientCode(String phraseUniversalClientCode) {
		this.phraseUniversalClientCode = phraseUniversalClientCode;
	}
}
