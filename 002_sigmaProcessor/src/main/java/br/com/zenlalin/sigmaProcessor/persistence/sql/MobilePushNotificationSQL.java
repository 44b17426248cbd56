/*
 * Holds SQL to read, add and delete rows in the mobile notification buffer, lowest key first and
 * 100 at a time.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class MobilePushNotificationSQL {

	public static final String GET_MESSAGES = "SELECT TOP 100 * FROM SIGMA_MOBILE_NOTIFICATION_BUFFER ORDER BY CD_SIGMA_MOBILE_NOTIFICATION_BUFFER";
	public static final String INSERT = "INSERT INTO SIGMA_MOBILE_NOTIFICATION_BUFFER(NM_DESCRICAO, NU_TELEFONE_CELULAR, TP_TIPO) VALUES (?, ?, ?)";
	
	/**
	 * The ids text is spliced in verbatim, so it must be a comma-separated key list.
	 */
	public static String mountDeleteMessages(String ids) {
		return "DELETE FROM SIGMA_MOBILE_NOTIFICATION_BUFFER WHERE CD_SIGMA_MOBILE_NOTIFICATION_BUFFER IN (" + ids + ")";
	}
}
