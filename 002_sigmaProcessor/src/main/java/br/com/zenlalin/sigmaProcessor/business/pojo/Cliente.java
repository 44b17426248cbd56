/*
 * Wraps the boxed customer id, which is null until setId is called.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * The monitoring centre's customer number, as read from the stored key by ClienteDao.
 */
public class Cliente {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Nothing is buffered in this object, so there is nothing to write out.
	 */
	public void flush() {
	}
}
