/*
 * Moves alarm events between the HISTORICO event table and the SIGMASTERISK call table, and keeps
 * the call-attempt counters on contacts, users and centrals. Pending events (FG_STATUS 6, not yet
 * sent) are read with their phones, written to SIGMASTERISK by insertSigmaEventInAsterisk, and
 * flagged with updateSigmaEventMarkAsSent. Finished calls are read back by
 * getListaEventoTratadoPeloAsterisk and then flagged by one of the updateAsteriskEvent* methods.
 * The HISTORICO row is then closed or returned to status 0 with a log appended. Every method takes
 * its connection from BaseDAO.getConnection, closes its own statement and result set, and never
 * commits or rolls back.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.delegate.SigmaSettingsDelegate;
import br.com.zenlalin.sigmaProcessor.business.pojo.AsteriskPackage;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventPackage;
import br.com.zenlalin.sigmaProcessor.persistence.sql.UraSQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Each method runs one SQL statement on the inherited connection and maps rows to EventPackage or
 * AsteriskPackage, so callers must order the calls, for example inserting a call before marking
 * the event as sent.
 */
public class UraDAO extends BaseDAO {

	/**
	 * Returns pending events keyed by history id for the central or contact call path; somenteX2
	 * only picks which UraSQL text is used, and the query must supply the central phone columns
	 * and FG_NAO_LIGAR_TELEFONES_CONTA read by populateUraEvents.
	 */
	public Hashtable<Long, EventPackage> getListaEventoParaAsterisk(int limite, boolean somenteX2) throws Exception {
		Hashtable<Long, EventPackage> hashtable;
		String sql = UraSQL.getEventListToAsterisk(somenteX2);
		// Every '#' in the SQL text is replaced by the number, so with limite 50 each '#' becomes
		// 50; limite is an int, so only digits and a minus sign can enter the SQL.
		sql = sql.replaceAll("#", String.valueOf(limite));
		try (PreparedStatement pstmt = getConnection().prepareStatement(sql)) {

			try (ResultSet rs = pstmt.executeQuery()) {

				hashtable = populateUraEvents(rs, false);
			}
		}

		return hashtable;
	}

	/**
	 * Fills the user phone fields for X5 events at centrals with either X5 flag set. Rows are kept
	 * when the subquery's first access with a phone that has not been answered and has fewer than
	 * 3 attempts matches A, or when FG_MYSECURITY_URA_X5 is 1.
	 */
	public Hashtable<Long, EventPackage> getListaEventoParaAsteriskX5SomenteUsuarios(int limite) throws Exception {
		Hashtable<Long, EventPackage> hashtable;
		// The DBACESSO join compares H.NU_AUXILIAR and A.ID_ACESSO as zero-padded 4-character
		// strings, so 7 and '0007' both become '0007' and match. ID_DESTINO_LIGACAO carries
		// A2.CD_ACESSO, which updateUser later uses as the key.
		String sql = "  SELECT TOP 100 H.CD_HISTORICO,     H.CD_EVENTO,     C.CD_CLIENTE,     C.ID_CENTRAL AS CONTA,     C.PARTICAO,     C.NU_SENHA_URA AS SENHA,     C.NU_SENHA_URA_COACAO AS NM_SENHA_COACAO,     A2.CD_ACESSO ID_DESTINO_LIGACAO,     A.NU_TELEFONE FONE1,     A.NU_TELEFONE_2 FONE2,     A.FG_EFETUADA_LIGACAO_FONE1,     A.FG_EFETUADA_LIGACAO_FONE2,     A.NU_TENTATIVA_LIGACAO_FONE1,     A.NU_TENTATIVA_LIGACAO_FONE2,     C.ID_EMPRESA FROM      HISTORICO H WITH(NOLOCK) INNER JOIN DBCENTRAL C WITH(NOLOCK) ON C.CD_CLIENTE = H.CD_CLIENTE      LEFT OUTER JOIN DBACESSO A WITH(NOLOCK) ON C.CD_CLIENTE = A.CD_CLIENTE AND RIGHT('0000'+CONVERT(VARCHAR(4), H.NU_AUXILIAR), 4) = RIGHT('0000'+CONVERT(VARCHAR(4), A.ID_ACESSO), 4)      LEFT OUTER JOIN DBACESSO A2 WITH(NOLOCK) ON C.CD_CLIENTE = A2.CD_CLIENTE AND A2.CD_ACESSO = A.CD_ACESSO WHERE      (C.FG_UTILIZA_URA_X5 = 1 OR C.FG_MYSECURITY_URA_X5 = 1) AND     H.FG_STATUS = 6 AND     H.FG_ENVIADO_ASTERISK = 0 AND     H.CD_EVENTO LIKE '%X5%'\tAND      (A.CD_ACESSO IN\t         (SELECT TOP 1 A1.CD_ACESSO             FROM DBCENTRAL C1                  LEFT OUTER JOIN DBACESSO A1 ON C1.CD_CLIENTE = A1.CD_CLIENTE              WHERE (                 (A1.FG_EFETUADA_LIGACAO_FONE1=0 AND A1.NU_TENTATIVA_LIGACAO_FONE1 < 3 AND A1.NU_TELEFONE IS NOT NULL)                  OR                  (A1.FG_EFETUADA_LIGACAO_FONE2=0 AND A1.NU_TENTATIVA_LIGACAO_FONE2 < 3 AND A1.NU_TELEFONE_2 IS NOT NULL)                 )                 AND C.CD_CLIENTE=C1.CD_CLIENTE         )          OR C.FG_MYSECURITY_URA_X5 = 1\t)";
		sql = sql.replaceAll("#", String.valueOf(limite));
		try (PreparedStatement pstmt = getConnection().prepareStatement(sql)) {

			try (ResultSet rs = pstmt.executeQuery()) {

				// true selects the user branch, because this query has none of the *_CENTRAL
				// columns that the other branch reads by name.
				hashtable = populateUraEvents(rs, true);
			}
		}

		return hashtable;
	}

