/*
 * SQL text for the proxy settings in DBCONFIG; the parameter order in UPDATE_PROXY must match the
 * indexes set in ProxyDAO.
 */
package br.com.zenlalin.sigmaConfig.persistence.sql;

public class SQLProxy {

	/**
	 * Having no WHERE clause, it updates every row of DBCONFIG.
	 */
	public static final String UPDATE_PROXY = "UPDATE DBCONFIG SET NM_HOST_PROXY = ?, NU_PORTA_PROXY = ?, NM_USERNAME_PROXY = ?, BN_SENHA_PROXY = ?, FG_PROXY = ? ";
	
	public static final String GET_DADOS_PROXY = "SELECT FG_PROXY,NM_HOST_PROXY, NU_PORTA_PROXY, NM_USERNAME_PROXY, BN_SENHA_PROXY FROM DBCONFIG";
	
	public static final String FIELDS_EXIST = "SELECT * FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'DBCONFIG' AND (COLUMN_NAME = 'BN_SENHA_PROXY' OR COLUMN_NAME = 'NM_HOST_PROXY' OR COLUMN_NAME = 'NU_PORTA_PROXY' OR COLUMN_NAME = 'NM_USERNAME_PROXY' OR COLUMN_NAME = 'FG_PROXY')";
}
