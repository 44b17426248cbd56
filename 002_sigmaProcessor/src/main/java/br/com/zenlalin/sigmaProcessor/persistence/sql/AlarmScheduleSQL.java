/*
 * Holds SQL text for holiday lookups and customer schedule reads.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

import java.util.Calendar;

public class AlarmScheduleSQL {

	public static final String IS_HOLIDAY = "SELECT DESCRICAO FROM DBFERIADO WHERE DATA = ?";
	public static final String GET_DATE = "SELECT GETDATE() as DATA_ATUAL";	

	/**
	 * Inlines the date parts. Calendar months are zero-based, so MONTH 2 becomes 3, and day 15
	 * gives DAY(DATA) >= 15 AND < 16. Annual rows match any year; type 1 must match the state,
	 * type 2 the city, and type 0 always passes.
	 */
	public static String mountIsHoliday(Calendar calendar, Long idCity, String state) {
		// >= and <
		String sql = "SELECT DESCRICAO FROM DBFERIADO WHERE ";
		sql += "((FG_ANUAL = 1) OR (YEAR(DATA) = " + calendar.get(Calendar.YEAR) + ")) ";
		sql += " AND MONTH(DATA) = " + (calendar.get(Calendar.MONTH) + 1) + " AND DAY(DATA) >=" + calendar.get(Calendar.DAY_OF_MONTH)
				+ " AND DAY(DATA) <" + (calendar.get(Calendar.DAY_OF_MONTH) + 1) + " AND  ((CD_ESTADO = '" + quoteLiteral(state) + "'"
				+ " AND TP_FERIADO = 1) OR (CD_CIDADE = " + idCity + " AND TP_FERIADO = 2) OR (TP_FERIADO = 0))";
		return sql;
	}

	/**
	 * Doubles single quotes for the inline state literal; a null state becomes the text null.
	 */
	private static String quoteLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	public static String mountSelectSchedule(String field) {
		return "SELECT " + field + " FROM DBHORARIO WHERE DIA = ? AND CD_CLIENTE = ?";
	}
	


	
}
