/*
 * connect turns the URL into an H2 file URL, checks the schema once per URL under a lock, then
 * returns a proxy whose statements pass through the T-SQL rewriting.
 */
package com.microsoft.sqlserver.jdbc;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Stand-in for the Microsoft SQL Server JDBC driver (com.microsoft.sqlserver.jdbc.SQLServerDriver):
 * no SQL Server runs here, so it takes the program's jdbc:sqlserver://server:port;databaseName=name
 * URLs and hands on to an H2 database in MODE=MSSQLServer on this machine. The database name picks
 * the H2 database, kept under the folder of the system property sigma.h2.dir (default: sigmadb in
 * the working folder), with AUTO_SERVER=TRUE so that the processor and the emulator share it.
 * Server, port and credentials are not used. A new database gets the SQL Server built-ins the code
 * relies on (SQLServerFunctions, a SYSOBJECTS view) and then the Sigma schema shipped with the
 * program (SCHEMA on the classpath). Connections are wrapped so that H2 runs the T-SQL the code
 * sends (SQLServerSql, SQLServerStatement).
 */
public class SQLServerDriver implements Driver {

	private static final String PREFIX = "jdbc:sqlserver:";

	/** The Sigma schema, shipped with the processor. */
	private static final String SCHEMA = "classpath:/br/com/zenlalin/sigmaProcessor/persistence/sql/sigma.sql";

	/** H2 databases already checked for their schema by this JVM. */
	private static final Set<String> READY = new HashSet<String>();

	static {
		// The auto-server H2 opens for a second process listens on this machine only.
		if (System.getProperty("h2.bindAddress") == null) {
			System.setProperty("h2.bindAddress", "127.0.0.1");
		}
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String h2Url = toH2Url(url);
		// Fixed H2 credentials: the two pools of the program send the Sigma login in different
		// ways (with or without it), and H2 would refuse a user other than the creator.
		Connection h2 = DriverManager.getConnection(h2Url, "sa", "");
		try {
			createIfNew(h2Url, h2);
		} catch (SQLException e) {
			h2.close();
			throw e;
		}
		return (Connection) Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(),
				new Class<?>[] { Connection.class }, new ConnectionHandler(h2));
	}

	/**
	 * jdbc:sqlserver://server[:port][;property=value]... to the H2 file URL of its databaseName
	 * (property names are case-insensitive, as SQL Server's). Text compares without case, as with
	 * SQL Server's default collation.
	 */
	static String toH2Url(String url) throws SQLException {
		String database = null;
		String[] properties = url.substring(PREFIX.length()).split(";");
		for (int i = 1; i < properties.length; i++) {
			int eq = properties[i].indexOf('=');
			if (eq > 0 && properties[i].substring(0, eq).trim().equalsIgnoreCase("databaseName")) {
				database = properties[i].substring(eq + 1).trim();
			}
		}
		if (database == null || database.isEmpty()) {
			throw new SQLException("No databaseName in " + url);
		}
		File dir = new File(System.getProperty("sigma.h2.dir", "sigmadb"));
		return "jdbc:h2:file:" + new File(dir, database).getAbsolutePath()
				+ ";MODE=MSSQLServer;IGNORECASE=TRUE;AUTO_SERVER=TRUE";
	}

	/**
	 * A database without tables gets the built-ins and the Sigma schema.
	 */
	private static void createIfNew(String h2Url, Connection h2) throws SQLException {
		synchronized (READY) {
			if (READY.contains(h2Url)) {
				return;
			}
			Statement stmt = h2.createStatement();
			try {
				ResultSet rs = stmt.executeQuery(
						"SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'");
				rs.next();
				if (rs.getInt(1) == 0) {
					String functions = SQLServerFunctions.class.getName();
					stmt.execute("CREATE ALIAS CONVERT_108 FOR '" + functions + ".convert108'");
					stmt.execute("CREATE ALIAS CONVERT_112 FOR '" + functions + ".convert112'");
					stmt.execute("CREATE VIEW SYSOBJECTS AS SELECT TABLE_NAME AS NAME FROM INFORMATION_SCHEMA.TABLES"
							+ " WHERE TABLE_SCHEMA = 'PUBLIC'");
					stmt.execute("RUNSCRIPT FROM '" + SCHEMA + "'");
				}
			} finally {
				stmt.close();
			}
			READY.add(h2Url);
		}
	}

	/**
	 * Hands every call on to the H2 connection; statements come back wrapped (SQLServerStatement)
	 * or, when H2 runs their text once rewritten, as H2's own.
	 */
	private static final class ConnectionHandler implements InvocationHandler {

		private final Connection h2;

		ConnectionHandler(Connection h2) {
			this.h2 = h2;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (name.equals("equals")) {
				return proxy == args[0];
			}
			if (name.equals("hashCode")) {
				return System.identityHashCode(proxy);
			}
			if (name.equals("createStatement")) {
				Statement stmt = (Statement) call(method, args);
				return SQLServerStatement.wrap(Statement.class, h2, proxy, stmt, null, null);
			}
			if (name.equals("prepareStatement") || name.equals("prepareCall")) {
				List<String> texts = SQLServerSql.toH2((String) args[0]);
				args[0] = texts.isEmpty() ? "" : texts.get(0);
				if (texts.size() <= 1) {
					return call(method, args);
				}
				// A batch of statements: one H2 statement for each, the first made as asked.
				List<PreparedStatement> parts = new ArrayList<PreparedStatement>();
				parts.add((PreparedStatement) call(method, args));
				for (String text : texts.subList(1, texts.size())) {
					parts.add(h2.prepareStatement(text));
				}
				Class<?> type = name.equals("prepareCall") ? CallableStatement.class : PreparedStatement.class;
				return SQLServerStatement.wrap(type, h2, proxy, parts.get(0), parts, texts);
			}
			return call(method, args);
		}

		private Object call(Method method, Object[] args) throws Throwable {
			try {
				return method.invoke(h2, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		// Always empty here; Microsoft's driver describes its connection properties.
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		// Fixed at 1.0 here rather than the driver's release number.
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Microsoft's driver returns its package logger here; this one always throws.
		throw new SQLFeatureNotSupportedException();
	}
}
