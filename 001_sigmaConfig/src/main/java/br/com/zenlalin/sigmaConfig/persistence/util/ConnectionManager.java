/*
 * Opens a new JDBC connection on each call from the settings in config/sysgm, without pooling.
 */
package br.com.zenlalin.sigmaConfig.persistence.util;

import br.com.zenlalin.DadosBd;
import br.com.zenlalin.sigmaConfig.business.DadosBdFacade;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens connections to the Sigma database named in config/sysgm.
 */
public class ConnectionManager {

	/**
	 * A new connection, with the JDBC default of auto-commit on; the caller must close it. The URL
	 * is built as the processor's DataBaseConnectionPool.getRawConnection builds it.
	 */
	public static Connection getConnection() throws Exception {
		// Loads the SQL Server JDBC driver class first so DriverManager can find it; if the driver
		// jar is missing, this line fails with ClassNotFoundException.
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		DadosBd dados = DadosBdFacade.getDadosDB();
		return DriverManager.getConnection(dados.getUrl() + dados.getServerName() + ":" + dados.getPortNumber() + ";databasename=" + dados.getDatabaseName(), dados.getUserName(), dados.getPassword());
	}
}
