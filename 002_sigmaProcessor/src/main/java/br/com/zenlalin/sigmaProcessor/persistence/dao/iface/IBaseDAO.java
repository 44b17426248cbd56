/*
 * Base contract for every DAO: a settable JDBC connection plus close() from Closeable.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import java.io.Closeable;
import java.sql.Connection;

public interface IBaseDAO extends Closeable {
	
	public Connection getConnection();
	public void setConnection(Connection conn);
	
}
