/*
 * Wraps the list of accepted event ids, read back as strings; null until setIds is called.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import java.util.List;

/**
 * SigmaX's answer to an event replication: the ids of the events it took. Read from JSON.
 */
public class SigmaXEventReceptionResponse {

	private List<String> ids;

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}
}
