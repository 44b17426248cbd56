/*
 * A plain holder of a row id and colour text, both changeable through setters; the id is a
 * primitive, so it is zero until set.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * A new background colour for one HISTORICO row.
 */
public class EventColorChange {

	private long id;
	private String color;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