	/**
	 * Builds one EventPackage per row, keyed by CD_HISTORICO. When several rows share an event id,
	 * the last row read replaces the earlier ones. Per
	 * JDBC, SQL NULL reads as 0 for getLong/getInt, false for getBoolean and null for getString.
	 */
	private Hashtable<Long, EventPackage> populateUraEvents(ResultSet rs, boolean callToUser) throws Exception {
		EventPackage ev;
		Hashtable<Long, EventPackage> lista = new Hashtable<Long, EventPackage>();
		while (rs.next()) {
			ev = new EventPackage();
			ev.setCdCliente(rs.getLong("CD_CLIENTE"));
			ev.setIdEvento(rs.getLong("CD_HISTORICO"));
			ev.setNomeEvento(rs.getString("CD_EVENTO"));
			ev.setConta(rs.getString("CONTA"));
			ev.setParticao(rs.getString("PARTICAO"));
			ev.setIdContato(rs.getLong("ID_DESTINO_LIGACAO"));
			ev.setSenha(rs.getString("SENHA"));
			ev.setSenhaCoacao(rs.getString("NM_SENHA_COACAO"));
			// Each branch reads columns by name, so a query without one of them makes the getter
			// throw SQLException and stops the whole load.
			if (callToUser) {
				ev.setTelefone01Usuario(rs.getString("FONE1"));
				ev.setTelefone02Usuario(rs.getString("FONE2"));
				ev.setLigacaoEfetuadaFone01Usuario(rs.getBoolean("FG_EFETUADA_LIGACAO_FONE1"));
				ev.setLigacaoEfetuadaFone02Usuario(rs.getBoolean("FG_EFETUADA_LIGACAO_FONE2"));
				ev.setNumeroLigacoesFone01Usuario(rs.getInt("NU_TENTATIVA_LIGACAO_FONE1"));
				ev.setNumeroLigacoesFone02Usuario(rs.getInt("NU_TENTATIVA_LIGACAO_FONE2"));
			} else {
				ev.setTelefone01(rs.getString("FONE1"));
				ev.setTelefone02(rs.getString("FONE2"));
				ev.setLigacaoEfetuadaFone01(rs.getBoolean("FG_EFETUADA_LIGACAO_FONE1"));
				ev.setLigacaoEfetuadaFone02(rs.getBoolean("FG_EFETUADA_LIGACAO_FONE2"));
				ev.setNumeroLigacoesFone01(rs.getInt("NU_TENTATIVA_LIGACAO_FONE1"));
				ev.setNumeroLigacoesFone02(rs.getInt("NU_TENTATIVA_LIGACAO_FONE2"));
				ev.setTelefone01Central(rs.getString("FONE1_CENTRAL"));
				ev.setTelefone02Central(rs.getString("FONE2_CENTRAL"));
				ev.setLigacaoEfetuadaFone01Central(rs.getBoolean("FG_EFETUADA_LIGACAO_FONE1_CENTRAL"));
				ev.setLigacaoEfetuadaFone02Central(rs.getBoolean("FG_EFETUADA_LIGACAO_FONE2_CENTRAL"));
				ev.setNumeroLigacoesFone01Central(rs.getInt("NU_TENTATIVA_LIGACAO_FONE1_CENTRAL"));
				ev.setNumeroLigacoesFone02Central(rs.getInt("NU_TENTATIVA_LIGACAO_FONE2_CENTRAL"));
				ev.setNotCallToAccountNumber(rs.getBoolean("FG_NAO_LIGAR_TELEFONES_CONTA"));
			}
			ev.setIdEmpresa(rs.getLong("ID_EMPRESA"));
			lista.put(ev.getIdEvento(), ev);
		}
		return lista;
	}

