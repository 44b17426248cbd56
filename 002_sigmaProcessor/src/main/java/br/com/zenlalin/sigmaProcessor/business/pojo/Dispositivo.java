/*
 * Wraps one device description, set once in the constructor and never changed.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * A personalized device of a customer, known by its description.
 */
public class Dispositivo {

	private String name;

	public Dispositivo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
