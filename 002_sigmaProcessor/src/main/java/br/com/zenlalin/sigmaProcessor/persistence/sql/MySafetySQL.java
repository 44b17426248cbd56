/*
 * Holds SQL for the MySafety notification buffer, the user lookup, the notification history and
 * the central time for each user.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class MySafetySQL {
	
	/**
	 * Reads up to 100 rows, lowest NU_PRIORIDADE value first, with ties broken by buffer key.
	 */
	public static final String GET_MESSAGES = "SELECT TOP 100 * FROM MY_SAFETY_NOTIFICATION_BUFFER ORDER BY NU_PRIORIDADE, CD_MY_SAFETY_NOTIFICATION_BUFFER";
	
	/**
	 * The ids text goes in verbatim as the IN list, so it must be comma-separated keys.
	 */
	public static String mountDeleteMessages(String ids) {
		return "DELETE FROM MY_SAFETY_NOTIFICATION_BUFFER WHERE CD_MY_SAFETY_NOTIFICATION_BUFFER IN (" + ids + ")";
	}
	
	public static String GET_USER_NAME = "SELECT CD_MY_SAFETY_USUARIO, NM_NOME FROM MY_SAFETY_USUARIO WHERE NM_EMAIL = ? AND CD_EXCLUIDO = 0";
	public static String INSERT_NOTIFICATION_HISTORY = "INSERT INTO MY_SAFETY_NOTIFICATION_HISTORY(CD_MY_SAFETY_USUARIO, TP_TYPE, NM_MESSAGE, DT_INSERTED, NM_SENDER, FG_RECEBIDA)VALUES (?,?,?,?,?, ?)";
	/**
	 * Both queries join the user to the view through CD_CLIENTE; this one filters by email and the
	 * next by user key.
	 */
	public static String GET_CURRENT_DATETIME_USER = "SELECT U.CD_MY_SAFETY_USUARIO, C.dt_horario_central FROM VIEW_CTRL_HORARIO_CENTRAL C INNER JOIN MY_SAFETY_USUARIO U ON C.CD_CLIENTE = U.CD_CLIENTE WHERE U.NM_EMAIL = ? ";
	public static String GET_CURRENT_DATETIME_USER_BY_ID = "SELECT U.CD_MY_SAFETY_USUARIO, C.dt_horario_central FROM VIEW_CTRL_HORARIO_CENTRAL C INNER JOIN MY_SAFETY_USUARIO U ON C.CD_CLIENTE = U.CD_CLIENTE WHERE U.CD_MY_SAFETY_USUARIO = ? ";
	
}
