/*
 * Holds an unfiltered, unordered query for every CD_EMPRESA value in EMPRESA.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

/**
 * Company entity SQL.
 *
 */
public class CompanySQL {
	public static final String GET_COMPANIES_IDS = "SELECT CD_EMPRESA FROM EMPRESA";
}
