/*
 * Holds an event detail text together with its annulled flag.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * The description of an event's sensor or phrase complement, and whether the zone is annulled.
 */
public class DetalheEvento {

	/**
	 * Fixed at construction; there is no setter.
	 */
	private String descricao;
	/**
	 * The constructor leaves it false; only setAnulado changes it.
	 */
	private boolean anulado;

	public DetalheEvento(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public boolean isAnulado() {
		return anulado;
	}

	public void setAnulado(boolean anulado) {
		this.anulado = anulado;
	}
}
