/*
 * Static entry point that reads the proxy settings through a ProxyDAO built on the caller's
 * connection.
 */
package br.com.zenlalin.sigmaConfig.business;

import br.com.zenlalin.ProxyConfiguration;
import br.com.zenlalin.sigmaConfig.persistence.dao.ProxyDAO;

import java.sql.Connection;

public class ProxyConfigurationFacade {

    /**
     * The proxy settings of the DBCONFIG row, or null when the table has no rows.
     */
    public static ProxyConfiguration getProxyConfiguration(Connection con) throws Exception {
        // A new DAO on every call, so nothing is cached between calls.
        return new ProxyDAO(con).getDadosProxy();
    }
}