	/**
	 * Keeps query order and sets only the history id and client id on each package; every other
	 * field stays at the EventPackage default.
	 */
	public List<EventPackage> getListaEventoParaAsteriskSemContatosDisponiveis(int limite, boolean somenteX2)
			throws Exception {
		EventPackage ev;
		List<EventPackage> lista = new ArrayList<EventPackage>();
		String sql = UraSQL.getEventsWithoutAvailableContats(somenteX2);
		sql = sql.replaceAll("#", String.valueOf(limite));
		try (PreparedStatement pstmt = getConnection().prepareStatement(sql)) {

			try (ResultSet rs = pstmt.executeQuery()) {

				while (rs.next()) {
					ev = new EventPackage();
					ev.setIdEvento(rs.getLong("CD_HISTORICO"));
					ev.setCdCliente(rs.getLong("CD_CLIENTE"));
					lista.add(ev);
				}
			}
		}

		return lista;
	}

	/**
	 * Same reduced mapping as the method above, using the X5 user query, whose '#' placeholders
	 * are also replaced by limite.
	 */
	public List<EventPackage> getListaEventoParaAsteriskSemContatosDisponiveisX5Usuarios(int limite) throws Exception {
		EventPackage ev;
		List<EventPackage> lista = new ArrayList<EventPackage>();
		String sql = UraSQL.getEventsWithoutAvailableContactsX5Users();
		sql = sql.replaceAll("#", String.valueOf(limite));
		try (PreparedStatement pstmt = getConnection().prepareStatement(sql)) {

			try (ResultSet rs = pstmt.executeQuery()) {

				while (rs.next()) {
					ev = new EventPackage();
					ev.setIdEvento(rs.getLong("CD_HISTORICO"));
					ev.setCdCliente(rs.getLong("CD_CLIENTE"));
					lista.add(ev);
				}
			}
		}

		return lista;
	}

	/**
	 * Joins the event to one contact of the same client. Returns null when the event does not
	 * exist or that contact belongs to another client. Phones and counters go into the contact
	 * fields, not the Central ones. A null argument fails when it is unboxed for setLong.
	 */
	public EventPackage getEventoParaAsterisk(Long idEvento, Long idContato) throws Exception {
		EventPackage ev = null;
		try (PreparedStatement stmt = getConnection()
				.prepareStatement("SELECT H.CD_HISTORICO, H.CD_EVENTO, H.CD_CLIENTE,"
						+ "H.TX_OBSERVACAO_FECHAMENTO, P.CD_PROVIDENCIA, P.FONE1, P.FONE2, P.FG_EFETUADA_LIGACAO_FONE1, P.FG_EFETUADA_LIGACAO_FONE2,"
						+ " C.NU_SENHA_URA AS SENHA, C.NU_SENHA_URA_COACAO AS NM_SENHA_COACAO,"
						+ " P.NU_TENTATIVA_LIGACAO_FONE1, P.NU_TENTATIVA_LIGACAO_FONE2 "
						+ "FROM HISTORICO H WITH(NOLOCK) JOIN DBCENTRAL C WITH(NOLOCK) ON H.CD_CLIENTE = C.CD_CLIENTE "
						+ "JOIN DBPROVIDENCIA P WITH(NOLOCK) ON C.CD_CLIENTE = P.CD_CLIENTE "
						+ "WHERE H.CD_HISTORICO = ? AND P.CD_PROVIDENCIA = ?")) {
			stmt.setLong(1, idEvento);
			stmt.setLong(2, idContato);

			try (ResultSet rs = stmt.executeQuery()) {

				if (rs.next()) {
					ev = new EventPackage();
					ev.setIdEvento(rs.getLong("CD_HISTORICO"));
					ev.setNomeEvento(rs.getString("CD_EVENTO"));
					ev.setCdCliente(rs.getLong("CD_CLIENTE"));
					ev.setObservacoes(rs.getString("TX_OBSERVACAO_FECHAMENTO"));
					ev.setIdContato(rs.getLong("CD_PROVIDENCIA"));
					ev.setTelefone01(rs.getString("FONE1"));
					ev.setTelefone02(rs.getString("FONE2"));
					ev.setLigacaoEfetuadaFone01(rs.getBoolean("FG_EFETUADA_LIGACAO_FONE1"));
					ev.setLigacaoEfetuadaFone02(rs.getBoolean("FG_EFETUADA_LIGACAO_FONE2"));
					ev.setSenha(rs.getString("SENHA"));
					ev.setSenhaCoacao(rs.getString("NM_SENHA_COACAO"));
					ev.setNumeroLigacoesFone01(rs.getInt("NU_TENTATIVA_LIGACAO_FONE1"));
					ev.setNumeroLigacoesFone02(rs.getInt("NU_TENTATIVA_LIGACAO_FONE2"));
				}
			}
		}
		return ev;
	}

