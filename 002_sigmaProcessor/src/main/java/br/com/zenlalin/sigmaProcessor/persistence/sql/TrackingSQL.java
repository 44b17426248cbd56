/*
 * Holds the SQL text used to insert one tracking row.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class TrackingSQL {

	/**
	 * Placeholders bind in order to TP_RASTREAMENTO, NM_REFERENCIA, TP_SITUACAO.
	 */
	public static final String INSERT_TRACKING = "INSERT INTO RASTREAMENTO (TP_RASTREAMENTO, NM_REFERENCIA, TP_SITUACAO) VALUES (?, ?, ?)";

}
