/*
 * Holds a user's id and name; the id is boxed but set from a long, so null means it was never set.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * A MySafety app user.
 */
public class MySafetyUser {

	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