	/**
	 * Reads the phones and counters from the central row and stores them in the *Central fields,
	 * which updateCentral later writes back. Returns null when no history row has that id.
	 */
	public EventPackage getEventoParaAsterisk(Long idEvento) throws Exception {
		EventPackage ev = null;
		try (PreparedStatement stmt = getConnection()
				.prepareStatement("SELECT H.CD_HISTORICO, H.CD_EVENTO,"
						+ "H.TX_OBSERVACAO_FECHAMENTO, H.CD_CLIENTE, C.FONE1, C.FONE2, C.FG_EFETUADA_LIGACAO_FONE1, C.FG_EFETUADA_LIGACAO_FONE2,"
						+ " C.NU_SENHA_URA AS SENHA, C.NU_SENHA_URA_COACAO AS NM_SENHA_COACAO,"
						+ " C.NU_TENTATIVA_LIGACAO_FONE1, C.NU_TENTATIVA_LIGACAO_FONE2 "
						+ "FROM HISTORICO H WITH(NOLOCK) JOIN DBCENTRAL C WITH(NOLOCK) ON H.CD_CLIENTE = C.CD_CLIENTE "
						+ "WHERE H.CD_HISTORICO = ? ")) {
			stmt.setLong(1, idEvento);

			try (ResultSet rs = stmt.executeQuery()) {

				if (rs.next()) {
					ev = new EventPackage();
					ev.setIdEvento(rs.getLong("CD_HISTORICO"));
					ev.setNomeEvento(rs.getString("CD_EVENTO"));
					ev.setCdCliente(rs.getLong("CD_CLIENTE"));
					ev.setObservacoes(rs.getString("TX_OBSERVACAO_FECHAMENTO"));
					ev.setTelefone01Central(rs.getString("FONE1"));
					ev.setTelefone02Central(rs.getString("FONE2"));
					ev.setLigacaoEfetuadaFone01Central(rs.getBoolean("FG_EFETUADA_LIGACAO_FONE1"));
					ev.setLigacaoEfetuadaFone02Central(rs.getBoolean("FG_EFETUADA_LIGACAO_FONE2"));
					ev.setSenha(rs.getString("SENHA"));
					ev.setSenhaCoacao(rs.getString("NM_SENHA_COACAO"));
					ev.setNumeroLigacoesFone01Central(rs.getInt("NU_TENTATIVA_LIGACAO_FONE1"));
					ev.setNumeroLigacoesFone02Central(rs.getInt("NU_TENTATIVA_LIGACAO_FONE2"));
				}
			}
		}
		return ev;
	}

	/**
	 * Counts the SIGMASTERISK calls not yet concluded. COUNT always returns one row, so the 0
	 * default only stays when that count is 0.
	 */
	public int getLinhasEmChamada() throws Exception {
		int linhasEmChamada = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection()
					.prepareStatement("SELECT COUNT(CD_CHAMADA) as NUMERO FROM SIGMASTERISK WHERE FG_LIGACAO_CONCLUIDA = 0");

			rs = stmt.executeQuery();

			if (rs.next()) {
				linhasEmChamada = rs.getInt("NUMERO");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}

		return linhasEmChamada;
	}

	/**
	 * Returns the finished calls the processor has not handled yet (concluded = 1, treated = 0).
	 * The same rows come back on every call until updateAsteriskEvent or
	 * updateAsteriskEventSetAsTreated sets FG_EVENTO_TRATADO_SIGMA.
	 */
	public List<AsteriskPackage> getListaEventoTratadoPeloAsterisk() throws Exception {
		List<AsteriskPackage> lista = new ArrayList<AsteriskPackage>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection()
					.prepareStatement("SELECT CD_CHAMADA, CD_EVENTO, CD_CONTATO, NU_CONTA, NU_PARTICAO,"
							+ " NM_EVENTO, NUM_TELEFONE, CD_RETORNO, DT_LIGACAO_EFETUADA, NU_HORARIO_CLIENTE,"
							+ " FG_LIGACAO_CONCLUIDA, FG_EVENTO_TRATADO_SIGMA FROM SIGMASTERISK WHERE"
							+ " FG_LIGACAO_CONCLUIDA = 1 AND FG_EVENTO_TRATADO_SIGMA = 0");

			rs = stmt.executeQuery();
			while (rs.next()) {
				AsteriskPackage asp = new AsteriskPackage();
				asp.setConta(rs.getString("NU_CONTA"));
				asp.setParticao(rs.getString("NU_PARTICAO"));
				asp.setId(rs.getLong("CD_CHAMADA"));
				asp.setIdEvento(rs.getLong("CD_EVENTO"));
				asp.setIdContato(rs.getLong("CD_CONTATO"));
				// getLong turns SQL NULL into 0, so a 0 contact id is turned back into null to
				// mean no contact, matching the setNull that insertSigmaEventInAsterisk writes for
				// a missing contact.
				if (asp.getIdContato() != null && asp.getIdContato().longValue() == 0) {
					asp.setIdContato(null);
				}
				asp.setNomeEvento(rs.getString("NM_EVENTO"));
				asp.setTelefone(rs.getString("NUM_TELEFONE"));
				asp.setCodigoRetornoAsterisk(rs.getLong("CD_RETORNO"));
				asp.setNovoHorarioX2(rs.getString("NU_HORARIO_CLIENTE"));
				asp.setLigacaoConcluida(rs.getBoolean("FG_LIGACAO_CONCLUIDA"));
				asp.setEventoTratadoPeloSigma(rs.getBoolean("FG_EVENTO_TRATADO_SIGMA"));
				lista.add(asp);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}

		return lista;
	}

