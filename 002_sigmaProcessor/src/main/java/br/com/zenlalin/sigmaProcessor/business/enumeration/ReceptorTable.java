/*
 * Maps receptor type numbers to the database table that holds each receptor kind; UNKNOWN has no
 * table.
 */
package br.com.zenlalin.sigmaProcessor.business.enumeration;

public enum ReceptorTable {

	SERIAL(1, "RECEPTORA_SERIAL"), TCPIP(2, "RECEPTORA_TCPIP"), GPRS(3, "RECEPTORA_GPRS"), UNKNOWN(4, null);

	private final int type;
	private final String table;

	ReceptorTable(int type, String table) {
		this.type = type;
		this.table = table;
	}

	/**
	 * Scans all values in order; a type with no match, such as 7, returns null rather than
	 * UNKNOWN.
	 */
	public static ReceptorTable getReceptorTable(int type) {
		for (ReceptorTable receptorTable : ReceptorTable.values()) {
			if (receptorTable.type == type)
				return receptorTable;
		}

		return null;
	}

	public int getType() {
		return type;
	}

	public String getTable() {
		return table;
	}
}
