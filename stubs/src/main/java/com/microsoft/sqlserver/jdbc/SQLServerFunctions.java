package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * Part of the SQL Server driver stand-in (see SQLServerDriver): SQL Server built-in functions H2
 * lacks, made H2 functions (CREATE ALIAS) in each new database.
 */
public final class SQLServerFunctions {

	private static final DateTimeFormatter YYYYMMDD = DateTimeFormatter.ofPattern("yyyyMMdd");

	private SQLServerFunctions() {
	}

	/**
	 * IDENT_CURRENT('table'): the last identity value made for the table by any session, its seed
	 * while none was made; null for a table without identity column.
	 */
	public static Long identCurrent(Connection con, String table) throws SQLException {
		PreparedStatement ps = con.prepareStatement("SELECT IDENTITY_BASE, IDENTITY_START, IDENTITY_INCREMENT"
				+ " FROM INFORMATION_SCHEMA.COLUMNS WHERE UPPER(TABLE_NAME) = UPPER(?) AND IS_IDENTITY = 'YES'");
		try {
			ps.setString(1, table);
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				return null;
			}
			long next = rs.getLong(1);
			long start = rs.getLong(2);
			return next == start ? start : next - rs.getLong(3);
		} finally {
			ps.close();
		}
	}

	/** CONVERT(varchar, date, 108): the time of day to the second. */
	public static LocalTime convert108(LocalDateTime date) {
		return date == null ? null : date.toLocalTime().withNano(0);
	}

	/** CONVERT(varchar, date, 112): the date as yyyymmdd. */
	public static String convert112(LocalDateTime date) {
		return date == null ? null : date.format(YYYYMMDD);
	}
}