	/**
	 * tempoLimite is in minutes and the SQL compares seconds, so 5 becomes 300: an event still in
	 * status 6 whose DT_PROCESSADO is more than 300 seconds old is returned. A NULL
	 * DT_ENVIADO_ASTERISK comes back as a null timestamp.
	 */
	public List<EventPackage> getListaEventoNaoTratadoPeloAsterisk(int tempoLimite) throws Exception {
		List<EventPackage> lista = new ArrayList<EventPackage>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection().prepareStatement(
					"SELECT CD_HISTORICO, CD_CLIENTE, DT_ENVIADO_ASTERISK FROM HISTORICO WITH(NOLOCK) WHERE FG_STATUS = 6 AND DATEDIFF(ss, DT_PROCESSADO, GETDATE()) > (? * 60)");
			stmt.setInt(1, tempoLimite);
			rs = stmt.executeQuery();
			while (rs.next()) {
				EventPackage ev = new EventPackage();
				ev.setIdEvento(rs.getLong("CD_HISTORICO"));
				ev.setCdCliente(rs.getLong("CD_CLIENTE"));
				ev.setDataInclusaoAsterisk(rs.getTimestamp("DT_ENVIADO_ASTERISK"));
				lista.add(ev);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}

		return lista;
	}

	/**
	 * Runs the same query and mapping as getListaEventoNaoTratadoPeloAsterisk, so both return the
	 * same events for the same tempoLimite.
	 */
	public List<EventPackage> getListaEventoNaoTratadoPeloAsteriskUsuario(int tempoLimite) throws Exception {
		List<EventPackage> lista = new ArrayList<EventPackage>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection().prepareStatement(
					"SELECT CD_HISTORICO, CD_CLIENTE, DT_ENVIADO_ASTERISK FROM HISTORICO WITH(NOLOCK) WHERE FG_STATUS = 6 AND DATEDIFF(ss, DT_PROCESSADO, GETDATE()) > (? * 60)");
			stmt.setInt(1, tempoLimite);
			rs = stmt.executeQuery();
			while (rs.next()) {
				EventPackage ev = new EventPackage();
				ev.setIdEvento(rs.getLong("CD_HISTORICO"));
				ev.setCdCliente(rs.getLong("CD_CLIENTE"));
				ev.setDataInclusaoAsterisk(rs.getTimestamp("DT_ENVIADO_ASTERISK"));
				lista.add(ev);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}

		return lista;
	}

	/**
	 * Sets the event back to status 0 and appends the log directly, with no separator, to
	 * TX_OBSERVACAO_GERENTE, cut to 4000 characters. With 3990 existing characters and a
	 * 20-character log, only the first 10 characters of the log are kept.
	 */
	public void updateSigmaEventSetAsTreated(EventPackage evento) throws Exception {
		try (PreparedStatement stmt = getConnection()
				.prepareStatement(
						"UPDATE HISTORICO SET FG_STATUS = 0, TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000) WHERE CD_HISTORICO = ?")) {
			// Parameters are bound by index, so binding 2 before 1 still matches the SQL.
			stmt.setLong(2, evento.getIdEvento());
			stmt.setString(1, evento.getLog());
			stmt.executeUpdate();
		}
	}

	/**
	 * Moves every status-6 event, whatever its client or type, back to status 0 and appends the
	 * same log to each.
	 */
	public void updateAllSigmaEventsToStation(String log) throws Exception {

		try (PreparedStatement stmt = getConnection().prepareStatement(
				"UPDATE HISTORICO SET FG_STATUS = 0, TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000) WHERE FG_STATUS = 6")) {

			stmt.setString(1, log);

			stmt.executeUpdate();
		}
	}

