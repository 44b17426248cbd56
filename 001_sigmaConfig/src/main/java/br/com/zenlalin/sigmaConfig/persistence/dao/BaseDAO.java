/*
 * Base for DAOs such as ProxyDAO. It stores the given connection and never opens, commits or
 * closes it.
 */
package br.com.zenlalin.sigmaConfig.persistence.dao;

import java.sql.Connection;

/**
 * Holds the connection the DAO works on; the caller opens and closes it.
 */
public class BaseDAO {

	private Connection connection;

	public BaseDAO(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}
}
