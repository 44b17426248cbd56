/*
 * Pairs an id with a display name; equality and hashing use only the id.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import java.util.Objects;

/**
 * A company (EMPRESA). A null id stands for the "all companies" entry of the combos. Two
 * companies are equal when their ids are, whatever their names.
 */
public class Company {

	private Long id;
	private String name;

	public Company(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		// Objects.equals makes two null-id entries equal, and hashCode agrees, so a set or map
		// keeps just one of them.
		return obj instanceof Company && Objects.equals(id, ((Company) obj).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	/**
	 * The name, as shown in the combos.
	 */
	@Override
	public String toString() {
		return name;
	}
}
