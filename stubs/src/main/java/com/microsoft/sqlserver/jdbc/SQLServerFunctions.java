/*
 * Unlike SQL Server's CONVERT style 108, which gives text, convert108 returns a LocalTime.
 */
package com.microsoft.sqlserver.jdbc;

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

	/** CONVERT(varchar, date, 108): the time of day to the second. */
	public static LocalTime convert108(LocalDateTime date) {
		return date == null ? null : date.toLocalTime().withNano(0);
	}

	/** CONVERT(varchar, date, 112): the date as yyyymmdd. */
	public static String convert112(LocalDateTime date) {
		return date == null ? null : date.format(YYYYMMDD);
	}
}
