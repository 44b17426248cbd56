/*
 * Holds a user's id, name and attendant id; the id has a setter but no getter.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * A Sigma user (USUARIO) and the attendant (COLABORADOR) it stands for.
 */
public class User {

	private Long id;
	private String name;
	/**
	 * A primitive, so it is zero until setAttendantId is called.
	 */
	private long attendantId;

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getAttendantId() {
		return attendantId;
	}

	public void setAttendantId(long attendantId) {
		this.attendantId = attendantId;
	}
}