	/**
	 * The ids text goes into the SQL built by UraSQL, not into a parameter. Only the log is bound,
	 * as parameter 1.
	 */
	public void setarEventosComoPendentes(String ids, String log) throws Exception {

		try (PreparedStatement stmt = getConnection().prepareStatement(UraSQL.mountSetarEventosComoPendentes(ids))) {

			stmt.setString(1, log);

			stmt.executeUpdate();
		}
	}

	/**
	 * Matches by event id, so every call row inserted for that event is flagged, not only the
	 * latest one.
	 */
	public void updateAsteriskEventSetAsTreated(Long idEvento) throws Exception {
		try (PreparedStatement stmt = getConnection()
				.prepareStatement("UPDATE SIGMASTERISK SET FG_EVENTO_TRATADO_SIGMA = 1 WHERE CD_EVENTO = ?")) {
			stmt.setLong(1, idEvento);
			stmt.executeUpdate();
		}
	}

	/**
	 * Flags every call row of this account and partition whose event name contains X5 or X2,
	 * whichever event started it.
	 */
	public void updateAsteriskEventSetAsTreatedByClient(Central central) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection()
					.prepareStatement(
							"UPDATE SIGMASTERISK SET FG_EVENTO_TRATADO_SIGMA = 1 WHERE NU_CONTA = ? AND NU_PARTICAO = ? AND (NM_EVENTO LIKE '%X5%' OR NM_EVENTO LIKE '%X2%')");

			stmt.setString(1, central.getId());
			stmt.setString(2, central.getPartition());
			stmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Flags only the single call row identified by the package's CD_CHAMADA.
	 */
	public void updateAsteriskEvent(AsteriskPackage pkg) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection()
					.prepareStatement("UPDATE SIGMASTERISK SET FG_EVENTO_TRATADO_SIGMA = 1 WHERE CD_CHAMADA = ?");

