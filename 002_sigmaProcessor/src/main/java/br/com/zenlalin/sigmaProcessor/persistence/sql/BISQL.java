/*
 * Holds one SQL check for whether the five aggregation tables exist.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

/**
 * Selects used in BI
 */
public class BISQL {

	/**
	 * Each scalar subquery yields 1 when its table is in SYSOBJECTS and NULL when it is not, and
	 * adding NULL gives NULL, so the result is 5 only if all five exist.
	 */
	public static final String VERIFY_AGGREGATION_TABLES = "SELECT " + 
			"(SELECT 1 FROM SYSOBJECTS WHERE NAME='AGREGACAO_DESLOCAMENTOS') + " + 
			"(SELECT 1 FROM SYSOBJECTS WHERE NAME='AGREGACAO_EVENTOS') + " + 
			"(SELECT 1 FROM SYSOBJECTS WHERE NAME='AGREGACAO_EVENTOS_HORA') + " + 
			"(SELECT 1 FROM SYSOBJECTS WHERE NAME='AGREGACAO_EVENTOS_MOTIVO_ALARME') + " +
			"(SELECT 1 FROM SYSOBJECTS WHERE NAME='AGREGACAO_EVENTOS_OPERADOR_FECHAMENTO') ";
}
