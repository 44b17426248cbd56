/*
 * Holds the SQL Server statements for the RECEPCAO buffer. They insert raw lines by port or fully
 * parsed events, read batches by receptor, by company or by neither, count rows, and delete rows.
 * Refused input goes to EVENTO_RECUSADO instead. Reads return rows in CD_RECEPCAO order, and the
 * delete statements take those same keys.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;

public class ReceptedDataSQL {
	
	public static final String INSERT_TO_TRANSMITTER = " INSERT INTO RECEPCAO (NM_RECEBIDO, DT_RECEPCAO, TP_RECEPTORA, NM_PORTA) values (?, ?, ?, ?)";
	
	public static String GET_NUMBER_OF_EVENTS_IN_BUFFER = "SELECT COUNT(1) AS NUMERO_EVENTOS FROM RECEPCAO WITH(NOLOCK)";
	
	/**
	 * There are 37 columns and 37 placeholders (10 + 13 + 14). Parameter indexes follow the column
	 * order, so adding a column needs a matching ? in the same place.
	 */
	public static String INSERT_TO_PROCESS = "INSERT INTO " +
			"RECEPCAO (CD_CENTRAL, NM_EVENTO, " +
			"NU_PARTICAO, NU_AUXILIAR, NU_PORTA, " +
			"NU_RECEPTORA, NU_LINHA, NU_PROTOCOLO, " +
			"NU_GRUPO_RECEPTORA,TP_RECEPTORA, NM_RECEPTORA, " +
			"CD_EMPRESA, TP_RECEPCAO, CD_VIATURA_EVENTO, " +
			"NM_IDENTIFICADOR_PARTICAO, NM_FRASE_EVENTO, " +
			"CD_CLIENTE, CD_COLABORADOR_XDA, TX_LOG_GERENCIA, " +
			"CD_RECEPTORA, TP_TABELA_RECEPTORA, DT_RECEPCAO, " +
			"FG_RADIO, FG_FALHA_COMUNICACAO_POR_CLIENTE, CD_SYSTEM_5_IMAGEM_UNIQUE_ID," +
			"NM_M4_USER_ID, NM_M4_POINT, NM_M4_ROUTE_GROUP, " +
			"NM_M4_DEVICE, NM_M4_TIME, NM_M4_PHONE_LINE, " +
			"NM_M4_BATTERY, NM_M4_LEVEL, NM_M4_VALUE, " +
			"NM_M4_CUSTOM_FUNCTION, NM_M4_COMPLEMENT, NM_M4_COMPLEMENT2)" +
			" VALUES (?,?,?,?,?,?,?,?,?,?," +
			"?,?,?,?,?,?,?,?,?,?,?,?,?," +
			"?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	

	/**
	 * A TCPIP_RECEPTION binds a fourth parameter for DT_RECEPCAO. Every other type uses the
	 * server's getDate(), so the caller binds only three parameters.
	 */
	public static String mountInsertIntoRefusedEvents (Enumeration.ReceptionType type) {
		String sql = "INSERT INTO EVENTO_RECUSADO "   
				+ " (NM_RECEBIDO,NU_PORTA, TP_MOTIVO_RECUSA, DT_RECEPCAO) VALUES (?,?,?,";
		
		if (type == Enumeration.ReceptionType.TCPIP_RECEPTION) {
			sql += "?";
		} else {
			sql += "getDate()";
		}
		sql += ");"; 
		return sql;
	}

	/**
	 * getReceptionBatchSize is read once, at class load, so later changes to that setting do not
	 * affect this text. It takes the receptor code and the table type, and returns only rows with
	 * no company.
	 */
	public static String GET_RECEIVED_EVENTS_BY_RECEPTOR = new StringBuilder()
			.append("SELECT TOP ").append(SystemPropertiesUtils.getReceptionBatchSize()).append(" * ")
			.append("FROM RECEPCAO WITH(NOLOCK) ")
			.append("WHERE CD_RECEPTORA = ? AND TP_TABELA_RECEPTORA = ? AND CD_EMPRESA IS NULL ")
			.append("ORDER BY CD_RECEPCAO").toString();
	
	/**
	 * Its single parameter is CD_EMPRESA. The same batch-size limit is fixed when the class loads.
	 */
	public static String GET_RECEIVED_EVENTS_BY_COMPANY = new StringBuilder()
			.append("SELECT TOP ").append(SystemPropertiesUtils.getReceptionBatchSize()).append(" * ")
			.append("FROM RECEPCAO WITH(NOLOCK) ")
			.append("WHERE CD_EMPRESA = ? ORDER BY CD_RECEPCAO").toString();
	
	/**
	 * Places the batch size in the query
	 */
	public static String GET_RECEIVED_EVENTS_NULL_COMPANY = new StringBuilder()
			.append("SELECT TOP ").append(SystemPropertiesUtils.getReceptionBatchSize()).append(" * ")
			.append("FROM RECEPCAO WITH(NOLOCK) ")
			.append("WHERE CD_RECEPTORA IS NULL AND CD_EMPRESA IS NULL ORDER BY CD_RECEPCAO").toString();
	
	/**
	 * Has no TOP limit, so it returns every buffered row for the port, oldest key first.
	 */
	public static final String SELECT_BY_SERIAL_PORT = "SELECT CD_RECEPCAO, NM_RECEBIDO, DT_RECEPCAO, TP_RECEPTORA, NM_PORTA " +
			"FROM RECEPCAO WHERE NM_PORTA = ? ORDER BY CD_RECEPCAO";

	public static final String DELETE_BY_ID = "DELETE FROM RECEPCAO WHERE CD_RECEPCAO = ?";
	
	/**
	 * ids is a comma-separated list of CD_RECEPCAO values. An empty list gives IN ( ), which SQL
	 * Server rejects.
	 */
	public static String mountDeleteReceivedEvents(String ids) {
		return "DELETE FROM RECEPCAO WHERE CD_RECEPCAO IN (" + ids + " )";
	}
	
	/**
	 * Counts the same rows that GET_RECEIVED_EVENTS_BY_RECEPTOR pages through, but without its
	 * CD_EMPRESA IS NULL filter.
	 */
	public static String GET_NUMBER_OF_EVENTS_IN_BUFFER_FOR_RECEPTOR = "SELECT COUNT(1) AS NUMERO_EVENTOS FROM RECEPCAO WITH(NOLOCK) "
			+ "WHERE CD_RECEPTORA = ? AND TP_TABELA_RECEPTORA = ?";
}
