/*
 * Holds the query that reads a line description by NU_RECEPTORA and NU_LINHA.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class LineSQL {
	public static final String GET_LINE_DESCRIPTION = "SELECT NM_DESCRICAO FROM LINHA WITH(NOLOCK) WHERE NU_RECEPTORA = ? AND NU_LINHA = ?";
}
