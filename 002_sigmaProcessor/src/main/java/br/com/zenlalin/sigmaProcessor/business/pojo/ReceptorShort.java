/*
 * Holds a receptor's identity and company scope. The scope is a flag for all companies plus an
 * explicit id list, and the two are set independently.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The few receptor fields the processing threads need: id, table, port and the ids of the
 * companies it serves. The company list starts empty.
 */
public class ReceptorShort {

	private Long id;
	/**
	 * The port is text, not a number.
	 */
	private String port;
	private ReceptorTable receptorTable;
	private boolean allCompanies;
	private List<Long> companies = new ArrayList<>();

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public ReceptorTable getReceptorTable() {
		return receptorTable;
	}

	public void setReceptorTable(ReceptorTable receptorTable) {
		this.receptorTable = receptorTable;
	}

	public boolean isAllCompanies() {
		return allCompanies;
	}

	public void setAllCompanies(boolean allCompanies) {
		this.allCompanies = allCompanies;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this receptor.
	 */
	public List<Long> getCompanies() {
		return companies;
	}

	/**
	 * Replaces the list reference; a null passed in is stored as is and later returned by
	 * getCompanies.
	 */
	public void setCompanies(List<Long> companies) {
		this.companies = companies;
	}
}
