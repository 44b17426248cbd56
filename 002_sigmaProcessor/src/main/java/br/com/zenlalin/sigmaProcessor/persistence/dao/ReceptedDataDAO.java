/*
 * Persists and reads the event reception buffer over the connection inherited from BaseDAO. One
 * path stores raw received messages in RECEPCAO, reads them back by port a few at a time, and
 * deletes them by id. A second path binds parsed Event objects into the insert-to-process
 * statement, either one at a time or as a batch. It reads them back through populateEvent, which
 * builds the right Event subclass via EventFactory, then deletes the same batch by the ids it
 * loaded. Counting queries report whether the buffer, overall or for one receptor, still holds
 * events.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.factory.EventFactory;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptedData;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptorShort;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.D6100IPV6Modem4Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.ReceptedDataSQL;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Every method borrows the shared connection from getConnection() and closes only its own
 * statements and result sets. None commits or closes the connection, so transaction handling stays
 * with the caller.
 */
public class ReceptedDataDAO extends BaseDAO implements IReceptedDataDAO {

	/**
	 * Messages go to the LogUtils logger category, and each error line starts with a code such as
	 * RDDAO05 that points to the method that failed.
	 */
	Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Stores the serialized event text, its reception time, its receptor type code and its port
	 * (as text) as one raw RECEPCAO row. Any failure, including a null reception time, is logged
	 * and rethrown wrapped in a plain Exception with the original as cause.
	 */
	@Override
	public void insertEventToTransmitt(final Event event) throws Exception {

		PreparedStatement pstmt = null;

		try {

			pstmt = getConnection().prepareStatement(" INSERT INTO RECEPCAO (NM_RECEBIDO, DT_RECEPCAO, TP_RECEPTORA, NM_PORTA) values (?, ?, ?, ?)");
			pstmt.setString(1, event.getSerialized());
			pstmt.setTimestamp(2, new Timestamp(event.getReceptionTime().getTime()));
			pstmt.setInt(3, event.getReceptorType().getType());
			pstmt.setString(4, String.valueOf(event.getPort()));
			pstmt.execute();

		} catch (final SQLException e) {
			logger.error("RDDAO01" + e.getMessage());
			throw new Exception(e);
		} catch (final Exception ex) {

			logger.error("RDDAO02" + ex.getMessage());
			throw new Exception(ex);
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Binds every event into one prepared statement and sends all rows in a single executeBatch.
	 * Exceptions propagate unwrapped, and try-with-resources closes the statement even when
	 * binding fails part way.
	 */
	@Override
	public void batchInsertEventsToProcess(final List<Event> events) throws Exception{
		try(final PreparedStatement pstmt = getConnection().prepareStatement(ReceptedDataSQL.INSERT_TO_PROCESS)){
			for (final Event event : events) {
				this.setParametersToInsertEvent(pstmt, event);
				pstmt.addBatch();
			}
			pstmt.executeBatch();
		}
	}
	
	/**
	 * Single-row variant of the batch insert. It shares the same SQL and binder, so both stay in
	 * step with INSERT_TO_PROCESS.
	 */
	@Override
	public void insertEventToProcess(final Event event) throws Exception {
		try(final PreparedStatement pstmt = getConnection().prepareStatement(ReceptedDataSQL.INSERT_TO_PROCESS)){
			this.setParametersToInsertEvent(pstmt, event);
			pstmt.execute();
		}
	}

	/**
	 * Fills the positional parameters of INSERT_TO_PROCESS, 37 in all, in the order that statement
	 * expects. Nullable object values get typed setNull calls because passing a null Long to
	 * setLong would fail on unboxing.
	 */
	private void setParametersToInsertEvent(final PreparedStatement pstmt, final Event event) throws SQLException {
		pstmt.setString(1, event.getIdCentral());
		pstmt.setString(2, event.getEventCode());
		pstmt.setString(3, event.getPartition());
		pstmt.setString(4, event.getAuxiliary());
		pstmt.setInt(5, event.getPort());

		if (event.getReceptorNumber() != null) {
			pstmt.setString(6, event.getReceptorNumber());
		} else {
			pstmt.setNull(6, java.sql.Types.VARCHAR);
		}

		if (event.getLineNumber() != null) {
			pstmt.setString(7, event.getLineNumber());
		} else {
			pstmt.setNull(7, java.sql.Types.VARCHAR);
		}

		// The protocol type and receptor type are dereferenced without a null check, so both must
		// be set on every event inserted here.
		pstmt.setInt(8, event.getEventProtocolType().getType());

		if (event.getReceiverGroupNumber() != null) {
			pstmt.setString(9, event.getReceiverGroupNumber());
		} else {
			pstmt.setNull(9, java.sql.Types.VARCHAR);
		}

		pstmt.setInt(10, event.getReceptorType().getType());
		pstmt.setString(11, event.getReceptorName());

		if (event.getIdCompany() == null) {
			pstmt.setNull(12, java.sql.Types.INTEGER);
		} else {
			pstmt.setLong(12, event.getIdCompany());
		}
		if (event.getReceptionType() == null) {
			pstmt.setNull(13, java.sql.Types.CHAR);
		} else {
			// The reception type is stored as the single character returned by getValue, matching
			// how populateEvent reads back only the first character.
			pstmt.setString(13, String.valueOf(event.getReceptionType().getValue()));
		}
		if (event.getIdViaturaEvento() == null) {
			pstmt.setNull(14, java.sql.Types.INTEGER);
		} else {
			pstmt.setLong(14, event.getIdViaturaEvento());
		}
		if (event.getPartitionIdentifier() == null) {
			pstmt.setNull(15, java.sql.Types.VARCHAR);
		} else {
			pstmt.setString(15, event.getPartitionIdentifier());
		}
		if (event.getClientId() == null) {
			pstmt.setNull(16, java.sql.Types.BIGINT);
		} else {
			pstmt.setLong(16, event.getClientId());
		}
		// A phrase longer than 100 characters is shortened by StringUtils.abbreviate to 97
		// characters plus "...", so a 120-character phrase is stored as exactly 100 characters.
		if (event.getPhraseComplement() == null) {
			pstmt.setNull(16, java.sql.Types.VARCHAR);
		} else {
			pstmt.setString(16, StringUtils.abbreviate(event.getPhraseComplement(), 100));
		}
		if (event.getClientId() == null) {
			pstmt.setNull(17, java.sql.Types.BIGINT);
		} else {
			pstmt.setLong(17, event.getClientId());
		}
		if (event.getXdaAttendantId() == null) {
			pstmt.setNull(18, java.sql.Types.BIGINT);
		} else {
			pstmt.setLong(18, event.getXdaAttendantId());
		}
		if (event.getManagementLog() == null) {
			pstmt.setNull(19, java.sql.Types.VARCHAR);
		} else {
			pstmt.setString(19, event.getManagementLog());
		}
		if (event.getReceptorId() == null) {
			pstmt.setNull(20, java.sql.Types.INTEGER);
		} else {
			pstmt.setLong(20, event.getReceptorId());
		}
		if (event.getReceptorTable() == null) {
			pstmt.setNull(21, java.sql.Types.INTEGER);
		} else {
			pstmt.setLong(21, event.getReceptorTable().getType());
		}

		// This mutates the caller's event: a missing reception time is replaced by the current
		// time from the Sigma settings, and the caller sees that value after the insert.
		if (event.getReceptionTime() == null) {
			event.setReceptionTime(SigmaSettingsThread.getSigmaSettings().getHoraAtual());
		}
		pstmt.setTimestamp(22, new Timestamp(event.getReceptionTime().getTime()));
		pstmt.setBoolean(23, event.isRadioReception());
		pstmt.setBoolean(24, event.isFalhaComunicacaoPorCliente());

		if (event.getSystem5UniqueId() == null) {
			pstmt.setNull(25, java.sql.Types.VARCHAR);
		} else {
			pstmt.setString(25, event.getSystem5UniqueId());
		}
		
		// D6100IPV6Modem4Event values fill positions 26 through 37. The post-increment binds
		// getUserId at 26 and getComplement2 at 37.
		if( event instanceof D6100IPV6Modem4Event) {
			final D6100IPV6Modem4Event modem4Event	=	(D6100IPV6Modem4Event) event;
			int index	=	26;
			
			this.setVarchar	(pstmt,	index++,	modem4Event.getUserId());
			this.setVarchar	(pstmt,	index++,	modem4Event.getPoint());
			this.setVarchar	(pstmt,	index++,	modem4Event.getRouteGroup());
			this.setVarchar	(pstmt,	index++,	modem4Event.getDevice());
			this.setVarchar	(pstmt,	index++,	modem4Event.getTime());
			this.setVarchar	(pstmt,	index++,	modem4Event.getPhoneLine());
			this.setVarchar	(pstmt,	index++,	modem4Event.getBattery());
			this.setVarchar	(pstmt,	index++,	modem4Event.getLevel());
			this.setVarchar	(pstmt,	index++,	modem4Event.getValue());
			this.setVarchar	(pstmt,	index++,	modem4Event.getCustomFunction());
			this.setVarchar	(pstmt,	index++,	modem4Event.getComplement());
			this.setVarchar	(pstmt,	index++,	modem4Event.getComplement2());			
		}
		else{
			for(int index=0;index<12;index++)
				this.setVarchar(pstmt,	index+26,	null);
		}

	}
	
	/**
	 * Binds a string, or a typed VARCHAR NULL when the value is null.
	 */
	private void setVarchar	(final PreparedStatement stmt,	final int index,	final String value)	throws SQLException{
		if (value != null) {
			stmt.setString(index, value);
		} 
		else {
			stmt.setNull(index, java.sql.Types.VARCHAR);
		}
	}

	/**
	 * Returns up to three raw rows for one port, lowest CD_RECEPCAO first. Failures are logged and
	 * wrapped in a plain Exception.
	 */
	@Override
	public List<ReceptedData> getReceptedDataBySerialPort(final String port) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		final ArrayList<ReceptedData> list = new ArrayList<ReceptedData>();

		try {

			pstmt = getConnection().prepareStatement("SELECT CD_RECEPCAO, NM_RECEBIDO, DT_RECEPCAO, TP_RECEPTORA, NM_PORTA"
					+ " FROM RECEPCAO WHERE NM_PORTA = ? ORDER BY CD_RECEPCAO");

			// Caps the result at three rows, so a caller drains a busy port over repeated calls.
			// For example, five stored rows come back as 3, then 2 once the first three are
			// deleted.
			pstmt.setMaxRows(3);
			pstmt.setString(1, port);
			rs = pstmt.executeQuery();

			ReceptedData rd = null;

			while (rs.next()) {
				rd = populateReceptedData(rs);
				list.add(rd);
			}

			return list;

		} catch (final SQLException e) {
			logger.error("RDDAO05: " + e.getMessage());
			throw new Exception(e);
		} catch (final Exception ex) {
			logger.error("RDDAO06: " + ex.getMessage());
			throw new Exception(ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Maps one RECEPCAO row. DT_RECEPCAO must be non-null because its timestamp is dereferenced
	 * directly.
	 */
	private ReceptedData populateReceptedData(final ResultSet rs) throws SQLException {
		final ReceptedData rd = new ReceptedData();
		rd.setId(rs.getLong("CD_RECEPCAO"));
		rd.setMessage(rs.getString("NM_RECEBIDO"));
		rd.setSerialPort(rs.getString("NM_PORTA"));
		rd.setReceptor(Enumeration.ReceptorType.getReceptorType(rs.getInt("TP_RECEPTORA")));
		rd.setDtReception(new Date(rs.getTimestamp("DT_RECEPCAO").getTime()));

		return rd;
	}

	/**
	 * Deletes one raw row by CD_RECEPCAO. A null id fails on unboxing inside the try and is
	 * wrapped like any other error.
	 */
	@Override
	public void deleteEventById(final Long idEvent) throws Exception {
		PreparedStatement ps = null;
		try {

			ps = getConnection().prepareStatement("DELETE FROM RECEPCAO WHERE CD_RECEPCAO = ?");
			ps.setLong(1, idEvent);
			ps.execute();

		} catch (final SQLException e) {
			logger.error("RDDAO07: " + e.getMessage());
			throw new Exception(e);
		} catch (final Exception ex) {

			logger.error("RDDAO08: " + ex.getMessage());
			throw new Exception(ex);
		} finally {
			if (ps != null) {
				ps.close();
			}
		}

	}

	/**
	 * The SQL text depends on the reception type, and only the TCP/IP form takes a fourth
	 * parameter, the reception time. The port is stored as an int and the motive as its numeric
	 * value.
	 */
	@Override
	public void insertEventToRefusedEvents(final Event event, final Enumeration.RefusingMotive motive) throws SQLException, Exception {
		PreparedStatement pstmt = null;

		try {
			pstmt = getConnection().prepareStatement(ReceptedDataSQL.mountInsertIntoRefusedEvents(event.getReceptionType()));
			pstmt.setString(1, event.getOriginalData());
			pstmt.setInt(2, Integer.valueOf(event.getPort()));
			pstmt.setInt(3, motive.getValue());
			// Binding a fourth parameter for other reception types would not match their
			// statement, so the timestamp is bound only here.
			if (event.getReceptionType() == Enumeration.ReceptionType.TCPIP_RECEPTION) {
				pstmt.setTimestamp(4, new Timestamp(event.getReceptionTime().getTime()));
			}
			pstmt.execute();
		} catch (final SQLException e) {
			logger.error("RDDAO09: " + e.getMessage());
			throw new Exception(e);

		} catch (final Exception ex) {
			logger.error("RDDAO10: " + ex.getMessage());
			throw new Exception(ex);

		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}

	}

	/**
	 * A null company selects the query without a parameter; otherwise the company id is bound.
	 * Unlike most methods here, exceptions are rethrown as they are, not wrapped.
	 */
	@Override
	public List<Event> getReceivedEvents(final Long idCompany) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		final ArrayList<Event> list = new ArrayList<Event>();

		try {

			if (idCompany == null) {
				pstmt = getConnection().prepareStatement(ReceptedDataSQL.GET_RECEIVED_EVENTS_NULL_COMPANY);
			} else {
				pstmt = getConnection().prepareStatement(ReceptedDataSQL.GET_RECEIVED_EVENTS_BY_COMPANY);
				pstmt.setLong(1, idCompany);
			}

			rs = pstmt.executeQuery();

			Event ev = null;

			while (rs.next()) {
				ev = populateEvent(rs);
				list.add(ev);
			}

		} catch (final SQLException e) {
			logger.error("RDDAO11: " + e.getMessage());
			throw e;

		} catch (final Exception e) {
			logger.error("RDDAO12: " + e.getMessage());
			throw e;

		} finally {
			if (rs != null) {
				rs.close();
			}

			if (pstmt != null) {
				pstmt.close();
			}
		}
		return list;
	}

	/**
	 * Loads buffered events for one receptor, filtered by its id and receptor-table type code.
	 */
	@Override
	public List<Event> getReceivedEvents(final ReceptorShort receptor) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		final ArrayList<Event> list = new ArrayList<Event>();

		try {

			pstmt = getConnection().prepareStatement(ReceptedDataSQL.GET_RECEIVED_EVENTS_BY_RECEPTOR);
			pstmt.setLong(1, receptor.getId());
			pstmt.setLong(2, receptor.getReceptorTable().getType());

			rs = pstmt.executeQuery();

			Event ev = null;

			while (rs.next()) {
				ev = populateEvent(rs);
				list.add(ev);
			}

		} catch (final SQLException e) {
			logger.error("RDDAO11: " + e.getMessage());
			throw e;

		} catch (final Exception e) {
			logger.error("RDDAO12: " + e.getMessage());
			throw e;

		} finally {
			if (rs != null) {
				rs.close();
			}

			if (pstmt != null) {
				pstmt.close();
			}
		}
		return list;
	}

	/**
	 * EventFactory picks the concrete class from NU_PROTOCOLO, so the subclass-specific fields at
	 * the end are filled only when it returns ContactIdEvent or D6100IPV6Modem4Event. Loaded
	 * events are marked accepted.
	 */
	private Event populateEvent(final ResultSet rs) throws SQLException {
		final Enumeration.EventProtocolType eventProtocolType = Enumeration.EventProtocolType.getEventProtocolType(rs.getInt("NU_PROTOCOLO"));
		final Event ev = EventFactory.createEvent(eventProtocolType);

		ev.setId(rs.getLong("CD_RECEPCAO"));
		ev.setAcceptted(true);
		ev.setAuxiliary(rs.getString("NU_AUXILIAR"));
		ev.setEventCode(rs.getString("NM_EVENTO"));
		ev.setEventProtocolType(eventProtocolType);
		ev.setIdCentral(rs.getString("CD_CENTRAL"));
		ev.setLineNumber(rs.getString("NU_LINHA"));
		ev.setPartition(rs.getString("NU_PARTICAO"));
		ev.setPort(rs.getInt("NU_PORTA"));
		ev.setReceiverGroupNumber(rs.getString("NU_GRUPO_RECEPTORA"));
		ev.setReceptorNumber(rs.getString("NU_RECEPTORA"));
		ev.setReceptorType(Enumeration.ReceptorType.getReceptorType(rs.getInt("TP_RECEPTORA")));
		ev.setReceptionTime(new Date(rs.getTimestamp("DT_RECEPCAO").getTime()));
		// Only the first character of a non-empty TP_RECEPCAO is used to resolve the reception
		// type.
		if (rs.getString("TP_RECEPCAO") != null && rs.getString("TP_RECEPCAo").length() > 0) {
			ev.setReceptionType(Enumeration.ReceptionType.getReceptionType(rs.getString("TP_RECEPCAO").charAt(0)));
		}

		// getLong returns 0 for SQL NULL, so 0 is turned back into null. A stored company id of 0
		// therefore reads back the same as no company.
		Long idCompany = rs.getLong("CD_EMPRESA");
		if (idCompany != null && idCompany == 0) {
			idCompany = null;
		}
		ev.setIdCompany(idCompany);

		ev.setReceptorName(rs.getString("NM_RECEPTORA"));

		ev.setIdViaturaEvento(rs.getLong("CD_VIATURA_EVENTO"));
		if (ev.getIdViaturaEvento() != null && ev.getIdViaturaEvento() == 0) {
			ev.setIdViaturaEvento(null);
		}

		ev.setClientId(rs.getLong("CD_CLIENTE"));
		if (ev.getClientId() == 0) {
			ev.setClientId(null);
		}

		ev.setEmail(rs.getString("NM_EMAIL"));
		ev.setLatitude(rs.getString("NU_LATITUDE"));
		ev.setLongitude(rs.getString("NU_LONGITUDE"));
		if (rs.getTimestamp("DT_ULTIMA_LOCALIZACAO") != null) {
			ev.setLastLocationUpdateTime(new Date(rs.getTimestamp("DT_ULTIMA_LOCALIZACAO").getTime()));
		}
		ev.setLog(rs.getString("TX_LOG"));

		// The help cause and XDA attendant are set only for positive ids. NULL or 0 leaves
		// whatever default the new event already has.
		if (rs.getLong("CD_MY_SAFETY_CAUSA_AJUDA") > 0) {
			ev.setHelpMeCauseId(rs.getLong("CD_MY_SAFETY_CAUSA_AJUDA"));
		}

		ev.setPartitionIdentifier(rs.getString("NM_IDENTIFICADOR_PARTICAO"));
		ev.setPhraseComplement(rs.getString("NM_FRASE_EVENTO"));
		ev.setExtension(rs.getString("NM_RAMAL"));
		ev.setCallId(rs.getString("CD_CHAMADA"));
		ev.setCallerId(rs.getString("NM_CALLER_ID"));

		if (rs.getLong("CD_COLABORADOR_XDA") > 0) {
			ev.setXdaAttendantId(rs.getLong("CD_COLABORADOR_XDA"));
		}
		ev.setManagementLog(rs.getString("TX_LOG_GERENCIA"));

		// The receptor id and table type use the same 0-as-null rule. The table enum is resolved
		// only when a non-zero type remains, for example 0 leaves getReceptorTable() unset.
		Long receptorId = rs.getLong("CD_RECEPTORA");
		if (receptorId == 0) {
			receptorId = null;
		}
		ev.setReceptorId(receptorId);

		Long tpTabelaReceptora = rs.getLong("TP_TABELA_RECEPTORA");
		if (tpTabelaReceptora == 0) {
			tpTabelaReceptora = null;
		}

		if (tpTabelaReceptora != null) {
			ev.setReceptorTable(ReceptorTable.getReceptorTable(tpTabelaReceptora.intValue()));
		}

		ev.setRadioReception(rs.getBoolean("FG_RADIO"));
		ev.setFalhaComunicacaoPorCliente(rs.getBoolean("FG_FALHA_COMUNICACAO_POR_CLIENTE"));
		ev.setSystem5UniqueId(rs.getString("CD_SYSTEM_5_IMAGEM_UNIQUE_ID"));
		ev.setPersonName(rs.getString("NM_NOME_PESSOA"));
		// A config id of 0, which is also what NULL reads as, becomes null.
		ev.setMenssagemConfigId(rs.getLong("CD_MENSAGEM_CONFIG") != 0 ? rs.getLong("CD_MENSAGEM_CONFIG") : null);
		ev.setPrecisaoLocalizacao(rs.getString("NU_PRECISAO_LOCALIZACAO"));
		// This id is kept as read, so a NULL column arrives as 0, not null.
		ev.setServicoMySecurityId(rs.getLong("CD_SERVICO_MY_SECURITY"));

		if (ev instanceof ContactIdEvent) {
			final ContactIdEvent contactIdEvent = (ContactIdEvent) ev;
			contactIdEvent.setLinearSerial(rs.getString("NM_LINEAR_SERIAL"));
			contactIdEvent.setLinearBlock(rs.getString("NM_LINEAR_BLOCK"));
			// getInt yields 0 when NU_LINEAR_UNITY is NULL.
			contactIdEvent.setLinearUnity(rs.getInt("NU_LINEAR_UNITY"));
			contactIdEvent.setLinearCommand(rs.getString("NM_LINEAR_COMMAND"));
			contactIdEvent.setLinear(rs.getBoolean("FL_LINEAR"));
			contactIdEvent.setUser(rs.getString("NM_USER"));
		}
		else if( ev instanceof D6100IPV6Modem4Event ) {
			final D6100IPV6Modem4Event modem4Event =	(D6100IPV6Modem4Event) ev;

			modem4Event.setUserId	(rs.getString	("NM_M4_USER_ID"));
			modem4Event.setPoint	(rs.getString	("NM_M4_POINT"));
			modem4Event.setRouteGroup(rs.getString	("NM_M4_ROUTE_GROUP"));
			modem4Event.setDevice	(rs.getString	("NM_M4_DEVICE"));
			modem4Event.setTime		(rs.getString	("NM_M4_TIME"));
			modem4Event.setPhoneLine(rs.getString	("NM_M4_PHONE_LINE"));
			modem4Event.setBattery	(rs.getString	("NM_M4_BATTERY"));
			modem4Event.setLevel	(rs.getString	("NM_M4_LEVEL"));
			modem4Event.setValue	(rs.getString	("NM_M4_VALUE"));
			modem4Event.setCustomFunction(rs.getString("NM_M4_CUSTOM_FUNCTION"));
			modem4Event.setComplement(rs.getString	("NM_M4_COMPLEMENT"));
			modem4Event.setComplement2(rs.getString	("NM_M4_COMPLEMENT2"));
		}

		return ev;
	}

	/**
	 * Deletes every listed event with one statement whose text is built from their ids. Any error
	 * is logged and wrapped in a plain Exception.
	 */
	@Override
	public void deleteReceivedEvents(final List<Event> events) throws SQLException, Exception {

		try {
			// The ids are written into the SQL text, not bound. They come from getId values set by
			// populateEvent from CD_RECEPCAO.
			try (final PreparedStatement pstmt = getConnection().prepareStatement(ReceptedDataSQL.mountDeleteReceivedEvents(getIdsFromEvents(events)))) {
				pstmt.execute();
			}

		} catch (final SQLException e) {
			logger.error("RDDAO11: " + e.getMessage());
			throw new Exception(e);

		} catch (final Exception ex) {
			logger.error("RDDAO12: " + ex.getMessage());
			throw new Exception(ex);
		}
	}

	/**
	 * Joins the event ids into a comma-separated string that always starts with "0". Events with
	 * ids 5 and 9 give "0,5,9", and an empty list still gives "0", so the string passed to
	 * mountDeleteReceivedEvents is never empty.
	 */
	private String getIdsFromEvents(final List<Event> events) {
		String s = "0";
		for (final Event e : events) {
			s += ("," + e.getId());
		}
		return s;
	}

	/**
	 * Returns the NUMERO_EVENTOS column of the first row, or 0 when the query returns no row.
	 * SQLException propagates unchanged.
	 */
	@Override
	public Long getNumberOfEventsInBuffer() throws SQLException {

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(ReceptedDataSQL.GET_NUMBER_OF_EVENTS_IN_BUFFER);

			if (rs.next()) {
				return rs.getLong("NUMERO_EVENTOS");
			}

			return 0L;
		}

		catch (final SQLException e) {
			throw e;
		} finally {

			if (stmt != null) {
				stmt.close();
			}

			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * True only when the buffered count for this receptor id and table type is above zero. A null
	 * receptorId fails on unboxing before the query runs, and a null receptorTable fails when its
	 * type is read.
	 */
	@Override
	public boolean hasUnprocessedEvents(final Long receptorId, final ReceptorTable receptorTable) throws Exception {

		try (final PreparedStatement pstmt = getConnection().prepareStatement(ReceptedDataSQL.GET_NUMBER_OF_EVENTS_IN_BUFFER_FOR_RECEPTOR)) {
			pstmt.setLong(1, receptorId);
			pstmt.setLong(2, receptorTable.getType());

			try (final ResultSet rs = pstmt.executeQuery()) {
				if (rs.next()) {
					return rs.getLong("NUMERO_EVENTOS") > 0;
				}

				return false;
			}
		}
	}
}
