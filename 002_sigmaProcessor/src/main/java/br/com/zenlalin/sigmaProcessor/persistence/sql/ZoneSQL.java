/*
 * Three lookups returning every dbEVENTO column: by CD_EVENTO, by client plus ID_EVENTO, and by
 * DS_BUTTON_RONDA.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class ZoneSQL {

	public static final String GET_ZONE_BY_ID = "SELECT * FROM dbEVENTO WHERE CD_EVENTO = ?";
	public static final String GET_ZONE_BY_CENTRAL_AND_AUXILIARY = "SELECT * FROM dbEVENTO WHERE CD_CLIENTE = ? AND ID_EVENTO = ?";
	public static final String GET_ZONE_BY_BUTTON_CODE = "SELECT * FROM DBEVENTO WHERE DS_BUTTON_RONDA = ?";
	
}
