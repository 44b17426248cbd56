/*
 * Runs one fixed update statement from UserSQL per call on the connection held by BaseDAO. Each
 * Statement is closed through try-with-resources and the row count is ignored; an SQLException
 * passes to the caller.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IUserDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.UserSQL;

import java.sql.Statement;

/**
 * Keeps the logged-in flags of the Sigma users in step with their keep-alives. The caller
 * commits.
 */
public class UserDAO extends BaseDAO implements IUserDAO {

	@Override
	public void handleKeepAlive() throws Exception {
		try (Statement stmt = getConnection().createStatement()) {
			stmt.executeUpdate(UserSQL.UPDATE_KEEP_ALIVE);
		}
	}

	/**
	 * Releases the events locked by users who are no longer logged in.
	 */
	@Override
	public void deleteUsuarioBloqueioEvento() throws Exception {
		try (Statement stmt = getConnection().createStatement()) {
			stmt.executeUpdate(UserSQL.DELETE_USUARIO_BLOQUEIO_EVENTO);
		}
	}
}
