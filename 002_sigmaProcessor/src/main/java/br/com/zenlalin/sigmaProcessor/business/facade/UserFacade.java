/*
 * Calls handleKeepAlive and then deleteUsuarioBloqueioEvento on one user DAO and commits once, so
 * both take effect together. Try-with-resources closes the DAO and the connection, and any
 * exception propagates unchanged.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IUserDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;

import java.sql.Connection;

public class UserFacade {

    public void handleKeepAlive() throws Exception {
        try (Connection con = DataBaseConnectionPool.getSigmaConnection(); IUserDAO dao = DAOPool.getInstance().borrowUserDAO(con);) {
            try {
                dao.handleKeepAlive();
                dao.deleteUsuarioBloqueioEvento();
                con.commit();
            } catch (Exception e) {
                throw e;
            }
        }
    }
}
