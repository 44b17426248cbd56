/*
 * SQL for the receiver table RECEPTORA_TCPIP and its company links, mostly fixed strings with ?
 * placeholders plus two methods that splice values into the text. Keep-alive tracking runs as a
 * cycle: UPDATE_LAST_RECEPTION_TIME marks a receiver connected and clears DT_FALHA_KEEPALIVE,
 * VERIFY_KEEP_ALIVE_FAILURES finds silent receivers whose failure time is null, and
 * mountUpdateKeepAliveFailure stamps them, so each is flagged once until it receives again.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

public class TransmitterSQL {
	
	/**
	 * Two statements in one batch: the insert, then IDENT_CURRENT returning the last identity
	 * generated for the table, which is taken as the new receiver id.
	 */
	public final static String INSERT = "INSERT INTO RECEPTORA_TCPIP(NM_APELIDO, NM_PORTA, "
			+ "FG_ALL_COMPANIES, CD_CENTRAL_INFORMA_ERRO, NU_PARTICAO_INFORMA_ERRO,"
			+ "TP_TRANSMISSOR, NM_IP_RECEPTORA, NU_FUSO_HORARIO, NM_IP_RECEPTORA_REDUNDANCIA, "
			+ "NM_PORTA_REDUNDANCIA, NM_KEY, FG_RADIO, NU_KEEP_ALIVE, NM_PORTA_IMAGENS, NM_PORTA_IMAGENS_REDUNDANCIA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);"
			+ "SELECT IDENT_CURRENT('RECEPTORA_TCPIP');";

	/**
	 * Same fifteen columns in INSERT's order; the receiver id binds sixteenth.
	 */
	public final static String UPDATE = "UPDATE RECEPTORA_TCPIP SET NM_APELIDO =  ?, NM_PORTA = ?, " +
			"FG_ALL_COMPANIES = ?, CD_CENTRAL_INFORMA_ERRO = ?, NU_PARTICAO_INFORMA_ERRO = ?, " + 
			" TP_TRANSMISSOR = ?, NM_IP_RECEPTORA = ?, NU_FUSO_HORARIO = ?, NM_IP_RECEPTORA_REDUNDANCIA = ?, NM_PORTA_REDUNDANCIA = ?, NM_KEY = ?, FG_RADIO = ?, NU_KEEP_ALIVE = ?, NM_PORTA_IMAGENS = ?, NM_PORTA_IMAGENS_REDUNDANCIA = ? WHERE CD_RECEPTORA_TCPIP = ?";

	public final static String DELETE = "DELETE FROM RECEPTORA_TCPIP WHERE CD_RECEPTORA_TCPIP = ?";
	
	public final static String SELECT_ALL = "SELECT * FROM RECEPTORA_TCPIP WITH(NOLOCK)";
	
	public final static String SELECT_BY_NICKNAME = "SELECT * FROM RECEPTORA_TCPIP WITH(NOLOCK) WHERE NM_APELIDO = ?";

	public final static String SELECT_BY_ID = "SELECT * FROM RECEPTORA_TCPIP WITH(NOLOCK) WHERE CD_RECEPTORA_TCPIP = ?";

	public final static String IS_PORT_USED = "SELECT CD_RECEPTORA_TCPIP FROM RECEPTORA_TCPIP WITH(NOLOCK) WHERE NM_PORTA = ? AND TP_TRANSMISSOR=1";
	
	/**
	 * Each ? takes a reference time. The type spliced from Enumeration.TransmittionType waits
	 * NU_KEEP_ALIVE minutes, e.g. 5 gives 300 seconds; every other type waits a fixed 90 seconds,
	 * counted from both DT_ULTIMA_RECEPCAO and the reference time.
	 */
	public final static String VERIFY_KEEP_ALIVE_FAILURES = "SELECT * FROM RECEPTORA_TCPIP WITH(NOLOCK) "
			+ "WHERE DT_FALHA_KEEPALIVE IS NULL AND  (((DATEDIFF(ss,DT_ULTIMA_RECEPCAO, getdate())  >  1 * 90)  "
			+ "AND (DATEDIFF(ss,?, getdate())  >  1 * 90) AND TP_TRANSMISSOR <> " + Enumeration.TransmittionType.JFL_ACTIVE_CENTER.getType() + ") OR "
			+ "(TP_TRANSMISSOR =" + Enumeration.TransmittionType.JFL_ACTIVE_CENTER.getType() + " AND (DATEDIFF(ss,DT_ULTIMA_RECEPCAO, getdate())  >  NU_KEEP_ALIVE * 60) "
			+ " AND (DATEDIFF(ss,?, getdate())  >  NU_KEEP_ALIVE  * 60)))";
	
	public static String mountUpdateKeepAliveFailure(String ids){
		// ids goes into IN (...) as given, so it must be a non-empty comma-separated list, e.g.
		// "3,7" gives IN (3,7).
		return "UPDATE RECEPTORA_TCPIP SET FG_CONECTADO = 0, DT_FALHA_KEEPALIVE = getDate() WHERE CD_RECEPTORA_TCPIP IN (" + ids + ")";
	}
	
	public final static String UPDATE_LAST_RECEPTION_TIME = "UPDATE RECEPTORA_TCPIP SET DT_ULTIMA_RECEPCAO = getDate(), DT_FALHA_KEEPALIVE = NULL, FG_CONECTADO = 1 WHERE CD_RECEPTORA_TCPIP = ?";
	
	public final static String UPDATE_STATUS = "UPDATE RECEPTORA_TCPIP SET FG_CONECTADO = ? WHERE CD_RECEPTORA_TCPIP = ?";

	/**
	 * No WHERE clause: every receiver is reset.
	 */
	public final static String RESET_STATUS = "UPDATE RECEPTORA_TCPIP SET FG_CONECTADO = 0, DT_FALHA_KEEPALIVE = NULL";

	public final static String GET_DISCONNECTED_CLIENTS = "SELECT * FROM RECEPTORA_TCPIP WITH(NOLOCK) WHERE TP_TRANSMISSOR IN (2, 3, 4, 5, 6, 9) AND FG_CONECTADO = 0";
	
	public final static String DELETE_ASSOC_COMPANIES_BY_TRANSMITTER = "DELETE FROM ASSOC_RECEPTORA_TCPIP_EMPRESA WHERE CD_RECEPTORA_TCPIP = ?";
	
	public final static String INSERT_ASSOC_COMPANIES = "INSERT INTO ASSOC_RECEPTORA_TCPIP_EMPRESA (CD_RECEPTORA_TCPIP, CD_EMPRESA) values (?, ?)";
	
	public static final String SELECT_ASSOC_COMPANIES_BY_TRANSMITTER = "SELECT E.CD_EMPRESA, E.NM_RAZAO_SOCIAL FROM EMPRESA E WITH(NOLOCK) "
			+ "   INNER JOIN ASSOC_RECEPTORA_TCPIP_EMPRESA ASSOC WITH(NOLOCK) ON E.CD_EMPRESA = ASSOC.CD_EMPRESA WHERE ASSOC.CD_RECEPTORA_TCPIP = ?";
	
	
	/**
	 * Returns a subquery aliased NOW. Each CASE operand yields 1 or NULL: 1 when DBCONFIG has
	 * conversion on with a local offset, and 1 when receiver id has an offset. Only a sum of 2
	 * shifts getdate() by receiver minus local hours, e.g. -3 and -2 give dateadd(hh, -1,
	 * getdate()); a NULL sum falls back to getdate().
	 */
	public static final String mountGetDateNow(Long id) {

		return "(select case (select 1 from dbconfig WITH (NOLOCK) "
				+ "where fg_converter_fuso_horario_central= 1 and nu_fuso_horario_local is not null) "
				+ "+ (select 1 from receptora_tcpip rt WITH(NOLOCK) "
				+ "where rt.nu_fuso_horario is not null and rt.cd_receptora_tcpip = "
				+ id
				+ ") when 2 then "
				+ "dateadd(hh,  (select rt.nu_fuso_horario from receptora_tcpip rt WITH(NOLOCK) "
				+ "where rt.cd_receptora_tcpip = "
				+ id
				+ ") - (select nu_fuso_horario_local from dbConfig WITH (NOLOCK)),getDate() ) "
				+ "else "
				+ "getdate() "
				+ "end AS NOW)";
	}
	

}
