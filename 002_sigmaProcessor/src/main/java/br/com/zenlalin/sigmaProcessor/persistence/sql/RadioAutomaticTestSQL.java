/*
 * Holds the SQL for monitoring the X15 radio automatic test on DBCENTRAL rows with CTRL_CENTRAL =
 * 1 and FG_X15 = 1. One query finds failures and one clears the emitted date. Each GET_ADUST_*
 * select returns CD_CLIENTE and DT_HORARIO_CENTRAL from VIEW_CTRL_HORARIO_CENTRAL. Those values
 * feed the matching UPDATE, which takes the date first and the client second.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class RadioAutomaticTestSQL {
	
	/**
	 * This text is built once, when the class loads. A row with no emitted failure is due once the
	 * minutes since DT_TESTE_RADIO reach period plus tolerance; for example, 60 plus 10 makes it
	 * due at 70. A row with an emitted failure is due again once NU_INTERVALO_FALHA_RADIO minutes
	 * pass, but only if that interval is above 0.
	 */
	public static final String GET_RADIO_AUTOMATIC_TEST_FAILURES = new StringBuilder()
			.append("SELECT ID_EMPRESA, ID_CENTRAL, PARTICAO, CD_CLIENTE ")
			.append("FROM DBCENTRAL C WITH(NOLOCK) WHERE CTRL_CENTRAL = 1 AND FG_X15 = 1 ")
			.append("AND (((DT_EMITIDO_X15 IS NULL AND ")
			.append("DATEDIFF(mi, DT_TESTE_RADIO, "+CentralSQL.mountGetDate("c.cd_cliente ")+") >= (C.NU_PERIODO_TESTE_RADIO + C.NU_TOLERANCIA_FALHA_RADIO))) ")
			.append("OR (DT_EMITIDO_X15 IS NOT NULL AND DATEDIFF(mi, DT_EMITIDO_X15, "+CentralSQL.mountGetDate("c.cd_cliente ")+") >= C.NU_INTERVALO_FALHA_RADIO ")
			.append("AND C.NU_INTERVALO_FALHA_RADIO > 0)) ").toString(); 
	
	/**
	 * Nulling DT_EMITIDO_X15 moves the client back to the first branch of the failure query, where
	 * timing starts from DT_TESTE_RADIO.
	 */
	public static final String REMOVE_FAILURE_DATE = "UPDATE DBCENTRAL SET DT_EMITIDO_X15 = NULL WHERE CD_CLIENTE = ?";
	
	/**
	 * Selects clients whose test date is missing or later than the panel time in the view.
	 */
	public static String GET_ADUST_RADIO_AUTOMATIC_TEST_RECEIVED_DATE = "SELECT H.CD_CLIENTE, H.DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL H WITH(NOLOCK) "
			+ "INNER JOIN DBCENTRAL C WITH(NOLOCK) ON  H.CD_CLIENTE = C.CD_CLIENTE "
			+ "WHERE C.CTRL_CENTRAL = 1 AND FG_X15 = 1 AND "
			+ "(C.DT_TESTE_RADIO IS NULL "
			+ "     OR C.DT_TESTE_RADIO > H.DT_HORARIO_CENTRAL)";

	/**
	 * Selects clients whose test date is more than 20 days before the panel time.
	 */
	public static String GET_ADUST_RADIO_AUTOMATIC_TEST_RECEIVED_DATE_BIGGER_THAN_20_DAYS =  "SELECT H.CD_CLIENTE, H.DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL H WITH(NOLOCK) "
			+ "INNER JOIN DBCENTRAL C WITH(NOLOCK) ON  H.CD_CLIENTE = C.CD_CLIENTE "
			+ "WHERE C.CTRL_CENTRAL = 1 AND FG_X15 = 1 AND "
			+ "C.DT_TESTE_RADIO < dateadd(d,-20,H.DT_HORARIO_CENTRAL)";

	public static String ADUST_RADIO_AUTOMATIC_TEST_RECEIVED_DATE = "UPDATE DBCENTRAL SET DT_TESTE_RADIO = ? WHERE CD_CLIENTE = ?";

	/**
	 * Selects clients whose X15 emitted date is later than the panel time.
	 */
	public static String GET_ADUST_RADIO_AUTOMATIC_TEST_X15_GENERATION_DATE = "SELECT H.CD_CLIENTE, H.DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL H WITH(NOLOCK) "
			+ "INNER JOIN DBCENTRAL C WITH(NOLOCK) ON  H.CD_CLIENTE = C.CD_CLIENTE "
			+ "WHERE C.CTRL_CENTRAL = 1 AND FG_X15 = 1 "
			+ "AND C.DT_EMITIDO_X15 > H.DT_HORARIO_CENTRAL";

	public static String GET_ADUST_RADIO_AUTOMATIC_TEST_X15_GENERATION_DATE_BIGGER_THAN_20_DAYS = "SELECT H.CD_CLIENTE, H.DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL H WITH(NOLOCK) "
			+ "INNER JOIN DBCENTRAL C WITH(NOLOCK) ON  H.CD_CLIENTE = C.CD_CLIENTE "
			+ "WHERE C.CTRL_CENTRAL = 1 AND FG_X15 = 1 "
			+ "AND C.DT_EMITIDO_X15 < dateadd(d,-20,H.DT_HORARIO_CENTRAL)";

	public static String ADUST_RADIO_AUTOMATIC_TEST_X15_GENERATION_DATE = "UPDATE DBCENTRAL SET DT_EMITIDO_X15 = ? WHERE CD_CLIENTE = ?";
}
