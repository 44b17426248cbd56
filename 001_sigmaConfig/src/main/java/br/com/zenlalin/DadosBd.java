/*
 * Serializable holder for the six values that ConnectionManager.getConnection joins into a JDBC
 * URL and login. DadosBdFacade.storeDadosBd writes it, and
 * SigmaConfiguration.getDataBaseConfiguration reads it back unchanged, as the round-trip test
 * shows.
 */
package br.com.zenlalin;

import java.io.Serializable;

/**
 * Connection settings of the Sigma database, sealed into config/sysgm by DadosBdFacade. The
 * connection URL is built as url + serverName + ":" + portNumber + ";databasename=" + databaseName,
 * so url holds the JDBC prefix, e.g. "jdbc:sqlserver://".
 */
public class DadosBd implements Serializable {

	/**
	 * Fixed so that a config/sysgm written by one build still deserializes in another while the
	 * fields stay compatible; changing it makes older files fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	private String serverName;
	/**
	 * Kept as text and appended unchanged after ":", so "1433" yields
	 * "...localhost:1433;databasename=...".
	 */
	private String portNumber;
	private String databaseName;
	private String userName;
	private String password;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(String portNumber) {
		this.portNumber = portNumber;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
