/*
 * Holds the parameterized statement that inserts one CHAMADA_EVENTO row.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class ChamadaEventoSQL {
	/**
	 * The four placeholders bind in the listed column order, from index 1.
	 */
	public static final String INSERT = "INSERT INTO CHAMADA_EVENTO (CD_EVENTO, CD_CHAMADA, NU_TELEFONE, CD_USUARIO) VALUES (?,?,?,?)";
}