			stmt.setLong(1, pkg.getId());
			stmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Status 4 also stamps the closing time and closing user. Any other status only sets the text
	 * and status. Both paths clear FG_ENVIADO_ASTERISK so the event can be sent again.
	 */
	public void updateSigmaEvent(EventPackage evento) throws Exception {
		PreparedStatement stmt = null;
		try {
			if (evento.getStatus() == 4) {
				stmt = getConnection()
						.prepareStatement(
								"UPDATE HISTORICO SET TX_OBSERVACAO_FECHAMENTO = SUBSTRING(?,1,4000), FG_STATUS = ?, FG_ENVIADO_ASTERISK = 0, DT_FECHAMENTO = GETDATE(), CD_USUARIO_FECHAMENTO = ? WHERE CD_HISTORICO = ?");
			} else {
				stmt = getConnection().prepareStatement(
						"UPDATE HISTORICO SET TX_OBSERVACAO_FECHAMENTO = SUBSTRING(?,1,4000), FG_STATUS = ?, FG_ENVIADO_ASTERISK = 0 WHERE CD_HISTORICO = ?");
			}
			stmt.setString(1, evento.getObservacoes());
			stmt.setInt(2, evento.getStatus());
			// The event id moves between parameters: with status 4 it is parameter 4 after the
			// user id, otherwise it is parameter 3. A status of 4 with a null collaborator id
			// fails when it is unboxed.
			if (evento.getStatus() == 4) {
				stmt.setLong(3, evento.getIdColaborador());
				stmt.setLong(4, evento.getIdEvento());
			} else {
				stmt.setLong(3, evento.getIdEvento());
			}
			stmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * A CR LF pair goes between the old text and the new log only when the old text is non-empty,
	 * so a first log starts the field with no leading blank line. The result is cut to 4000
	 * characters.
	 */
	public void updateSigmaEventMarkAsSent(EventPackage evento) throws Exception {
		try (PreparedStatement stmt = getConnection().prepareStatement(
				"UPDATE HISTORICO SET FG_ENVIADO_ASTERISK = 1, DT_ENVIADO_ASTERISK = GETDATE(), TX_OBSERVACAO_GERENTE = SUBSTRING(((CASE LEN(ISNULL(TX_OBSERVACAO_GERENTE, '')) WHEN 0 THEN '' ELSE TX_OBSERVACAO_GERENTE + CHAR(13) + CHAR(10) END) + ?), 1, 4000) WHERE CD_HISTORICO = ?")) {
			stmt.setString(1, evento.getLog());
			stmt.setLong(2, evento.getIdEvento());
			stmt.executeUpdate();
		}
	}

	/**
	 * Returns only this client's status-6 X5 or X2 events to status 0. The key is
	 * central.getIdCustomer, not the account id used in updateAsteriskEventSetAsTreatedByClient.
	 */
	public void updateSigmaEventSendToStation(Central central, String log) throws Exception {
		try (PreparedStatement stmt = getConnection().prepareStatement(
				"UPDATE HISTORICO SET FG_STATUS = 0, TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000) WHERE FG_STATUS = 6 AND CD_CLIENTE = ? AND (CD_EVENTO LIKE '%X5%' OR CD_EVENTO LIKE '%X2%')")) {

			stmt.setString(1, log);
			stmt.setLong(2, central.getIdCustomer());

			stmt.executeUpdate();
		}
	}

	/**
	 * Sets the answered flags and attempt counters of every DBPROVIDENCIA contact of the client to
	 * 0, so the queries that look for contacts with fewer than 3 attempts pick them up again.
	 */
	public void liberarContatosPorCentral(EventPackage evt) throws Exception {
		try (PreparedStatement stmt = getConnection().prepareStatement(
				"UPDATE DBPROVIDENCIA SET FG_EFETUADA_LIGACAO_FONE1 = 0, FG_EFETUADA_LIGACAO_FONE2 = 0, NU_TENTATIVA_LIGACAO_FONE1 = 0, NU_TENTATIVA_LIGACAO_FONE2 = 0 WHERE CD_CLIENTE = ?")) {
			stmt.setLong(1, evt.getCdCliente());
			stmt.executeUpdate();
		}
	}

	/**
	 * Same reset as liberarContatosPorCentral, applied to the client's DBACESSO users, which the
	 * X5 user query filters on the same columns.
	 */
	public void liberarUsuariosPorCentral(EventPackage evt) throws Exception {
		try (PreparedStatement stmt = getConnection().prepareStatement(
				"UPDATE DBACESSO SET FG_EFETUADA_LIGACAO_FONE1 = 0, FG_EFETUADA_LIGACAO_FONE2 = 0, NU_TENTATIVA_LIGACAO_FONE1 = 0, NU_TENTATIVA_LIGACAO_FONE2 = 0 WHERE CD_CLIENTE = ?")) {
			stmt.setLong(1, evt.getCdCliente());
			stmt.executeUpdate();
		}
	}

	/**
	 * Resets the counters on the client's own DBCENTRAL row, the fields
	 * getEventoParaAsterisk(Long) loads into the *Central properties.
	 */
	public void liberarCentral(EventPackage evt) throws Exception {
		try (PreparedStatement stmt = getConnection().prepareStatement(
				"UPDATE DBCENTRAL SET FG_EFETUADA_LIGACAO_FONE1 = 0, FG_EFETUADA_LIGACAO_FONE2 = 0, NU_TENTATIVA_LIGACAO_FONE1 = 0, NU_TENTATIVA_LIGACAO_FONE2 = 0 WHERE CD_CLIENTE = ?")) {
			stmt.setLong(1, evt.getCdCliente());
			stmt.executeUpdate();
		}
	}

	/**
	 * Writes the same column as updateNovaDataX2 but takes the client from the event. A null date
	 * throws before the update runs.
	 */
	public void alterarNovaDataX2(EventPackage evt, Date data) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection().prepareStatement("UPDATE DBCENTRAL SET DATANOVAX2 = ? WHERE CD_CLIENTE = ?");

			stmt.setTimestamp(1, new Timestamp(data.getTime()));
			stmt.setLong(2, evt.getCdCliente());
			stmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Writes the contact-level counters and flags back to the DBPROVIDENCIA row given by
	 * idContato, the values getEventoParaAsterisk(Long, Long) loaded.
	 */
	public void updateContact(EventPackage evento) throws Exception {
		try (PreparedStatement stmt = getConnection().prepareStatement(
				"UPDATE DBPROVIDENCIA SET NU_TENTATIVA_LIGACAO_FONE1 = ?, NU_TENTATIVA_LIGACAO_FONE2 = ?,"
						+ " FG_EFETUADA_LIGACAO_FONE1 = ?, FG_EFETUADA_LIGACAO_FONE2 = ? WHERE CD_PROVIDENCIA = ?")) {

			stmt.setLong(1, evento.getNumeroLigacoesFone01());
			stmt.setLong(2, evento.getNumeroLigacoesFone02());
			stmt.setBoolean(3, evento.isLigacaoEfetuadaFone01());
			stmt.setBoolean(4, evento.isLigacaoEfetuadaFone02());
			stmt.setLong(5, evento.getIdContato());

			stmt.executeUpdate();
		}
	}

	/**
	 * Uses the same non-Central fields as updateContact, but the key is CD_ACESSO, which the X5
	 * user query puts into idContato through ID_DESTINO_LIGACAO.
	 */
	public void updateUser(EventPackage evento) throws Exception {
		try (PreparedStatement stmt = getConnection().prepareStatement(
				"UPDATE DBACESSO SET NU_TENTATIVA_LIGACAO_FONE1 = ?, NU_TENTATIVA_LIGACAO_FONE2 = ?,"
						+ " FG_EFETUADA_LIGACAO_FONE1 = ?, FG_EFETUADA_LIGACAO_FONE2 = ? WHERE CD_ACESSO = ?")) {

			stmt.setLong(1, evento.getNumeroLigacoesFone01());
			stmt.setLong(2, evento.getNumeroLigacoesFone02());
			stmt.setBoolean(3, evento.isLigacaoEfetuadaFone01());
			stmt.setBoolean(4, evento.isLigacaoEfetuadaFone02());
			stmt.setLong(5, evento.getIdContato());

			stmt.executeUpdate();
		}
	}

	/**
	 * Writes the *Central counters and flags to the client's DBCENTRAL row, keyed by client id
	 * rather than by a contact.
	 */
	public void updateCentral(EventPackage evento) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection()
					.prepareStatement(
							"UPDATE DBCENTRAL SET NU_TENTATIVA_LIGACAO_FONE1 = ?, NU_TENTATIVA_LIGACAO_FONE2 = ?,"
									+ " FG_EFETUADA_LIGACAO_FONE1 = ?, FG_EFETUADA_LIGACAO_FONE2 = ? WHERE CD_CLIENTE = ?");

			stmt.setLong(1, evento.getNumeroLigacoesFone01Central());
			stmt.setLong(2, evento.getNumeroLigacoesFone02Central());
			stmt.setBoolean(3, evento.isLigacaoEfetuadaFone01Central());
			stmt.setBoolean(4, evento.isLigacaoEfetuadaFone02Central());
			stmt.setLong(5, evento.getCdCliente());
			stmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Stores the new date as a Timestamp with its time part kept. A null novaData or cdCliente
	 * throws before the update runs.
	 */
	public void updateNovaDataX2(Long cdCliente, Date novaData) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection().prepareStatement("UPDATE DBCENTRAL SET DATANOVAX2 = ? WHERE CD_CLIENTE = ?");
			stmt.setTimestamp(1, new Timestamp(novaData.getTime()));
			stmt.setLong(2, cdCliente);
			stmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Adds one call request to SIGMASTERISK. A null contact id is stored as SQL NULL, which
	 * getListaEventoTratadoPeloAsterisk reads back as 0 and turns into null.
	 */
	public void insertSigmaEventInAsterisk(AsteriskPackage pkg) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection().prepareStatement(
					"INSERT INTO SIGMASTERISK (NU_CONTA,NU_PARTICAO,CD_EVENTO,CD_CONTATO,"
							+ "NM_EVENTO,NUM_TELEFONE,NM_SENHA,NM_SENHA_COACAO,DT_INCLUSAO,CD_EMPRESA) "
							+ "VALUES (?,?,?,?,?,?,?,?,?,?)");
			stmt.setString(1, pkg.getConta());
			stmt.setString(2, pkg.getParticao());
			stmt.setLong(3, pkg.getIdEvento());
			if (pkg.getIdContato() != null) {
				stmt.setLong(4, pkg.getIdContato());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			stmt.setString(5, pkg.getNomeEvento());
			stmt.setString(6, pkg.getTelefone());
			stmt.setString(7, pkg.getSenha());
			stmt.setString(8, pkg.getSenhaCoacao());
			stmt.setLong(9, pkg.getIdEmpresa());
			SigmaSettingsDelegate ssd = new SigmaSettingsDelegate();
			// DT_INCLUSAO takes the current time reported by the URA settings, not the database
			// clock. A new SigmaSettingsDelegate is created and queried on every insert.
			stmt.setTimestamp(9, new Timestamp(ssd.getSigmaSettingsUra().getHoraAtual().getTime()));
			stmt.setLong(10, pkg.getIdEmpresa());
			stmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Returns true when any history row of the client is of execution type 1 or has an event code
	 * ending in X2 or X5, whatever its status. The result is taken before the finally block closes
	 * the statement.
	 */
	public boolean isBeingTreatedByOperator(Long cdCliente) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection().prepareStatement(
					"SELECT 1 FROM HISTORICO WITH(NOLOCK) WHERE (TP_EXECUCAO_EVENTO = 1 OR CD_EVENTO LIKE '%X2' OR CD_EVENTO LIKE '%X5') AND CD_CLIENTE = ?");
			stmt.setLong(1, cdCliente);
			rs = stmt.executeQuery();
			return (rs.next());
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Uses MySQL syntax (SHOW COLUMNS and backtick quoting) to add the integer CD_EMPRESA column
	 * to SIGMASTERISK only when it is missing, so calling it again does nothing. The insert writes
	 * that column.
	 */
	public void tratarColunaEmpresa() throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("SHOW COLUMNS FROM SIGMASTERISK WHERE FIELD = 'CD_EMPRESA'");
			if (!rs.next()) {
				stmt.execute("ALTER TABLE `SIGMASTERISK` ADD `CD_EMPRESA` INT(11)");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

}
