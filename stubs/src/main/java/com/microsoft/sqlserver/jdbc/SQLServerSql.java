/*
 * toH2 cuts a batch at semicolons outside quoted strings. It rewrites CONVERT, DATEDIFF and
 * DATEADD calls, nested ones included, and alias DELETE joins in each statement. parameters counts
 * ? markers with the same quote skipping, so markers inside literals are ignored.
 */
package com.microsoft.sqlserver.jdbc;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the SQL Server driver stand-in (see SQLServerDriver): the few T-SQL forms H2's
 * MSSQLServer mode refuses, rewritten into forms H2 runs with the same result. Everything else
 * goes to H2 as the program wrote it.
 * <ul>
 * <li>a batch "a; b" is split into its statements (SQLServerStatement returns their results in
 * turn);</li>
 * <li>CONVERT(varchar(n), x, 108) becomes CONVERT_108(x), a TIME (so that, as in SQL Server,
 * comparing it works and adding it to a datetime gives that time of day), and CONVERT(varchar(n),
 * x, 112) becomes CONVERT_112(x), the 'yyyymmdd' text (see SQLServerFunctions);</li>
 * <li>an integer given as a date to DATEDIFF/DATEADD (0 = 1900-01-01) becomes that timestamp;</li>
 * <li>DELETE alias FROM table alias JOIN ... WHERE ... deletes the same rows by _ROWID_.</li>
 * </ul>
 */
final class SQLServerSql {

	private static final String DAY_ZERO = "TIMESTAMP '1900-01-01 00:00:00'";

	private static final Pattern CALL = Pattern.compile("(?i)(CONVERT|DATEDIFF|DATEADD)\\s*\\(");

	private static final Pattern DELETE_JOIN = Pattern
			.compile("(?is)\\s*DELETE\\s+(\\w+)\\s+FROM\\s+(\\w+)\\s+(?:AS\\s+)?(\\w+)(\\s.*)");

	private SQLServerSql() {
	}

	/**
	 * The statements of a T-SQL batch, each rewritten for H2; empty ones (as after a final ';')
	 * are dropped.
	 */
	static List<String> toH2(String sql) {
		List<String> statements = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i <= sql.length(); i++) {
			if (i < sql.length() && sql.charAt(i) == '\'') {
				i = endOfString(sql, i) - 1;
			} else if (i == sql.length() || sql.charAt(i) == ';') {
				String statement = sql.substring(start, i);
				if (!statement.trim().isEmpty()) {
					statements.add(rewriteDeleteJoin(rewriteCalls(statement)));
				}
				start = i + 1;
			}
		}
		return statements;
	}

	/** Number of ? parameters in a statement. */
	static int parameters(String sql) {
		int count = 0;
		for (int i = 0; i < sql.length(); i++) {
			if (sql.charAt(i) == '\'') {
				i = endOfString(sql, i) - 1;
			} else if (sql.charAt(i) == '?') {
				count++;
			}
		}
		return count;
	}

	private static String rewriteCalls(String sql) {
		StringBuilder out = new StringBuilder();
		Matcher m = CALL.matcher(sql);
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c == '\'') {
				int end = endOfString(sql, i);
				out.append(sql, i, end);
				i = end;
				continue;
			}
			if ((i == 0 || !Character.isJavaIdentifierPart(sql.charAt(i - 1))) && m.region(i, sql.length()).lookingAt()) {
				int close = closingParenthesis(sql, m.end() - 1);
				if (close < 0) {
					break;
				}
				List<String> args = arguments(sql.substring(m.end(), close));
				out.append(rewriteCall(m.group(1).toUpperCase(Locale.ROOT), args, sql.substring(i, m.end())));
				i = close + 1;
				continue;
			}
			out.append(c);
			i++;
		}
		return out.append(sql.substring(i)).toString();
	}

	private static String rewriteCall(String function, List<String> args, String head) {
		if (function.equals("CONVERT") && args.size() == 3) {
			String style = args.get(2).trim();
			if (style.equals("108") || style.equals("112")) {
				return "CONVERT_" + style + "(" + args.get(1) + ")";
			}
		}
		// The date arguments: DATEDIFF(part, from, to), DATEADD(part, number, date).
		int firstDate = function.equals("DATEDIFF") ? 1 : function.equals("DATEADD") ? 2 : args.size();
		for (int a = firstDate; a < args.size(); a++) {
			String arg = args.get(a).trim();
			if (arg.matches("-?\\d+")) {
				args.set(a, arg.equals("0") ? DAY_ZERO : "DATEADD(dd, " + arg + ", " + DAY_ZERO + ")");
			}
		}
		StringBuilder out = new StringBuilder(head);
		for (int a = 0; a < args.size(); a++) {
			out.append(a == 0 ? "" : ",").append(args.get(a));
		}
		return out.append(')').toString();
	}

	/** The top-level arguments of a call, each rewritten. */
	private static List<String> arguments(String list) {
		List<String> args = new ArrayList<String>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i < list.length(); i++) {
			char c = list.charAt(i);
			if (c == '\'') {
				i = endOfString(list, i) - 1;
			} else if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (c == ',' && depth == 0) {
				args.add(rewriteCalls(list.substring(start, i)));
				start = i + 1;
			}
		}
		args.add(rewriteCalls(list.substring(start)));
		return args;
	}

	private static String rewriteDeleteJoin(String sql) {
		Matcher m = DELETE_JOIN.matcher(sql);
		if (!m.matches() || !m.group(1).equalsIgnoreCase(m.group(3))) {
			return sql;
		}
		return "DELETE FROM " + m.group(2) + " WHERE _ROWID_ IN (SELECT " + m.group(1) + "._ROWID_ FROM "
				+ m.group(2) + " " + m.group(3) + m.group(4) + ")";
	}

	private static int closingParenthesis(String sql, int open) {
		int depth = 0;
		for (int i = open; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				i = endOfString(sql, i) - 1;
			} else if (c == '(') {
				depth++;
			} else if (c == ')' && --depth == 0) {
				return i;
			}
		}
		return -1;
	}

	/** Index just past the string literal opening at start ('' inside it is a quote). */
	private static int endOfString(String sql, int start) {
		int i = start + 1;
		while (i < sql.length()) {
			if (sql.charAt(i) == '\'') {
				if (i + 1 < sql.length() && sql.charAt(i + 1) == '\'') {
					i += 2;
					continue;
				}
				return i + 1;
			}
			i++;
		}
		return sql.length();
	}
}
