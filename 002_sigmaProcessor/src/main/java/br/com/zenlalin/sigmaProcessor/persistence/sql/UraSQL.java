/*
 * Holds the SQL, mostly T-SQL, that links Sigma history (HISTORICO) to the SIGMASTERISK call
 * queue. Selection queries take events with FG_STATUS = 6 and FG_ENVIADO_ASTERISK = 0, together
 * with the phone to call. INSERT_LIST_ASTERISK_EVENT queues the call, and
 * UPDATE_SIGMA_EVENT_MARK_AS_SENT sets the flag that drops the event from those selections.
 * Attempt counters and done flags on DBPROVIDENCIA, DBACESSO and DBCENTRAL decide which phones
 * stay callable. Events left without one go back to FG_STATUS = 0 with a note appended.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class UraSQL {

	// SQL do ASTERISK
	public static final String GET_NUMBER_LINES_BUSY = "SELECT COUNT(CD_CHAMADA) as NUMERO FROM SIGMASTERISK WHERE FG_LIGACAO_CONCLUIDA = 0";

	/**
	 * Finished calls whose result Sigma has not yet applied; a row leaves this list once an
	 * UPDATE_ASTERISK_EVENT statement sets FG_EVENTO_TRATADO_SIGMA = 1.
	 */
	public static final String GET_LIST_EVENT_TREATED_BY_ASTERISK = "SELECT "
			+ "CD_CHAMADA, CD_EVENTO, CD_CONTATO, NU_CONTA, NU_PARTICAO, NM_EVENTO, NUM_TELEFONE, "
			+ "CD_RETORNO, DT_LIGACAO_EFETUADA, NU_HORARIO_CLIENTE, FG_LIGACAO_CONCLUIDA, FG_EVENTO_TRATADO_SIGMA "
			+ "FROM SIGMASTERISK WHERE FG_LIGACAO_CONCLUIDA = 1 AND FG_EVENTO_TRATADO_SIGMA = 0";

	/**
	 * ID_ACESSO and NU_AUXILIAR are compared after both are left-padded to 4 characters, so 7 and
	 * 0007 both become '0007'. A2 is joined to the same access as A, so each event comes once per
	 * matching access. FG_MYSECURITY_URA_X5 = 1 skips the phone check on A.
	 */
	public static final String GET_X5_EVENTS_LIST_TO_ASTERISK_WITH_USERS_PHONE = "" +
			"  SELECT TOP 100 "
			+ "H.CD_HISTORICO,"
			+ "     H.CD_EVENTO,"
			+ "     C.CD_CLIENTE,"
			+ "     C.ID_CENTRAL AS CONTA,"
			+ "     C.PARTICAO,"
			+ "     C.NU_SENHA_URA AS SENHA,"
			+ "     C.NU_SENHA_URA_COACAO AS NM_SENHA_COACAO,"
			+ "     A2.CD_ACESSO ID_DESTINO_LIGACAO,"
			+ "     A.NU_TELEFONE FONE1,"
			+ "     A.NU_TELEFONE_2 FONE2,"
			+ "     A.FG_EFETUADA_LIGACAO_FONE1,"
			+ "     A.FG_EFETUADA_LIGACAO_FONE2,"
			+ "     A.NU_TENTATIVA_LIGACAO_FONE1,"
			+ "     A.NU_TENTATIVA_LIGACAO_FONE2,"
			+ "     C.ID_EMPRESA "
			+ "FROM "
			+ "     HISTORICO H WITH(NOLOCK) INNER JOIN DBCENTRAL C WITH(NOLOCK) ON C.CD_CLIENTE = H.CD_CLIENTE "
			+ "     LEFT OUTER JOIN DBACESSO A WITH(NOLOCK) ON C.CD_CLIENTE = A.CD_CLIENTE AND RIGHT('0000'+CONVERT(VARCHAR(4), H.NU_AUXILIAR), 4) = RIGHT('0000'+CONVERT(VARCHAR(4), A.ID_ACESSO), 4) "
			+ "     LEFT OUTER JOIN DBACESSO A2 WITH(NOLOCK) ON C.CD_CLIENTE = A2.CD_CLIENTE AND A2.CD_ACESSO = A.CD_ACESSO "
			+ "WHERE "
			+ "     (C.FG_UTILIZA_URA_X5 = 1 OR C.FG_MYSECURITY_URA_X5 = 1) AND"
			+ "     H.FG_STATUS = 6 AND"
			+ "     H.FG_ENVIADO_ASTERISK = 0 AND"
			+ "     H.CD_EVENTO LIKE '%X5%'\t"
			+ "AND "
			+ "     (A.CD_ACESSO IN\t"
			+ "         (SELECT TOP 1 A1.CD_ACESSO "
			+ "            FROM DBCENTRAL C1 "
			+ "                 LEFT OUTER JOIN DBACESSO A1 ON C1.CD_CLIENTE = A1.CD_CLIENTE "
			+ "             WHERE ( "
			+ "                (A1.FG_EFETUADA_LIGACAO_FONE1=0 AND A1.NU_TENTATIVA_LIGACAO_FONE1 < 3 AND A1.NU_TELEFONE IS NOT NULL) "
			+ "                 OR "
			+ "                 (A1.FG_EFETUADA_LIGACAO_FONE2=0 AND A1.NU_TENTATIVA_LIGACAO_FONE2 < 3 AND A1.NU_TELEFONE_2 IS NOT NULL) "
			+ "                ) "
			+ "                AND C.CD_CLIENTE=C1.CD_CLIENTE "
			+ "        ) "
			+ "         OR C.FG_MYSECURITY_URA_X5 = 1"
			+ "\t)" ;

	/**
	 * History rows of any FG_STATUS count here. The X2/X5 patterns have no trailing %, so they
	 * match codes ending in X2 or X5, e.g. 'E1X5' but not 'X5A', unlike the '%X5%' used elsewhere.
	 */
	public static final String IS_BEING_TREATED_BY_OPERATOR = "SELECT 1 FROM HISTORICO WITH(NOLOCK) WHERE (TP_EXECUCAO_EVENTO = 1 OR CD_EVENTO LIKE '%X2' OR CD_EVENTO LIKE '%X5') AND CD_CLIENTE = ?";

	/**
	 * Bind the history id, then the contact id. Phones, flags and counters come from the contact,
	 * and a contact of another client yields no row because of the CD_CLIENTE join.
	 */
	public static final String GET_SIGMA_EVENT_POR_CONTATO = "SELECT H.CD_HISTORICO, H.CD_EVENTO, H.CD_CLIENTE,"
			+ "H.TX_OBSERVACAO_FECHAMENTO, P.CD_PROVIDENCIA, P.FONE1, P.FONE2, P.FG_EFETUADA_LIGACAO_FONE1, P.FG_EFETUADA_LIGACAO_FONE2, "
			+ "C.NU_SENHA_URA AS SENHA, C.NU_SENHA_URA_COACAO AS NM_SENHA_COACAO, P.NU_TENTATIVA_LIGACAO_FONE1, P.NU_TENTATIVA_LIGACAO_FONE2 "
			+ "FROM HISTORICO H WITH(NOLOCK) JOIN DBCENTRAL C WITH(NOLOCK) "
			+ "ON H.CD_CLIENTE = C.CD_CLIENTE " + "JOIN DBPROVIDENCIA P WITH(NOLOCK) "
			+ "ON C.CD_CLIENTE = P.CD_CLIENTE " + "WHERE H.CD_HISTORICO = ? AND P.CD_PROVIDENCIA = ?";

	/**
	 * Same columns minus CD_PROVIDENCIA, with phones, flags and counters taken from the account.
	 */
	public static final String GET_SIGMA_EVENT = "SELECT H.CD_HISTORICO, H.CD_EVENTO,"
			+ "H.TX_OBSERVACAO_FECHAMENTO, H.CD_CLIENTE, C.FONE1, C.FONE2, C.FG_EFETUADA_LIGACAO_FONE1, C.FG_EFETUADA_LIGACAO_FONE2, "
			+ "C.NU_SENHA_URA AS SENHA, C.NU_SENHA_URA_COACAO AS NM_SENHA_COACAO, C.NU_TENTATIVA_LIGACAO_FONE1, C.NU_TENTATIVA_LIGACAO_FONE2 "
			+ "FROM HISTORICO H WITH(NOLOCK) "
			+ "JOIN DBCENTRAL C WITH(NOLOCK) "
			+ "ON H.CD_CLIENTE = C.CD_CLIENTE "
			+ "WHERE H.CD_HISTORICO = ? ";

	/**
	 * The parameter is in minutes while DATEDIFF counts seconds: with 5, events processed more
	 * than 300 seconds ago are returned, whether or not FG_ENVIADO_ASTERISK is set.
	 */
	public static final String GET_SIGMA_EVENT_NOT_TREATED_BY_ASTERISK = "SELECT CD_HISTORICO, CD_CLIENTE, "
			+ "DT_ENVIADO_ASTERISK FROM HISTORICO WITH(NOLOCK) WHERE FG_STATUS = 6 AND DATEDIFF(ss, DT_PROCESSADO, "
			+ "GETDATE()) > (? * 60)";

	/**
	 * Parameters: note, then history id. ISNULL keeps a null note from turning the concatenation
	 * null, and SUBSTRING keeps the first 4000 characters.
	 */
	public static final String UPDATE_SIGMA_EVENT_SET_AS_TREATED = "UPDATE HISTORICO SET FG_STATUS = 0, TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000) WHERE CD_HISTORICO = ?";

	/**
	 * Same reset for every row still at FG_STATUS = 6; the note is the only parameter.
	 */
	public static final String UPDATE_ALL_SIGMA_EVENT_TO_STATION = "UPDATE HISTORICO SET FG_STATUS = 0, TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000) WHERE FG_STATUS = 6";

	/**
	 * Parameters: note, then client; only that client's X5/X2 events at status 6 are reset.
	 */
	public static final String UPDATE_SIGMA_EVENT_SEND_TO_STATION = "UPDATE HISTORICO SET FG_STATUS = 0, TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000) WHERE FG_STATUS = 6 AND CD_CLIENTE = ? AND (CD_EVENTO LIKE '%X5%' OR CD_EVENTO LIKE '%X2%')";
	
	/**
	 * Every queue row carrying that CD_EVENTO is marked, not a single call.
	 */
	public static final String UPDATE_ASTERISK_EVENT_SET_AS_TREATED = "UPDATE SIGMASTERISK SET FG_EVENTO_TRATADO_SIGMA = 1 WHERE CD_EVENTO = ?";
	
	/**
	 * Parameters: account number, then partition.
	 */
	public static final String UPDATE_ASTERISK_EVENT_SET_AS_TREATED_BY_CLIENT = "UPDATE SIGMASTERISK SET FG_EVENTO_TRATADO_SIGMA = 1 WHERE NU_CONTA = ? AND NU_PARTICAO = ? AND (NM_EVENTO LIKE '%X5%' OR NM_EVENTO LIKE '%X2%')";

	public static final String UPDATE_ASTERISK_EVENT = "UPDATE SIGMASTERISK SET FG_EVENTO_TRATADO_SIGMA = 1 WHERE CD_CHAMADA = ?";

	/**
	 * Parameters: note, status, history id. Clearing FG_ENVIADO_ASTERISK lets the selection
	 * queries pick the event again when the status set is 6.
	 */
	public static final String UPDATE_SIGMA_EVENT = "UPDATE HISTORICO SET TX_OBSERVACAO_FECHAMENTO = SUBSTRING(?,1,4000), "
			+ "FG_STATUS = ?, FG_ENVIADO_ASTERISK = 0 WHERE CD_HISTORICO = ?";
	
	/**
	 * Parameters: note, status, closing user, history id.
	 */
	public static final String UPDATE_SIGMA_EVENT_CLOSE = "UPDATE HISTORICO SET TX_OBSERVACAO_FECHAMENTO = SUBSTRING(?,1,4000), "
			+ "FG_STATUS = ?, FG_ENVIADO_ASTERISK = 0, DT_FECHAMENTO = GETDATE(), CD_USUARIO_FECHAMENTO = ? WHERE CD_HISTORICO = ?";
	
	/**
	 * The note goes on a new line: empty existing text gives just the note, while 'a' plus 'x'
	 * gives 'a' CR LF 'x'. LEN ignores trailing spaces, so an existing note of only spaces is
	 * replaced.
	 */
	public static final String UPDATE_SIGMA_EVENT_MARK_AS_SENT = "UPDATE HISTORICO SET FG_ENVIADO_ASTERISK = 1, "
			+ "DT_ENVIADO_ASTERISK = GETDATE(), "
			+ "TX_OBSERVACAO_GERENTE = SUBSTRING(((CASE LEN(ISNULL(TX_OBSERVACAO_GERENTE, '')) WHEN 0 THEN '' ELSE TX_OBSERVACAO_GERENTE + CHAR(13) + CHAR(10) END) + ?), 1, 4000) WHERE CD_HISTORICO = ?";

	// SQL para Liberar Clientes
	public static final String LIBERATE_ALL_CLIENT_CONTACTS = "UPDATE DBPROVIDENCIA SET FG_EFETUADA_LIGACAO_FONE1 = 0, FG_EFETUADA_LIGACAO_FONE2 = 0, NU_TENTATIVA_LIGACAO_FONE1 = 0, NU_TENTATIVA_LIGACAO_FONE2 = 0 WHERE CD_CLIENTE = ?";
	/**
	 * Zeroing flags and counters makes phones callable again under the selection rule: done flag
	 * 0, fewer than 3 attempts and a non-null number, so 2 attempts still qualifies and 3 does
	 * not.
	 */
	public static final String LIBERATE_ALL_CLIENT_USERS = "UPDATE DBACESSO SET FG_EFETUADA_LIGACAO_FONE1 = 0, FG_EFETUADA_LIGACAO_FONE2 = 0, NU_TENTATIVA_LIGACAO_FONE1 = 0, NU_TENTATIVA_LIGACAO_FONE2 = 0 WHERE CD_CLIENTE = ?";
	public static final String LIBERATE_ALL_CLIENT_PHONES = "UPDATE DBCENTRAL SET FG_EFETUADA_LIGACAO_FONE1 = 0, FG_EFETUADA_LIGACAO_FONE2 = 0, NU_TENTATIVA_LIGACAO_FONE1 = 0, NU_TENTATIVA_LIGACAO_FONE2 = 0 WHERE CD_CLIENTE = ?";

	// Atualizacao de tentativas / liberados
	public static final String UPDATE_CONTACT = "UPDATE DBPROVIDENCIA SET "
			+ "NU_TENTATIVA_LIGACAO_FONE1 = ?, NU_TENTATIVA_LIGACAO_FONE2 = ?, "
			+ "FG_EFETUADA_LIGACAO_FONE1 = ?, FG_EFETUADA_LIGACAO_FONE2 = ? "
			+ "WHERE CD_PROVIDENCIA = ?";
	
	/**
	 * Parameters: attempts for phone 1 and 2, done flags for phone 1 and 2, then CD_ACESSO.
	 */
	public static final String UPDATE_USER = "UPDATE DBACESSO SET "
			+ "NU_TENTATIVA_LIGACAO_FONE1 = ?, NU_TENTATIVA_LIGACAO_FONE2 = ?, "
			+ "FG_EFETUADA_LIGACAO_FONE1 = ?, FG_EFETUADA_LIGACAO_FONE2 = ? "
			+ "WHERE CD_ACESSO = ?";

	/**
	 * Same parameter order as UPDATE_USER, keyed by CD_CLIENTE.
	 */
	public static final String UPDATE_CENTRAL = "UPDATE DBCENTRAL SET " + "NU_TENTATIVA_LIGACAO_FONE1 = ?, "
			+ "NU_TENTATIVA_LIGACAO_FONE2 = ?, FG_EFETUADA_LIGACAO_FONE1 = ?, "
			+ "FG_EFETUADA_LIGACAO_FONE2 = ? WHERE CD_CLIENTE = ?";

	/**
	 * Ten parameters in the listed column order; DT_INCLUSAO comes from the caller, not from the
	 * server clock.
	 */
	public static final String INSERT_LIST_ASTERISK_EVENT = "INSERT INTO SIGMASTERISK "
			+ "(NU_CONTA,NU_PARTICAO,CD_EVENTO,CD_CONTATO,NM_EVENTO,NUM_TELEFONE,NM_SENHA,NM_SENHA_COACAO,DT_INCLUSAO,CD_EMPRESA) "
			+ "VALUES (?,?,?,?,?,?,?,?,?,?)";
	
	public static final String UPDATE_DATA_NOVA_X2 = "UPDATE DBCENTRAL SET DATANOVAX2 = ? WHERE CD_CLIENTE = ?";
	
	/**
	 * Uses MySQL syntax, unlike the T-SQL elsewhere, and returns a row only when SIGMASTERISK
	 * already has CD_EMPRESA.
	 */
	public static final String EXISTE_COLUNA_EMPRESA = "SHOW COLUMNS FROM SIGMASTERISK WHERE FIELD = 'CD_EMPRESA'";
	
	/**
	 * Adding an existing column fails, so this belongs after EXISTE_COLUNA_EMPRESA has returned no
	 * row.
	 */
	public static final String CRIAR_COLUNA_EMPRESA = "ALTER TABLE `SIGMASTERISK` ADD `CD_EMPRESA` INT(11)";
	
	/**
	 * Seleciona o contato disponivel de maior prioridade do cliente; sem nenhum contato
	 * disponivel, usa os telefones da propria conta.
	 */
	public static final String getEventListToAsterisk(boolean somenteX2) {
		// '#' after TOP is not a bind parameter, so the caller must replace it with the row limit.
		// The LEFT JOIN gives one row per contact. A CASE without ELSE yields null, so contact
		// phones are null unless FG_RECEBER_LIGACOES_URA = 1, and account phones are null unless
		// FG_NAO_LIGAR_TELEFONES_CONTA = 0.
		String sql = "SELECT TOP #"
				+ " H.CD_HISTORICO, H.CD_EVENTO, " 
				+ " C.CD_CLIENTE, "
				+ " C.ID_CENTRAL AS CONTA,C.PARTICAO," 
				+ "C.FG_EFETUADA_LIGACAO_FONE1 FG_EFETUADA_LIGACAO_FONE1_CENTRAL, "
				+ "C.FG_EFETUADA_LIGACAO_FONE2 FG_EFETUADA_LIGACAO_FONE2_CENTRAL, "
				+ " C.NU_TENTATIVA_LIGACAO_FONE1 NU_TENTATIVA_LIGACAO_FONE1_CENTRAL, "
				+ "C.NU_TENTATIVA_LIGACAO_FONE2 NU_TENTATIVA_LIGACAO_FONE2_CENTRAL, "
				+ "CASE C.FG_NAO_LIGAR_TELEFONES_CONTA "
				+ "WHEN 0 THEN C.FONE1 "
				+ " END AS FONE1_CENTRAL, "
				+ "CASE C.FG_NAO_LIGAR_TELEFONES_CONTA "
				+ "WHEN 0 THEN C.FONE2 "
				+ " END AS FONE2_CENTRAL, "
				+ "C.NU_SENHA_URA AS SENHA,"
				+ "C.NU_SENHA_URA_COACAO AS NM_SENHA_COACAO,"
				+ ""
				+ "P.CD_PROVIDENCIA ID_DESTINO_LIGACAO,"
				+ "CASE P.FG_RECEBER_LIGACOES_URA WHEN 1 "
				+ "THEN P.FONE1 "
				+ "END AS FONE1, "
				+ "CASE P.FG_RECEBER_LIGACOES_URA WHEN 1 "
				+ "THEN P.FONE2 "
				+ "END AS FONE2, "
				+ "P.FG_EFETUADA_LIGACAO_FONE1, "
				+ "P.FG_EFETUADA_LIGACAO_FONE2, "
				+ "P.NU_TENTATIVA_LIGACAO_FONE1,"
				+ "P.NU_TENTATIVA_LIGACAO_FONE2, C.ID_EMPRESA, "
				+ "C.FG_NAO_LIGAR_TELEFONES_CONTA "
				+ " FROM "
				+ " HISTORICO H WITH(NOLOCK) INNER JOIN DBCENTRAL C WITH(NOLOCK) ON C.CD_CLIENTE = H.CD_CLIENTE "
				+ " LEFT OUTER JOIN DBPROVIDENCIA P WITH(NOLOCK) ON C.CD_CLIENTE = P.CD_CLIENTE "
				+ "WHERE "
				+ " H.FG_STATUS = 6 "
				+ "AND H.FG_ENVIADO_ASTERISK = 0 " + "AND";
		// true takes only X2 events of X2-flagged clients. false takes X2 or X5 events of clients
		// with any of the four flags, so a client flagged only for X5 also gets its X2 events.
		if (somenteX2) {
			sql += " (H.CD_EVENTO LIKE '%X2%') AND (C.FG_UTILIZA_URA_X2 = 1 OR C.FG_MYSECURITY_URA_X2 = 1) ";
		} else {
			sql += " (H.CD_EVENTO LIKE '%X2%' OR H.CD_EVENTO LIKE '%X5%') AND " +
					" (C.FG_UTILIZA_URA_X2 = 1 OR C.FG_UTILIZA_URA_X5 = 1 OR C.FG_MYSECURITY_URA_X2 = 1 OR C.FG_MYSECURITY_URA_X5 = 1) ";
		}
		// A contact is callable when it accepts URA calls and has a phone with done flag 0,
		// attempts under 3 and a number set. The first branch keeps the row of the
		// highest-priority callable contact, ordered by NU_PRIORIDADE, then NU_PRIORIDADE_NIVEL2.
		// The second branch applies when no such contact exists and an account phone passes the
		// same test. It does not filter P, so the event repeats once per contact row, or appears
		// once with null contact columns. It also checks C.FONE1/C.FONE2 directly, ignoring
		// FG_NAO_LIGAR_TELEFONES_CONTA.
		sql += " AND "
				+ "(P.CD_PROVIDENCIA IN "
				+ "(SELECT  TOP 1 P1.CD_PROVIDENCIA FROM  DBCENTRAL C1 "
				+ "LEFT OUTER JOIN DBPROVIDENCIA P1 "
				+ " ON C1.CD_CLIENTE = P1.CD_CLIENTE "
				+ " WHERE  ((P1.FG_RECEBER_LIGACOES_URA = 1 AND P1.FG_EFETUADA_LIGACAO_FONE1=0 AND P1.NU_TENTATIVA_LIGACAO_FONE1 < 3 AND P1.FONE1 IS NOT NULL) "
				+ " OR (P1.FG_RECEBER_LIGACOES_URA = 1 AND P1.FG_EFETUADA_LIGACAO_FONE2=0 AND P1.NU_TENTATIVA_LIGACAO_FONE2 < 3 AND P1.FONE2 IS NOT NULL)) AND C.CD_CLIENTE=C1.CD_CLIENTE "
				+ " ORDER BY NU_PRIORIDADE, NU_PRIORIDADE_NIVEL2 "
		
				+ " ) "
				+ "OR " +
				
				" (  ("
				+ "(SELECT  TOP 1 P1.CD_PROVIDENCIA "
				+ " FROM  DBCENTRAL C1"
				+ " LEFT OUTER JOIN DBPROVIDENCIA P1 " 
				+ " ON C1.CD_CLIENTE = P1.CD_CLIENTE "
				+ " WHERE "
				+ "((P1.FG_RECEBER_LIGACOES_URA = 1 AND P1.FG_EFETUADA_LIGACAO_FONE1=0 AND P1.NU_TENTATIVA_LIGACAO_FONE1 < 3 AND P1.FONE1 IS NOT NULL) "
				+ " OR " 
				+ "(P1.FG_RECEBER_LIGACOES_URA = 1 AND P1.FG_EFETUADA_LIGACAO_FONE2=0 AND P1.NU_TENTATIVA_LIGACAO_FONE2 < 3 AND P1.FONE2 IS NOT NULL)) "
				+ " AND C.CD_CLIENTE=C1.CD_CLIENTE "
				+ " ORDER BY NU_PRIORIDADE, NU_PRIORIDADE_NIVEL2 ) IS NULL "
				+ "AND ("
				+ "(C.FG_EFETUADA_LIGACAO_FONE1=0 AND C.NU_TENTATIVA_LIGACAO_FONE1 < 3 AND C.FONE1 IS NOT NULL) "
				+ " OR "
				+ "(C.FG_EFETUADA_LIGACAO_FONE2=0 AND C.NU_TENTATIVA_LIGACAO_FONE2 < 3 AND C.FONE2 IS NOT NULL))"
				+ ") ) )  ";
		return sql;

	}

	/**
	 * Only the FG_UTILIZA flags select clients here, and '#' is replaced as in
	 * getEventListToAsterisk; the ternary also closes the parenthesis. AND binds tighter than OR,
	 * so the last group means either of two cases. The first is no callable contact AND each
	 * account phone done, at 3 or more attempts, or null. The second is
	 * FG_NAO_LIGAR_TELEFONES_CONTA = 1 AND no URA contact with an undone, non-null phone, whatever
	 * its attempts.
	 */
	public static String getEventsWithoutAvailableContats(boolean somenteX2) {
		return
				"SELECT TOP # H.CD_HISTORICO, H.CD_CLIENTE "
				+ "  FROM  HISTORICO H WITH(NOLOCK) INNER JOIN DBCENTRAL C WITH(NOLOCK) ON C.CD_CLIENTE = H.CD_CLIENTE "
				+ " WHERE  "
				+ "(C.FG_UTILIZA_URA_X2 = 1 OR C.FG_UTILIZA_URA_X5 = 1) AND "
				+ " H.FG_STATUS = 6 "
				+ "AND  H.FG_ENVIADO_ASTERISK = 0 "
				+ "AND "
				+ " (H.CD_EVENTO LIKE '%X2%' "
				+ (somenteX2 ? ")" : "OR H.CD_EVENTO LIKE '%X5%') ")
				+ " AND ( not exists "
				+ " (SELECT "
				+ " 1 "
				+ " FROM "
				+ " DBCENTRAL C1 INNER JOIN DBPROVIDENCIA P1 "
				+ " ON C1.CD_CLIENTE = P1.CD_CLIENTE "
				+ " WHERE "
				+ " ((P1.FG_RECEBER_LIGACOES_URA = 1 AND P1.FG_EFETUADA_LIGACAO_FONE1=0 AND P1.NU_TENTATIVA_LIGACAO_FONE1 < 3 AND P1.FONE1 IS NOT NULL) "
				+ " OR (P1.FG_RECEBER_LIGACOES_URA = 1 AND P1.FG_EFETUADA_LIGACAO_FONE2=0 AND P1.NU_TENTATIVA_LIGACAO_FONE2 < 3 AND P1.FONE2 IS NOT NULL)) "
				+ " AND c.cd_cliente=C1.CD_CLIENTE "
				+ " ) "
				+ " AND "
				+ " ("
				+ "                     (C.FG_EFETUADA_LIGACAO_FONE1=1 OR C.NU_TENTATIVA_LIGACAO_FONE1 >= 3 OR C.FONE1 IS NULL) "
				+ "                  AND "
				+ "                     (C.FG_EFETUADA_LIGACAO_FONE2=1 OR C.NU_TENTATIVA_LIGACAO_FONE2 >= 3 OR C.FONE2 IS NULL)"
				+ "                 )  "
				+ " OR C.FG_NAO_LIGAR_TELEFONES_CONTA = 1 "
				+ " AND NOT EXISTS (SELECT 1 FROM dbPROVIDENCIA P2 "
				+ "                     WHERE P2.CD_CLIENTE=C.CD_CLIENTE "
				+ "                         AND P2.FG_RECEBER_LIGACOES_URA = 1 "
				+ "                         AND ((P2.FG_EFETUADA_LIGACAO_FONE1 = 0 AND P2.FONE1 IS NOT NULL)"
				+ "                                 OR (P2.FG_EFETUADA_LIGACAO_FONE2 = 0 AND P2.FONE2 IS NOT NULL))  ) "
				+ " )";
	}
	
	/**
	 * Each event is matched to users whose ID_ACESSO equals NU_AUXILIAR after padding to 4
	 * characters. It is returned when none of them has a callable phone, so an event with no
	 * matching user qualifies too. The limit is fixed at 100, and only FG_UTILIZA_URA_X5 is
	 * tested.
	 */
	public static final String getEventsWithoutAvailableContactsX5Users() {
		return " SELECT TOP 100 H.CD_HISTORICO, H.CD_CLIENTE "
				+ "  FROM "
				+ "      HISTORICO H WITH(NOLOCK) "
				+ "     INNER JOIN DBCENTRAL C WITH(NOLOCK) ON C.CD_CLIENTE = H.CD_CLIENTE "
				+ "  WHERE "
				+ "      (C.FG_UTILIZA_URA_X5 = 1) AND "
				+ "     H.FG_STATUS = 6 AND "
				+ "     H.FG_ENVIADO_ASTERISK = 0 AND "
				+ "     (H.CD_EVENTO LIKE '%X5%') "
				+ "     AND "
				+ "( not exists "
				+ "             (SELECT "
				+ "                  1 "
				+ "             FROM "
				+ "                  DBCENTRAL C1 INNER JOIN DBACESSO P1 "
				+ "                  ON C1.CD_CLIENTE = P1.CD_CLIENTE AND RIGHT('0000'+CONVERT(VARCHAR(4), H.NU_AUXILIAR), 4) = RIGHT('0000'+CONVERT(VARCHAR(4), p1.ID_ACESSO), 4) "
				+ "             WHERE "
				+ "                  ((P1.FG_EFETUADA_LIGACAO_FONE1=0 AND P1.NU_TENTATIVA_LIGACAO_FONE1 < 3 AND P1.NU_TELEFONE IS NOT NULL) "
				+ "                 OR (P1.FG_EFETUADA_LIGACAO_FONE2=0 AND P1.NU_TENTATIVA_LIGACAO_FONE2 < 3 AND P1.NU_TELEFONE_2 IS NOT NULL)) "
				+ "                 AND c.cd_cliente=C1.CD_CLIENTE  \t\t\t\t\t"
				+ "               )"
				+ "                       );";
	}
	
	/**
	 * ids goes verbatim into IN (...): "12,15" gives IN (12,15), so it must be a non-empty
	 * comma-separated list. The single ? takes the appended note.
	 */
	public static String mountSetarEventosComoPendentes(final String ids) {
		return "UPDATE HISTORICO SET "
				+ "FG_STATUS = 0, TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000) "
				+ "WHERE CD_HISTORICO IN (" + ids + ")";
	}

}
