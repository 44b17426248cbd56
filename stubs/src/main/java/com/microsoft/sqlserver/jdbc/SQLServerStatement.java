/*
 * A plain Statement given a multi-statement text runs each part on a new H2 statement. A prepared
 * batch runs its parts in turn. Parameter indexes are moved to the part holding them by the
 * offsets. The gathered results are then served in order until the next execute.
 */
package com.microsoft.sqlserver.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the SQL Server driver stand-in (see SQLServerDriver): a Statement, or a
 * PreparedStatement/CallableStatement whose text is a batch of several statements, over H2. Texts
 * are rewritten for H2 (SQLServerSql). A batch runs its statements in turn on execute, and its
 * results, update counts and result sets, are then read in order with getUpdateCount,
 * getResultSet and getMoreResults, as from SQL Server; the parameters of a prepared batch go to
 * the statement holding them. All other calls go to the H2 statement.
 */
final class SQLServerStatement implements InvocationHandler {

	private final Connection h2;
	private final Object connection;
	private final Statement statement;
	/** H2 statements of a prepared batch, or null for a plain Statement. */
	private final List<PreparedStatement> parts;
	/** Number of parameters before each part. */
	private final int[] offsets;
	/** H2 statements opened to run a batch given to a plain Statement. */
	private final List<Statement> opened = new ArrayList<Statement>();
	/** Results of the last batch run, ResultSet or Integer; null when H2 gave them itself. */
	private List<Object> results;
	private int current;

	private SQLServerStatement(Connection h2, Object connection, Statement statement,
			List<PreparedStatement> parts, List<String> texts) {
		this.h2 = h2;
		this.connection = connection;
		this.statement = statement;
		this.parts = parts;
		this.offsets = parts == null ? null : new int[parts.size()];
		for (int i = 1; parts != null && i < parts.size(); i++) {
			offsets[i] = offsets[i - 1] + SQLServerSql.parameters(texts.get(i - 1));
		}
	}

	/**
	 * A proxy of the given Statement interface over the H2 statement, or over the parts of a
	 * prepared batch (texts: their SQL).
	 */
	static Object wrap(Class<?> type, Connection h2, Object connection, Statement statement,
			List<PreparedStatement> parts, List<String> texts) {
		return Proxy.newProxyInstance(SQLServerStatement.class.getClassLoader(), new Class<?>[] { type },
				new SQLServerStatement(h2, connection, statement, parts, texts));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		int argCount = args == null ? 0 : args.length;
		if (name.equals("equals")) {
			return proxy == args[0];
		}
		if (name.equals("hashCode")) {
			return System.identityHashCode(proxy);
		}
		if (name.equals("getConnection")) {
			return connection;
		}
		boolean execute = name.equals("execute") || name.equals("executeQuery") || name.equals("executeUpdate");
		if (parts == null && argCount > 0 && args[0] instanceof String
				&& (name.startsWith("execute") || name.equals("addBatch"))) {
			List<String> texts = SQLServerSql.toH2((String) args[0]);
			if (execute && texts.size() > 1) {
				closeOpened();
				for (int i = 0; i < texts.size(); i++) {
					opened.add(h2.createStatement());
				}
				return run(name, opened, texts);
			}
			results = null;
			args[0] = join(texts);
		}
		if (parts != null) {
			if (execute && argCount == 0) {
				return run(name, parts, null);
			}
			if (name.startsWith("set") && argCount > 1 && args[0] instanceof Integer
					&& method.getDeclaringClass() != Statement.class) {
				int index = (Integer) args[0];
				int part = parts.size() - 1;
				while (part > 0 && offsets[part] >= index) {
					part--;
				}
				args[0] = index - offsets[part];
				return call(parts.get(part), method, args);
			}
			if (name.startsWith("set") || name.equals("clearParameters") || name.equals("close")) {
				for (PreparedStatement part : parts) {
					call(part, method, args);
				}
				return null;
			}
		}
		if (results != null) {
			Object result = current < results.size() ? results.get(current) : null;
			if (name.equals("getResultSet")) {
				return result instanceof ResultSet ? result : null;
			}
			if (name.equals("getUpdateCount")) {
				return result instanceof Integer ? result : -1;
			}
			if (name.equals("getMoreResults")) {
				if (result instanceof ResultSet && (argCount == 0 || (Integer) args[0] != Statement.KEEP_CURRENT_RESULT)) {
					((ResultSet) result).close();
				}
				current++;
				return current < results.size() && results.get(current) instanceof ResultSet;
			}
		}
		if (name.equals("close")) {
			closeOpened();
		}
		return call(statement, method, args);
	}

	/**
	 * Runs each statement of a batch and keeps its result; answers as the execute method called.
	 */
	private Object run(String name, List<? extends Statement> statements, List<String> texts) throws SQLException {
		results = new ArrayList<Object>();
		current = 0;
		for (int i = 0; i < statements.size(); i++) {
			Statement stmt = statements.get(i);
			boolean resultSet = texts == null ? ((PreparedStatement) stmt).execute() : stmt.execute(texts.get(i));
			results.add(resultSet ? stmt.getResultSet() : (Object) stmt.getUpdateCount());
		}
		if (name.equals("executeQuery")) {
			for (Object result : results) {
				if (result instanceof ResultSet) {
					return result;
				}
			}
			throw new SQLException("The statement did not return a result set.");
		}
		if (name.equals("executeUpdate")) {
			// When the first result is a result set this gives -1, whereas Microsoft's driver
			// throws on an executeUpdate that produces a result set.
			return results.get(0) instanceof Integer ? results.get(0) : -1;
		}
		return results.get(0) instanceof ResultSet;
	}

	private void closeOpened() throws SQLException {
		for (Statement stmt : opened) {
			stmt.close();
		}
		opened.clear();
		results = null;
	}

	private static String join(List<String> texts) {
		StringBuilder sql = new StringBuilder();
		for (String text : texts) {
			sql.append(sql.length() == 0 ? "" : "; ").append(text);
		}
		return sql.toString();
	}

	private static Object call(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
