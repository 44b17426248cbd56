/*
 * Gives every DAO one held JDBC connection, plus helpers that read nullable columns and close JDBC
 * resources. Subclasses prepare statements on getConnection(), so a connection must be set before
 * any query method runs. close() hands the DAO back to the pool rather than releasing anything.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IBaseDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Superclass of the DAOs. The connection is set from outside (DAOPool sets it on every borrow)
 * and is never closed here: its owner closes it.
 */
public class BaseDAO implements IBaseDAO {

	/**
	 * Null until setConnection is called; a subclass query run before that fails with
	 * NullPointerException at getConnection().prepareStatement.
	 */
	private Connection connection;

	@Override
	public Connection getConnection() {
		return connection;
	}

	@Override
	public void setConnection(Connection conn) {
		this.connection = conn;
	}

	/**
	 * Gives the DAO back to DAOPool, as DAOPool.returnDAO does; the connection stays open. This is
	 * what try-with-resources does with a borrowed DAO.
	 */
	@Override
	public void close() {
		DAOPool.getInstance().returnDAO(this);
	}

	/**
	 * Closes the result set, then the statement; either may be null.
	 */
	protected void closeResources(ResultSet rs, Statement stmt) throws SQLException {
		if (rs != null) {
			rs.close();
		}
		if (stmt != null) {
			stmt.close();
		}
	}

	/**
	 * Null when the column is NULL, where getInt would give 0.
	 */
	protected Integer readIntOrNullValue(ResultSet rs, String column) throws SQLException {
		int value = rs.getInt(column);
		// wasNull refers to the last column read, so it must come directly after getInt. For
		// example, a NULL column gives getInt 0, then wasNull true, so the result is null.
		return rs.wasNull() ? null : value;
	}

	/**
	 * Null when the column is NULL, where getLong would give 0.
	 */
	protected Long readLongOrNullValue(ResultSet rs, String column) throws SQLException {
		long value = rs.getLong(column);
		return rs.wasNull() ? null : value;
	}

	protected Date readDateOrNullValue(ResultSet rs, String column) throws SQLException {
		return getDateFromTimestamp(rs.getTimestamp(column));
	}

	/**
	 * A plain Date with the same instant, or null for null.
	 */
	protected Date getDateFromTimestamp(Timestamp timestamp) throws SQLException {
		// Timestamp.getTime keeps whole milliseconds, so nanoseconds below a millisecond are
		// dropped.
		return timestamp == null ? null : new Date(timestamp.getTime());
	}
}
