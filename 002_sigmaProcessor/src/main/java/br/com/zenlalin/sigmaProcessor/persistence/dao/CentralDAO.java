/*
 * Reads and updates alarm-panel account rows, their zones and scheduled tasks over the JDBC
 * connection from getConnection(). Lookups build Central or Zona objects: full ones through
 * populateCentral and reduced ones through populateCentralWithUraFields or inline mapping.
 * Maintenance jobs select rows from the central-time views, then batch-update one timestamp column
 * per customer or zone code through the shared executeBatchFor* helpers. Most methods log a coded
 * message and rethrow; a few only log and return, so their callers keep going after a database
 * error. Every statement and result set is closed before the method returns, in a finally block or
 * a try-with-resources block.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.enumeration.AutomaticDispatchClientType;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.CentralTask;
import br.com.zenlalin.sigmaProcessor.business.pojo.InfoMaintenance;
import br.com.zenlalin.sigmaProcessor.business.pojo.ServidorDigifort;
import br.com.zenlalin.sigmaProcessor.business.pojo.Zona;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.exception.InvalidAutomaticDispatchClientTypeException;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IEventDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.sql.CentralSQL;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class CentralDAO extends BaseDAO implements ICentralDAO {

	private final static Logger LOGGER = Logger.getLogger(LogUtils.class);
	
	
	
	/**
	 * Runs the query built from the company list and the exclusion flag, binding idCentral as its
	 * only placeholder, and maps every row with populateCentral. The list is created lazily on the
	 * first row, so when nothing matches the method returns null rather than an empty list, and
	 * callers must check for null.
	 */
	@Override
	public List<Central> getCentral(String idCentral, boolean excludeUsedCompanies, List<Long> companiesIds) throws SQLException,
			Exception {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		ArrayList<Central> list = null;

		try {

			pstmt = getConnection().prepareStatement(CentralSQL.mountGetCentral(companiesIds, excludeUsedCompanies));
			pstmt.setString(1, idCentral);
			rs = pstmt.executeQuery();

			// Each row becomes one Central, so a central identifier shared by several partitions
			// or companies gives several entries, in the order the query returns them.
			while (rs.next()) {

				if (list == null) {
					list = new ArrayList<>();
				}

				Central central = populateCentral(rs);

				list.add(central);
			}

		} catch (SQLException e) {
			LOGGER.error("CEDAO03: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO04: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			// Runs on success and on failure, so the result set and statement are closed even when
			// a mapping error is rethrown.
			releaseResources(rs, pstmt);
		}

		return list;
	}
	
	/**
	 * Expects at most one account to match both the central identifier and the partition. No row
	 * gives null. One row gives that Central. A second row makes it throw "dupicated central".
	 * That exception is caught by the generic catch below, logged as CEDAO04 and rethrown.
	 */
	@Override
	public Central getCentralByCentralIdAndPartitionIdentifier(String idCentral, String particao, List<Long> companiesIds) 
			throws SQLException, Exception {
		try (
				PreparedStatement pstmt = getConnection().prepareStatement(CentralSQL.mountGetCentralByIdCentralAndPartitionIdentifier(idCentral, particao, companiesIds));
				ResultSet rs = pstmt.executeQuery();
		) {
			Central central = null;
			
			if( rs.next() ) {
				central = populateCentral(rs);
			}
			
			// After the first row has been read, a further successful next() means the match is
			// ambiguous. Returning either row could attach events to the wrong customer, so the
			// method fails instead.
			if(rs.next()) {
				throw new Exception("dupicated central");
			}
			
			return central;
		} catch (SQLException e) {
			LOGGER.error("CEDAO03: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO04: " + LogUtils.getExceptionMessage(e));
			throw e;
		} 
			
	}
	
	/**
	 * Same contract as the AND lookup, but the SQL builder matches on the central identifier or
	 * the partition identifier. Zero rows give null and two or more rows throw "dupicated
	 * central", so the OR condition must still narrow the match to a single account.
	 */
	@Override
	public Central getCentralByCentralIdOrPartitionIdentifier(String idCentral, String particao, List<Long> companiesIds) 
			throws SQLException, Exception {
		try (
				PreparedStatement pstmt = getConnection().prepareStatement(CentralSQL.mountGetCentralByIdCentralOrPartitionIdentifier(idCentral, particao, companiesIds));
				ResultSet rs = pstmt.executeQuery();
		) {
			Central central = null;
			
			if( rs.next() ) {
				central = populateCentral(rs);
			}
			
			if(rs.next()) {
				throw new Exception("dupicated central");
			}
			
			return central;
		} catch (SQLException e) {
			LOGGER.error("CEDAO03: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO04: " + LogUtils.getExceptionMessage(e));
			throw e;
		} 
			
	}
	
	/**
	 * Maps one row of the full account query onto a Central. Every column read here must be
	 * present in the SELECT list of each caller's query, or the getter throws SQLException. Plain
	 * getInt, getLong and getBoolean calls turn SQL NULL into 0 or false. Columns where null means
	 * "not configured" are therefore checked with getObject or wasNull first, and their setters
	 * are skipped or given null.
	 */
	private Central populateCentral(ResultSet rs) throws SQLException, InvalidAutomaticDispatchClientTypeException {
		
		Central central = new Central();

		central.setIdCustomer(rs.getLong("CD_CLIENTE"));
		central.setId(rs.getString("ID_CENTRAL"));
		central.setIdModel(rs.getLong("ID_MODELO"));
		central.setInMaintenance(rs.getBoolean("MANUTENCAO"));
		central.setInVacations(rs.getBoolean("FERIAS"));

		central.setLastEventTime(getDateFromTimestamp(rs.getTimestamp("DATAULTEVENTO")));
		central.setObsTemp(rs.getString("OBSTEMP"));
		central.setObsTime(getDateFromTimestamp(rs.getTimestamp("DATAOBS")));

		central.setProtocol(rs.getInt("PROTOCOLO"));

		central.setControled(rs.getBoolean("CTRL_CENTRAL"));
		central.setArmed(rs.getBoolean("ARMADA"));
		central.setArmedOutOfTimeControled(rs.getBoolean("CTRL_ARMADOFORA"));
		central.setTestControl(rs.getBoolean("CTRL_TESTE"));
		central.setTestReceivedTime(getDateFromTimestamp(rs.getTimestamp("RECEBIDOTESTE")));
		central.setTimeControled(rs.getBoolean("CTRL_HORARIO"));
		central.setUnarmedOutOfTimeControled(rs.getBoolean("CTRL_DESARMADOFORA"));
		central.setX1EmissionTime(getDateFromTimestamp(rs.getTimestamp("EMITIDOX1")));
		central.setX1ProxyTemp(rs.getInt("NU_PERIODO_TESTE"));
		central.setX1Variable(rs.getBoolean("X1VARIAVEL"));
		central.setX2Disabled(rs.getBoolean("DESABILITADOX2"));
		central.setEventNotificationEnabled(rs.getBoolean("FG_ENVIAR_MENSAGEM"));
		central.setIdCompany(rs.getLong("ID_EMPRESA"));
		central.setCity(rs.getString("CIDADE"));
		central.setAddress(rs.getString("ENDERECO"));
		central.setNeighborhood(rs.getString("BAIRRO"));
		central.setState(rs.getString("ID_ESTADO"));
		central.setUpdateTestTimeOnAnyEvent(rs.getBoolean("FG_CONSIDERAR_EVENTOS_COMO_TESTE"));
		central.setIdCity(rs.getLong("ID_CIDADE"));
		central.setTrackingEnabled(rs.getBoolean("FG_RASTREAR"));
		central.setPartitioned(rs.getBoolean("FG_CONTROLAR_PARTICAO"));
		central.setPartition(rs.getString("PARTICAO"));
		central.setUraX2Enabled(rs.getBoolean("FG_UTILIZA_URA_X2"));
		central.setUraX5Enabled(rs.getBoolean("FG_UTILIZA_URA_X5"));
		central.setResponse(rs.getString("RESPOSTA"));
		central.setCoercionPassword(rs.getString("NM_SENHA_COACAO"));
		central.setUraResponse(rs.getString("NU_SENHA_URA"));
		central.setUraCoercionPassword(rs.getString("NU_SENHA_URA_COACAO"));
		central.setAutoEnableTestControl(rs.getBoolean("FG_AUTO_HABILITAR_CTRL_TESTE"));
		central.setEnableCustomProtocol(rs.getBoolean("FG_HABILITAR_PROTOCOLO_CENTRAL"));
		central.setGenerateX4OnArm(rs.getBoolean("FG_GERAR_X4_NO_ARME"));
		central.setGenerateX5OnDisarm(rs.getBoolean("FG_GERAR_X5_NO_DESARME"));
		
		// Without this check a missing daily limit would arrive as 0, which would look like a
		// limit of zero events; when the column is null the setter is not called at all.
		if(rs.getObject("NU_LIMITE_DIARIO_EVENTOS") != null) {
			central.setDaylyEventsLimit(rs.getInt("NU_LIMITE_DIARIO_EVENTOS"));
		}
		
		central.setNumberOfEventsReceivedToday(rs.getInt("NU_EVENTOS_RECEBIDOS_DIA"));
		
		if(rs.getObject("NU_LIMITE_POR_HORA_EVENTOS") != null) {
			central.setPerHourEventsLimit(rs.getInt("NU_LIMITE_POR_HORA_EVENTOS"));
		}
		
		central.setNumberOfEventsReceivedInHour(rs.getInt("NU_EVENTOS_RECEBIDOS_HORA"));
		central.setControlNumberOfEvents(rs.getBoolean("FG_CONTROLAR_NUMERO_EVENTOS_DIA"));
		central.setX2Notificated(rs.getBoolean("FG_X2_NOTIFICADO"));
		// A null time-zone offset leaves the field as it was after construction, instead of
		// forcing an offset of 0.
		if(rs.getObject("NU_FUSO_HORARIO") != null) {
			central.setFusoHorario(rs.getInt("NU_FUSO_HORARIO"));
		}
		
		central.setControlaCFTV(rs.getBoolean("STSERVIDORCFTV"));
		central.setServidorCFTV(rs.getString("SERVIDORCFTV"));
		central.setPortaCFTV(rs.getString("PORTACFTV"));
		
		central.setAutenticaCFTV(rs.getBoolean("FG_AUTENTICACAO_CFTV"));
		central.setUsuarioCFTV(rs.getString("USERCFTV"));
		central.setSenhaCFTV(rs.getString("SENHACFTV"));
		central.setTipoCFTV(rs.getInt("TP_CFTV"));
		central.setTiposEventosGravacaoImagens(rs.getString("NM_TIPO_EVENTO_GRAVACAO"));
		central.setLineLastEvent(rs.getString("NU_LINHA_ULTIMO_EVENTO"));
		central.setReceiverLastEvent(rs.getString("NU_RECEPTORA_ULTIMO_EVENTO"));
		central.setClientType(rs.getInt("TP_PESSOA"));
		
		// getInt returns 0 for SQL NULL, so wasNull() on the next line is the only way to tell "no
		// type" from a stored 0. The check must come right after this read, because any later
		// column read would reset wasNull.
		Integer automaticDispatchClientType = rs.getInt("TP_TIPO_CLIENTE");
		
		if(rs.wasNull()){
			central.setAutomaticDispatchClientType(null);
		} else {
			// valueOf can throw InvalidAutomaticDispatchClientTypeException for a code it does not
			// know, which is why this method declares that exception.
			central.setAutomaticDispatchClientType(AutomaticDispatchClientType.valueOf(automaticDispatchClientType));
		}
		
		central.setTimeToAutomaticallyDispatchAfterArm(readIntOrNullValue(rs, "NU_TEMPO_DESLOCAMENTO_AUTOMATICO"));
		central.setLastArmTime(readDateOrNullValue(rs, "DT_ULTIMO_ARME"));
		central.setAttendanceZoneId(readLongOrNullValue(rs, "CD_ZONA_ATENDIMENTO"));
		central.setAllowPatrolCarDispatch(rs.getBoolean("FG_DESLOCAR_VIATURA"));
		central.setLatitude(rs.getString("NU_LATITUDE"));
		central.setLongitude(rs.getString("NU_LONGITUDE"));
		central.setUraMySecurityX2(rs.getBoolean("FG_MYSECURITY_URA_X2"));
		central.setUraMySecurityX5(rs.getBoolean("FG_MYSECURITY_URA_X5"));
		central.setTesteAutomaticoDescartarEventos(rs.getBoolean("FG_DESCARTAR_EVENTO_TESTE_AUTOMATICO"));
		central.setTesteAutomaticoRadioDescartarEventos(rs.getBoolean("FG_DESCARTAR_EVENTO_TESTE_AUTOMATICO_RADIO"));
		
		// The Digifort server columns come from an outer join in the account query, so they are
		// all null when the account has no server. A sub-object is built only when the key is
		// present; otherwise the Central's server stays unset.
		if(rs.getObject("CD_DIGIFORT") != null) {
			ServidorDigifort servidorDigifort = new ServidorDigifort();
			servidorDigifort.setId(rs.getLong("CD_DIGIFORT"));
			servidorDigifort.setDescription(rs.getString("DESCRICAO_DIGIFORT"));
			servidorDigifort.setIpInterno(rs.getString("IP_DIGIFORT"));
			servidorDigifort.setPortaInterna(rs.getInt("PORTA_DIGIFORT"));
			servidorDigifort.setUsuario(rs.getString("USUARIO_DIGIFORT"));
			servidorDigifort.setSenha(rs.getString("SENHA_DIGIFORT"));
			servidorDigifort.setAtivo(rs.getBoolean("ATIVO_DIGIFORT"));
			servidorDigifort.setFalhaComunicacaoPorCliente(rs.getBoolean("FG_FALHA_COMUNICACAO_POR_CLIENTE"));
			
			central.setServidorDigifort(servidorDigifort);
		}
		
		central.setDiscardMotionDetectionEvent(rs.getBoolean("FG_DISCARD_MOTION_DETECTION_EVENT"));
		central.setOnDemandMonitoring(rs.getBoolean("FG_MONITORAMENTO_ON_DEMAND"));
		central.setGravarTodasCameras(rs.getBoolean("FG_GRAVAR_TODAS_CAMERAS"));
		central.setNomeMosaicoDigifort(rs.getString("NM_MOSAICO_DIGIFORT"));
		central.setEstiloMosaicoDigifort(rs.getString("NM_ESTILO_MOSAICO_DIGIFORT"));
		// Derived rather than read: the flag is true exactly when an X15 emission time is stored,
		// whatever that time is.
		central.setRadioAutomaticTestFailured(rs.getTimestamp("DT_EMITIDO_X15") != null);
		central.setX15Control(rs.getBoolean("FG_X15"));
		central.setRecordWhenArmed(rs.getBoolean("FG_GRAVAR_IMAGENS_CENTRAL_ARMADA"));

		return central;
	}

	/**
	 * Writes the last event time and the daily and hourly counters for the event's customer. The
	 * SQL shape depends on three flags, and the placeholders are bound to match. Errors are only
	 * logged, never rethrown, so event processing goes on even if this bookkeeping update fails.
	 */
	@Override
	public void updateLastEventTime(Event event, boolean updateAutomaticTestTime, boolean autoEnableTestControl, int eventsNumberToday, int eventsNumberInHour) throws SQLException,
			Exception {

		try (PreparedStatement pstmt = getConnection()
				.prepareStatement(CentralSQL.mountUpdateLastEventTime(updateAutomaticTestTime, autoEnableTestControl, event.isRadioReception()));) {
			
			// Parameters 1 to 3 are the same in every SQL variant: reception time, daily count,
			// hourly count.
			pstmt.setTimestamp(1, new Timestamp(event.getReceptionTime().getTime()));
			pstmt.setInt(2, eventsNumberToday);
			pstmt.setInt(3, eventsNumberInHour);
			
			// With updateAutomaticTestTime the builder adds one more timestamp placeholder, so the
			// customer id moves from position 4 to position 5. For example, true binds (time,
			// today, hour, time, customer) and false binds (time, today, hour, customer). The flag
			// passed to the builder and the flag tested here must stay the same.
			if (updateAutomaticTestTime) {
				pstmt.setTimestamp(4, new Timestamp(event.getReceptionTime().getTime()));
				pstmt.setLong(5, event.getIdCustomer());
			} else {
				pstmt.setLong(4, event.getIdCustomer());
			}

			pstmt.execute();

		} catch (SQLException e) {
			LOGGER.error("CEDAO05: " + LogUtils.getExceptionMessage(e));
		} catch (Exception e) {
			LOGGER.error("CEDAO06: " + LogUtils.getExceptionMessage(e));
		}
	}
	

	/**
	 * Sets the X2-notified flag for one customer. The statement is closed in finally whether the
	 * update succeeds or fails.
	 */
	@Override
	public void updateX2Notification(Long idCustomer, boolean notificated) throws SQLException, Exception{
		
	    PreparedStatement pstmt = null;
		try {
			pstmt = getConnection().prepareStatement("UPDATE DBCENTRAL SET FG_X2_NOTIFICADO = ? WHERE CD_CLIENTE = ?");
			pstmt.setBoolean(1, notificated);
			pstmt.setLong(2, idCustomer);
			pstmt.execute();
		}catch(SQLException e){
			LOGGER.error("updateX2Notification: "+LogUtils.getExceptionMessage(e));
			throw e;
		}catch(Exception e){
			LOGGER.error("updateX2Notification: "+LogUtils.getExceptionMessage(e));
			throw e;
		}finally{
			if(pstmt != null){
				pstmt.close();
			}
		}
	}

	/**
	 * Clears the daily event counter once the calendar day has changed. Style 112 turns a datetime
	 * into a yyyymmdd string, so a string comparison of the last event's day with today's day
	 * picks every account whose last event was before today's midnight on the database server.
	 * Errors are logged and swallowed.
	 */
	@Override
	public void resetNumberReceivedEvents() throws SQLException, Exception {
		PreparedStatement pstmt = null;
		try {
			pstmt = getConnection().prepareStatement(
					"UPDATE DBCENTRAL SET NU_EVENTOS_RECEBIDOS_DIA = 0 WHERE NU_EVENTOS_RECEBIDOS_DIA >0 AND "
							+ " convert(varchar(10),DATAULTEVENTO, 112)  < convert(varchar(10),GETDATE(), 112)"); // virada
																													// dia
																													// na
																													// meia
																													// noite
			pstmt.execute();
		} catch (SQLException e) {
			LOGGER.error("CentralDAO.resetNumberReceivedEvents 1: " + LogUtils.getExceptionMessage(e));
			return;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.resetNumberReceivedEvents 2: " + LogUtils.getExceptionMessage(e));
			return;
		} finally {
			if(pstmt != null){
				pstmt.close();
			}
		}
	}

	/**
	 * Time-zone-aware version of the daily reset. Today's date is GETDATE() shifted by the state's
	 * offset minus the configured local offset. For example, a state offset of -1 and a local
	 * offset of -3 shift the clock by +2 hours, so that state's counters reset two hours before
	 * local midnight. Missing offsets count as 0 through coalesce.
	 */
	@Override
	public void resetNumberReceivedEventsWithTimeZone() throws SQLException, Exception {
		PreparedStatement pstmt = null;
		try {
			pstmt = getConnection()
					.prepareStatement("update dbcentral set nu_eventos_recebidos_dia = 0 where cd_cliente in " + 
										"(select CD_CLIENTE from dbCENTRAL c with (nolock) inner join dbESTADO  e with (nolock) on c.ID_ESTADO = e.ID_ESTADO "+
										"where nu_eventos_recebidos_dia > 0 "+
										"and convert(varchar(10),DATAULTEVENTO, 112) < (CONVERT(varchar(10), DATEADD(hh, coalesce(E.NU_FUSO_HORARIO,0) -" + 
										"\t(select coalesce(NU_FUSO_HORARIO_LOCAL,0) from dbCONFIG WITH (NOLOCK)) ,GETDATE()),112)))"); // virada
																													// dia
																													// por fuso horário
			pstmt.execute();
		} catch (SQLException e) {
			LOGGER.error("CentralDAO.resetNumberReceivedEventsWithTimeZone 1: " + LogUtils.getExceptionMessage(e));
			return;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.resetNumberReceivedEventsWithTimeZone 2: " + LogUtils.getExceptionMessage(e));
			return;
		} finally {
			if(pstmt != null){
				pstmt.close();
			}
		}
	}

	/**
	 * Clears every non-zero hourly counter, with no time condition. The caller decides when an
	 * hour has passed.
	 */
	@Override
	public void resetNumberReceivedEventsPerHour() throws SQLException, Exception {
		PreparedStatement pstmt = null;
		try {
			pstmt = getConnection().prepareStatement(
					"UPDATE DBCENTRAL SET NU_EVENTOS_RECEBIDOS_HORA = 0 WHERE NU_EVENTOS_RECEBIDOS_HORA > 0");
			pstmt.execute();
		} catch (SQLException e) {
			LOGGER.error("CentralDAO.resetNumberReceivedEventsPerHour 1: " + LogUtils.getExceptionMessage(e));
			return;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.resetNumberReceivedEventsPerHour 2: " + LogUtils.getExceptionMessage(e));
			return;
		} finally {
			if(pstmt != null){
				pstmt.close();
			}
		}
	}

	
	/**
	 * Stores the reception time as the last patrol round (DT_RONDA) of the zone whose ID_EVENTO
	 * equals the event's auxiliary value. Events without an auxiliary value are skipped. Errors
	 * are logged and the method returns without rethrowing.
	 */
	@Override
	public void updateRonda(Event event) throws SQLException, Exception{
		PreparedStatement pstmt = null;
		try {
			if( event.getAuxiliary() != null) {
				pstmt = getConnection().prepareStatement("UPDATE DBEVENTO SET DT_RONDA = ? WHERE CD_CLIENTE = ? AND ID_EVENTO = ?");
				pstmt.setTimestamp(1, new Timestamp(event.getReceptionTime().getTime()));
				pstmt.setLong(2, event.getIdCustomer());
				pstmt.setString(3, event.getAuxiliary());
				pstmt.execute();
			}
		} catch (SQLException e) {
			LOGGER.error("CentralDAO.updateRonda 1: " + LogUtils.getExceptionMessage(e));
			return;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.updateRonda 2: " + LogUtils.getExceptionMessage(e));
			return;
		} finally {
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateLastAutomaticTestTime(Event event) throws SQLException,
			Exception {
		
		// Radio receptions update a separate automatic-test column through their own SQL. Both
		// variants take the same two parameters: the time first, then the customer.
		String sql = event.isRadioReception() ? CentralSQL.mountUpdateLastRadioAutomaticTestTime() : 
			CentralSQL.mountUpdateLastAutomaticTestTime();

		try (PreparedStatement pstmt = getConnection().prepareStatement(sql);){
			pstmt.setTimestamp(1, new Timestamp(event.getReceptionTime()
					.getTime()));
			pstmt.setLong(2, event.getIdCustomer());
			pstmt.execute();

		} catch (SQLException e) {
			LOGGER.error("CEDAO05: " + LogUtils.getExceptionMessage(e));
		} catch (Exception e) {
			LOGGER.error("CEDAO06: " + LogUtils.getExceptionMessage(e));
		}

	}

	/**
	 * Persists the armed state. The SQL builder adds a timestamp placeholder when the central uses
	 * a variable X1. True binds (armed, reception time, customer) and false binds (armed,
	 * customer), so the builder and this branch must decide the same way.
	 */
	@Override
	public void updateCentralAlarmStatus(Central central, Event event) throws SQLException, Exception {

		try (PreparedStatement pstmt = getConnection().prepareStatement(CentralSQL.mountSetCentralArmed(central));) {

			pstmt.setBoolean(1, central.isArmed());

			if (central.isX1Variable()) {
				pstmt.setTimestamp(2, new Timestamp(event.getReceptionTime().getTime()));
				pstmt.setLong(3, central.getIdCustomer());
			} else {
				pstmt.setLong(2, central.getIdCustomer());
			}

			pstmt.execute();

		} catch (SQLException e) {
			LOGGER.error("CEDAO07: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO08: " + LogUtils.getExceptionMessage(e));
			// Non-SQL failures are wrapped in a new Exception, so callers see the original error
			// as the cause rather than as the thrown type.
			throw new Exception(e);
		}
	}
	
	/**
	 * Marks every listed customer as failing its automatic test: clears the X1 schedule, stamps
	 * EMITIDOX1 with the customer's current central time from the view, and sets the failure flag.
	 * One batch entry is added per event. The same customer id is bound twice, once for the
	 * subquery and once for the WHERE clause. An empty list runs an empty batch. Exceptions
	 * propagate without logging.
	 */
	@Override
	public void updateAutomaticTestMissing(List<Event> events) throws SQLException, Exception {
		try (PreparedStatement pstmt = getConnection()
				.prepareStatement("UPDATE dbCENTRAL SET DT_AGENDAMENTO_X1 = NULL, EMITIDOX1 = (SELECT DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL VCHC WITH(NOLOCK) WHERE VCHC.CD_CLIENTE = ?), FG_FALHA_TESTE_AUTOMATICO = 1 WHERE CD_CLIENTE = ? ");) {
			
			for(Event event : events){
				pstmt.setLong(1, event.getIdCustomer());
				pstmt.setLong(2, event.getIdCustomer());
				pstmt.addBatch();
			}
			
			pstmt.executeBatch();
		}
		
	}

	/**
	 * The SQL builder takes the customer id directly, and only the event code is bound as a
	 * parameter.
	 */
	@Override
	public void updateEmitidoX7(Long cdEvent, Long cdCustomer) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		try {
			pstmt = getConnection().prepareStatement(CentralSQL.mountUpdateEmitidoX7(cdCustomer));
			pstmt.setLong(1, cdEvent);
			pstmt.execute();

		} catch (SQLException e) {
			LOGGER.error("CentralDAO.updateEmitidoX7: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.updateEmitidoX7: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		}finally{
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Flags the event's customer as out of cell-phone credits, using SQL from the builder with the
	 * customer id as the only placeholder.
	 */
	@Override
	public void updateOutOfCellCredits(Event ev) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		try {

			pstmt = getConnection().prepareStatement(CentralSQL.mountUpdateCellOutOfCredits());
			pstmt.setLong(1, ev.getIdCustomer());
			pstmt.execute();

		} catch (SQLException e) {
			LOGGER.error("CEDAO15: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO16: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		}finally{
			if(pstmt != null){
				pstmt.close();
			}
		}
	}

	/**
	 * Re-anchors the received-test time for controlled centrals whose value is missing or ahead of
	 * the central's own clock. Each such value is reset to the central's current time from the
	 * view. The select runs first, then pstmt is reassigned to the update, and rows are streamed
	 * into a batch by executeBatchForCentralTimeAdjusts.
	 */
	@Override
	public void adjustTestReceptionTime() throws SQLException, Exception {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement("SELECT CD_CLIENTE, DT_HORARIO_CENTRAL"
					+ " FROM VIEW_CTRL_HORARIO_CENTRAL WITH(NOLOCK)"
					+ " WHERE CTRL_CENTRAL <> 0"
					+ " AND (RECEBIDOTESTE IS NULL"
					+ "      OR RECEBIDOTESTE > DT_HORARIO_CENTRAL)");
			rs = pstmt.executeQuery();

			pstmt = getConnection().prepareStatement("UPDATE DBCENTRAL SET RECEBIDOTESTE = ? WHERE CD_CLIENTE = ?");
			
			executeBatchForCentralTimeAdjusts(rs, pstmt);

		}catch (SQLException e) {
			LOGGER.error("CEDAO17: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO18: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		}finally{
			// pstmt now refers to the update, so the select's statement is reached through
			// rs.getStatement() and closed explicitly.
			if (rs != null) {
				rs.getStatement().close();
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * For controlled centrals whose last received test is more than 20 days behind the central's
	 * clock, sets it to the central's time minus 15 days. For example, if central time is day 30
	 * and the stored value is day 5, the stored value becomes day 15. Old timestamps are pulled
	 * forward, but the central is still left behind by more than the usual test period.
	 */
	@Override
	public void adjustTestReceptionTimeBiggerThan20Days() throws SQLException, Exception {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = getConnection()
					.prepareStatement("SELECT CD_CLIENTE, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL WITH(NOLOCK) WHERE CTRL_CENTRAL <> 0 AND RECEBIDOTESTE < dateadd(d,-20,DT_HORARIO_CENTRAL)");
			rs = pstmt.executeQuery();

			pstmt = getConnection().prepareStatement("UPDATE DBCENTRAL SET RECEBIDOTESTE = ? WHERE CD_CLIENTE = ?");
			
			executeBatchForCentralTimeAdjustsBiggerThan20Days(rs, pstmt);

		} catch (SQLException e) {
			LOGGER.error("CentralDAO.adjustTestReceptionTimeBiggerThan20Days 1: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.adjustTestReceptionTimeBiggerThan20Days 2: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		}finally{
			if (rs != null) {
				rs.getStatement().close();
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Same re-anchoring as for test times, applied per zone: zones with patrol rounds enabled
	 * whose DT_RONDA is missing or ahead of the central time get the central time. Zones are keyed
	 * by CD_EVENTO, so the zone batch helper is used.
	 */
	@Override
	public void adjustRondaReceptionTime() throws SQLException, Exception {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = getConnection().prepareStatement(
					"SELECT CD_EVENTO, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_ZONA WITH(NOLOCK) WHERE FG_HABILITAR_RONDA <> 0 AND (DT_RONDA IS NULL      OR DT_RONDA > DT_HORARIO_CENTRAL)");
			rs = pstmt.executeQuery();

			pstmt = getConnection().prepareStatement("UPDATE DBEVENTO SET DT_RONDA = ? WHERE CD_EVENTO = ?");
			
			executeBatchForZoneTimeAdjusts(rs, pstmt);

		} catch (SQLException e) {
			LOGGER.error("CentralDAO.adjustRondaReceptionTime 1: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.adjustRondaReceptionTime 2: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		}finally{
			if (rs != null) {
				rs.getStatement().close();
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Moves patrol-round times more than 20 days behind the central clock to the central time
	 * minus 15 days, one batch entry per zone code.
	 */
	@Override
	public void adjustRondaReceptionTimeBiggerThan20Days() throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement("SELECT CD_EVENTO, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_ZONA WITH(NOLOCK)  WHERE FG_HABILITAR_RONDA <> 0  AND DT_RONDA < dateadd(d,-20,DT_HORARIO_CENTRAL)");
			rs = pstmt.executeQuery();

			pstmt = getConnection().prepareStatement("UPDATE DBEVENTO SET DT_RONDA = ? WHERE CD_EVENTO = ?");
			
			executeBatchForZoneTimeAdjustsBiggerThan20Days(rs, pstmt);

		} catch (SQLException e) {
			LOGGER.error("CentralDAO.adjustRondaReceptionTimeBiggerThan20Days 1: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.adjustRondaReceptionTimeBiggerThan20Days 2: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		}finally{
			if (rs != null) {
				rs.getStatement().close();
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		}
		
	}

	/**
	 * Resets EMITIDOX1 to the central's current time for controlled centrals where it is missing
	 * or ahead of the central clock. It shares the customer-keyed batch helper with the
	 * received-test adjustment.
	 */
	@Override
	public void adjustTestFailureGenerationTime() throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement(
					"SELECT CD_CLIENTE, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL WITH(NOLOCK) WHERE CTRL_CENTRAL <> 0 AND (EMITIDOX1 IS NULL      OR EMITIDOX1 > DT_HORARIO_CENTRAL)");
			rs = pstmt.executeQuery();

			pstmt = getConnection().prepareStatement("UPDATE DBCENTRAL SET EMITIDOX1 = ? WHERE CD_CLIENTE = ? ");

			executeBatchForCentralTimeAdjusts(rs, pstmt);

		} catch (SQLException e) {
			LOGGER.error("CentralDAO.adjustTestFailureGenerationTime 1: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.adjustTestFailureGenerationTime 2: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		}finally{
			if (rs != null) {
				rs.getStatement().close();
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}
	
	/**
	 * For controlled centrals whose EMITIDOX1 lags the central clock by more than 20 days, sets it
	 * to the central time minus 15 days.
	 */
	@Override
	public void adjustTestFailureGenerationTimeBiggerThan20Days() throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement(
					"SELECT CD_CLIENTE, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL WITH(NOLOCK) WHERE CTRL_CENTRAL <> 0 AND EMITIDOX1 < dateadd(d,-20,DT_HORARIO_CENTRAL)");
			rs = pstmt.executeQuery();

			pstmt = getConnection().prepareStatement("UPDATE DBCENTRAL SET EMITIDOX1 = ? WHERE CD_CLIENTE = ? ");

			executeBatchForCentralTimeAdjustsBiggerThan20Days(rs, pstmt);

		} catch (SQLException e) {
			LOGGER.error("CentralDAO.adjustTestFailureGenerationTimeBiggerThan20Days 1: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.adjustTestFailureGenerationTimeBiggerThan20Days 2: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		}finally{
			if (rs != null) {
				rs.getStatement().close();
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Resets a zone's X7 emission time to the central time when it is missing or ahead of it, for
	 * zones with patrol rounds enabled.
	 */
	@Override
	public void adjustRondaFailureGenerationTime() throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = getConnection()
					.prepareStatement("SELECT CD_EVENTO, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_ZONA WITH(NOLOCK) WHERE FG_HABILITAR_RONDA <> 0 AND (DT_EMITIDO_X7 IS NULL      OR DT_EMITIDO_X7 > DT_HORARIO_CENTRAL)");
			rs = pstmt.executeQuery();

			pstmt = getConnection().prepareStatement("UPDATE DBEVENTO SET DT_EMITIDO_X7 = ? WHERE CD_EVENTO = ?");

			executeBatchForZoneTimeAdjusts(rs, pstmt);

		} catch (SQLException e) {
			LOGGER.error("CentralDAO.adjustRondaFailureGenerationTime 1: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.adjustRondaFailureGenerationTime 2: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		}finally{
			if (rs != null) {
				rs.getStatement().close();
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Pulls X7 emission times lagging more than 20 days behind the central clock forward to 15
	 * days before it, per zone.
	 */
	@Override
	public void adjustRondaFailureGenerationTimeBiggerThan20Days() throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = getConnection()
					.prepareStatement("SELECT CD_EVENTO, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_ZONA WITH(NOLOCK) WHERE FG_HABILITAR_RONDA <> 0 AND DT_EMITIDO_X7 < dateadd(d,-20,DT_HORARIO_CENTRAL)");
			rs = pstmt.executeQuery();

			pstmt = getConnection().prepareStatement("UPDATE DBEVENTO SET DT_EMITIDO_X7 = ? WHERE CD_EVENTO = ?");

			executeBatchForZoneTimeAdjustsBiggerThan20Days(rs, pstmt);

		} catch (SQLException e) {
			LOGGER.error("CentralDAO.adjustRondaFailureGenerationTimeBiggerThan20Days 1: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.adjustRondaFailureGenerationTimeBiggerThan20Days 2: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		}finally{
			if (rs != null) {
				rs.getStatement().close();
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}
	
	/**
	 * Returns reduced Central objects for the accounts chosen by the test-failure query. Only
	 * customer, central id, protocol, company and partition are filled, so other getters on these
	 * objects return defaults. When nothing matches the list is empty, never null.
	 */
	@Override
	public List<Central> getAutomaticTestFailures() throws SQLException, Exception {

		Statement stmt = null;
		List<Central> list = new ArrayList<>();
		ResultSet rs = null;

		try {

			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(CentralSQL.GET_TEST_FAILURES);

			Central central = null;

			while (rs.next()) {

				central = new Central();
				central.setIdCustomer(rs.getLong("CD_CLIENTE"));
				central.setId(rs.getString("ID_CENTRAL"));
				central.setProtocol(rs.getInt("PROTOCOLO"));
				central.setIdCompany(rs.getLong("ID_EMPRESA"));
				central.setPartition(rs.getString("PARTICAO"));
				list.add(central);
			}

		} catch (SQLException e) {
			LOGGER.error("CEDAO21: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO22: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, stmt);
		}

		return list;
	}

	/**
	 * Builds one Zona per row of the patrol-failure query. Each carries the customer, zone and
	 * central identifiers, the location used for holiday checks, and the round-day setting. The
	 * list is empty when nothing matches.
	 */
	@Override
	public List<Zona> getRondaFailures() throws SQLException, Exception {
		
		Statement stmt = null;
		List<Zona> list = new ArrayList<>();
		ResultSet rs = null;

		try {

			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(CentralSQL.GET_RONDA_FAILURES);

			Zona zona = null;

			while (rs.next()) {

				zona = new Zona();
				zona.setIdCustomer(rs.getLong("CD_CLIENTE"));
				zona.setId(rs.getLong("CD_EVENTO"));
				zona.setIdCentral(rs.getString("ID_CENTRAL"));  
				zona.setIdEvent(rs.getString("ID_EVENTO"));
				zona.setPartition(rs.getString("PARTICAO"));
				zona.setProtocol(rs.getInt("PROTOCOLO"));
				zona.setIdCompany(rs.getLong("ID_EMPRESA"));
				zona.setIdCity(rs.getLong("ID_CIDADE"));
				zona.setIdState(rs.getString("ID_ESTADO"));
				zona.setRondaDays(rs.getString("TP_DIA_RONDA"));
				zona.setIgnoreHolidays(rs.getBoolean("FG_IGNORAR_FERIADOS"));
				list.add(zona);
			}

		} catch (SQLException e) {
			LOGGER.error("CentralDAO.getRondaFailures: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.getRondaFailures: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			
			releaseResources(rs, stmt);
			
		}

		return list;
	}

	/**
	 * Accounts not armed on schedule, mapped with the URA field set. The list is empty rather than
	 * null when nothing matches.
	 */
	@Override
	public List<Central> getNotArmed() throws SQLException, Exception {

		PreparedStatement pstmt = null;
		List<Central> list = new ArrayList<>();
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement(CentralSQL.mountGetNotArmed());
			rs = pstmt.executeQuery();

			Central central = null;

			while (rs.next()) {

				central = populateCentralWithUraFields(rs);

				list.add(central);
			}

		} catch (SQLException e) {
			LOGGER.error("CEDAO23: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO24: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, pstmt);
		}

		return list;

	}
	/**
	 * Same mapping as getNotArmed, over the builder's variant that leaves out accounts whose X2 is
	 * already treated.
	 */
	@Override
	public List<Central> getNotArmedWithoutTreatedX2() throws SQLException, Exception {

		PreparedStatement pstmt = null;
		List<Central> list = new ArrayList<>();
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement(CentralSQL.mountGetNotArmedWithoutTreatedX2());
			rs = pstmt.executeQuery();

			Central central = null;

			while (rs.next()) {

				central = populateCentralWithUraFields(rs);

				list.add(central);
			}

		} catch (SQLException e) {
			LOGGER.error("CEDAO23: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO24: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, pstmt);
		}

		return list;

	}
	
	/**
	 * Variant of the not-armed query restricted by the builder to accounts with X2 treated and X5
	 * not yet treated.
	 */
	@Override
	public List<Central> getNotArmedWithoutTreatedX5AndTreatedX2() throws SQLException, Exception {

		PreparedStatement pstmt = null;
		List<Central> list = new ArrayList<>();
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement(CentralSQL.mountGetNotArmedWithoutTreatedX5AndTreatedX2());
			rs = pstmt.executeQuery();

			Central central = null;

			while (rs.next()) {

				central = populateCentralWithUraFields(rs);

				list.add(central);
			}

		} catch (SQLException e) {
			LOGGER.error("CEDAO23: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO24: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, pstmt);
		}

		return list;

	}

	/**
	 * Not-armed accounts taken from the builder's URA query, mapped with the same reduced field
	 * set.
	 */
	@Override
	public List<Central> getNotArmedUra() throws SQLException, Exception {

		PreparedStatement pstmt = null;
		List<Central> list = new ArrayList<>();
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement(CentralSQL.mountGetNotArmedUra());
			rs = pstmt.executeQuery();

			Central central = null;

			while (rs.next()) {

				central = populateCentralWithUraFields(rs);

				list.add(central);
			}

		} catch (SQLException e) {
			LOGGER.error("CEDAO23: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO24: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, pstmt);
		}

		return list;

	}

	/**
	 * URA not-armed accounts whose X5 is not yet treated, according to the builder's query.
	 */
	@Override
	public List<Central> getNotArmedURAWithoutTreatedX5() throws SQLException, Exception {

		PreparedStatement pstmt = null;
		List<Central> list = new ArrayList<>();
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement(CentralSQL.mountGetNotArmedUraWithoutTreatedX5());
			rs = pstmt.executeQuery();

			Central central = null;

			while (rs.next()) {

				central = populateCentralWithUraFields(rs);

				list.add(central);
			}

		} catch (SQLException e) {
			LOGGER.error("CEDAO23: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO24: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, pstmt);
		}

		return list;
	}


	/**
	 * Not-armed accounts without a treated X5, from the non-URA builder query.
	 */
	@Override
	public List<Central> getNotArmedWithoutTreatedX5() throws SQLException, Exception {

		PreparedStatement pstmt = null;
		List<Central> list = new ArrayList<>();
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement(CentralSQL.mountGetNotArmedWithoutTreatedX5());
			rs = pstmt.executeQuery();

			Central central = null;

			while (rs.next()) {

				central = populateCentralWithUraFields(rs);

				list.add(central);
			}

		} catch (SQLException e) {
			LOGGER.error("CentralDAO.getNotArmedWithoutTreatedX5 1: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.getNotArmedWithoutTreatedX5 2: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, pstmt);
		}

		return list;

	}
	
	/**
	 * Selects controlled, schedule-controlled accounts that are armed while not-disarmed control
	 * is on, leaving out TP_PESSOA 3. Only the columns needed for the reduced Central are read.
	 */
	@Override
	public List<Central> getNotUnarmed() throws SQLException, Exception {

		Statement stmt = null;
		List<Central> list = new ArrayList<>();
		ResultSet rs = null;

		try {

			stmt = getConnection().createStatement();

			rs = stmt.executeQuery(
					"SELECT ID_CENTRAL, PROTOCOLO, ID_EMPRESA, CD_CLIENTE, PARTICAO, FERIAS, ID_CIDADE, ID_ESTADO, FG_FALHA_TESTE_AUTOMATICO, CTRL_TESTE FROM DBCENTRAL WITH(NOLOCK) WHERE  (CTRL_CENTRAL <> 0) AND (CTRL_HORARIO <> 0)  AND (CTRL_NAODESARMADO <> 0) AND (ARMADA <> 0) AND (TP_PESSOA <> 3)");

			Central central = null;

			while (rs.next()) {

				central = new Central();
				central.setIdCustomer(rs.getLong("CD_CLIENTE"));
				central.setId(rs.getString("ID_CENTRAL"));
				central.setProtocol(rs.getInt("PROTOCOLO"));
				central.setIdCompany(rs.getLong("ID_EMPRESA"));
				central.setPartition(rs.getString("PARTICAO"));
				central.setInVacations(rs.getBoolean("FERIAS"));
				central.setIdCity(rs.getLong("ID_CIDADE"));
				central.setState(rs.getString("ID_ESTADO"));
				central.setCommunicationFailured(rs.getBoolean("FG_FALHA_TESTE_AUTOMATICO"));
				central.setTestControl(rs.getBoolean("CTRL_TESTE"));
				
				list.add(central);
			}

		} catch (SQLException e) {
			LOGGER.error("CEDAO25: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO26: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, stmt);
		}

		return list;

	}

	/**
	 * Clears the temporary observation and its date for every account whose observation date has
	 * been reached by its central time. Matching customer ids are collected from the view into one
	 * update batch. When nothing matches, an empty batch runs.
	 */
	@Override
	public void cleanTempObservations() throws SQLException, Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement("SELECT CD_CLIENTE"
					+ " FROM VIEW_CTRL_HORARIO_CENTRAL WITH(NOLOCK) WHERE DATAOBS <= DT_HORARIO_CENTRAL AND"
					+ " DATAOBS IS NOT NULL AND OBSTEMP IS NOT NULL");
			rs = pstmt.executeQuery();

			pstmt = getConnection().prepareStatement(
					"UPDATE DBCENTRAL SET DATAOBS = NULL, OBSTEMP=NULL" + " WHERE CD_CLIENTE = ?");

			while (rs.next()) {

				pstmt.setLong(1, rs.getLong("CD_CLIENTE"));
				pstmt.addBatch();
			}

			pstmt.executeBatch();

		} catch (SQLException e) {
			LOGGER.error("CEDAO29: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO30: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			if (rs != null) {
				rs.getStatement().close();
				rs.close();
			}

			if (pstmt != null) {
				pstmt.close();
			}
		}

	}

	/**
	 * Binds the period and the notification time into the out-of-credit query and returns reduced
	 * Centrals that carry the card expiry time. The list is returned from inside the try, and
	 * finally still closes the resources.
	 */
	@Override
	public List<Central> getOutOfCredits(Long period, Date notificationTime) throws SQLException, Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement(CentralSQL.GET_OUT_OF_CREDIT);
			pstmt.setLong(1, period);
			pstmt.setTimestamp(2, new Timestamp(notificationTime.getTime()));

			rs = pstmt.executeQuery();

			List<Central> list = new ArrayList<>();

			Central c = null;

			while (rs.next()) {

				c = new Central();
				c.setIdCustomer(rs.getLong("CD_CLIENTE"));
				c.setId(rs.getString("ID_CENTRAL"));
				c.setProtocol(rs.getInt("PROTOCOLO"));
				c.setCreditsExpirationTime(rs.getTimestamp("DATACARTAO"));
				c.setIdCompany(rs.getLong("ID_EMPRESA"));
				c.setPartition(rs.getString("PARTICAO"));

				list.add(c);
			}

			return list;

		} catch (SQLException e) {
			LOGGER.error("CEDAO19: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO20: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		} finally {
			releaseResources(rs, pstmt);
		}

	}

	/**
	 * Turns test control on for one customer. It is unconditional, so a customer that already has
	 * it on is simply written again.
	 */
	@Override
	public void activateTestControl(Central central) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		try {

			pstmt = getConnection().prepareStatement("UPDATE DBCENTRAL SET CTRL_TESTE = 1 WHERE CD_CLIENTE = ?");
			pstmt.setLong(1, central.getIdCustomer());
			pstmt.executeUpdate();

		} catch (SQLException e) {
			LOGGER.error("CEDAO31: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO32: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Counts distinct (company, central id) pairs among controlled accounts, so partitions of one
	 * panel count once. For example, three rows for one company and central with partitions 1, 2
	 * and 3 count as 1. It returns 0 if no row comes back.
	 */
	@Override
	public int getAllNumActiveCentrals() throws SQLException, Exception {

		Statement stmt = null;
		int n = 0;
		ResultSet rs = null;

		try {

			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(
					"select count(1) AS NUM from (select distinct id_empresa, id_central from dbcentral  WITH(NOLOCK) WHERE CTRL_CENTRAL = 1) t");

			if (rs.next()) {
				n = rs.getInt("NUM");
			}

		} catch (SQLException e) {
			LOGGER.error("CEDAO33: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO34: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, stmt);
		}

		return n;

	}
	/**
	 * Same distinct-pair count as getAllNumActiveCentrals, leaving out accounts with TP_PESSOA 3.
	 */
	@Override
	public int getNumActiveCentrals() throws SQLException, Exception {

		Statement stmt = null;
		int n = 0;
		ResultSet rs = null;

		try {

			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(
					"select count(1) AS NUM from (select distinct id_empresa, id_central from dbcentral  WITH(NOLOCK) WHERE CTRL_CENTRAL = 1 and TP_PESSOA != 3) t");

			if (rs.next()) {
				n = rs.getInt("NUM");
			}

		} catch (SQLException e) {
			LOGGER.error("CEDAO33: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO34: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, stmt);
		}

		return n;

	}

	/**
	 * Counts distinct controlled (company, central id) pairs that have TP_PESSOA 3, the complement
	 * of getNumActiveCentrals.
	 */
	@Override
	public int getNumActiveKiperCentrals() throws SQLException, Exception {

		Statement stmt = null;
		int n = 0;
		ResultSet rs = null;

		try {

			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(
					"select count(1) AS NUM from (select distinct id_empresa, id_central from dbcentral  WITH(NOLOCK) WHERE CTRL_CENTRAL = 1 and TP_PESSOA = 3) t");

			if (rs.next()) {
				n = rs.getInt("NUM");
			}

		} catch (SQLException e) {
			LOGGER.error("CEDAO35: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO36: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, stmt);
		}

		return n;

	}

	/**
	 * Loads every task from the unexecuted-task query and groups them by task type. A type's list
	 * is created the first time that type appears. Types with no pending task have no key at all,
	 * so callers get null from get() for them rather than an empty list.
	 */
	@Override
	public HashMap<Enumeration.TipoTarefa, List<CentralTask>> getUnexecutedCentralsTasks()
			throws SQLException, Exception {

		Statement stmt = null;
		ResultSet rs = null;
		HashMap<Enumeration.TipoTarefa, List<CentralTask>> tasks = null;

		try {
			
			tasks = new HashMap<>();
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(CentralSQL.GET_UNEXECUTED_CENTRALS_TASKS);
			
			CentralTask c = null;

			while (rs.next()) {
				
				c = new CentralTask();
				c.setId(rs.getLong("CD_TAREFA_CENTRAL"));
				// Converts the JDBC timestamp into a plain Date before it is stored on the task.
				c.setExecutionDate(new Date(rs.getTimestamp("DT_EXECUCAO_TAREFA").getTime()));
				c.setTipoById(rs.getInt("TP_TAREFA"));
				c.setCustomerId(rs.getLong("CD_CLIENTE"));
				c.setStatus(rs.getBoolean("FG_STATUS"));
				c.setServiceOrderPeriodicity(rs.getInt("TP_PERIODICIDADE"));
				c.setServiceOrderDefect(rs.getLong("ID_DEFEITO"));
				c.setServiceOrderRequester(rs.getLong("ID_SOLICITANTE"));
				
				c.setForceResponsibleTechnicianAccount(rs.getBoolean("FG_FORCAR_TECNICO_RESPONSAVEL_CONTA"));
				c.setResponsibleTechnicianAccount(rs.getLong("CD_TECNICO_RESPONSAVEL_CONTA"));
				c.setForceResponsibleTechnicianCompany(rs.getBoolean("FG_FORCAR_TECNICO_RESPONSAVEL_EMPRESA"));
				c.setResponsibleTechnicianCompany(rs.getLong("CD_TECNICO_RESPONSAVEL_EMPRESA"));
				c.setForceResponsibleTechnicianOsConfiguration(rs.getBoolean("OS_CONF_FG_FORCAR_OS_RESPONSAVEL"));
				
				c.setRepeatTask(rs.getBoolean("FG_REPETIR_AGENDAMENTO"));
				c.setSoDefectDescription(rs.getString("DEFEITO"));
				c.setZoneId(rs.getLong("CD_EVENTO"));
				
				if (tasks.get(c.getTipo()) == null) {
					tasks.put(c.getTipo(), new ArrayList<CentralTask>());
				}

				tasks.get(c.getTipo()).add(c);

			}

		} catch (SQLException e) {
			LOGGER.error("CentralDAO.getUnexecutedCentralsTasks 1: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.getUnexecutedCentralsTasks 2: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		} finally {
			releaseResources(rs, stmt);
		}

		return tasks;

	}

	/**
	 * The ids arrive as one string and go straight to the SQL builder rather than being bound, so
	 * their format has to be the one the builder expects.
	 */
	@Override
	public void enableCentralsMonitoring(String ids) throws SQLException, Exception{
		
		Statement stmt = null;
		
		try {

			stmt = getConnection().createStatement();
			stmt.executeUpdate(CentralSQL.mountEnableCentralsMonitoring(ids));

		} catch(SQLException e){
			LOGGER.error("CentralDAO.enableCentralsMonitoring 1: "+LogUtils.getExceptionMessage(e));
			throw e;
		} catch(Exception e){
			LOGGER.error("CentralDAO.enableCentralsMonitoring 1: "+LogUtils.getExceptionMessage(e));
			throw e;
		} finally {

			if (stmt != null) {
				stmt.close();
			}
		}
		
	}
	
	/**
	 * Counterpart of enableCentralsMonitoring. It builds the disabling statement from the same
	 * kind of id string and runs it as a plain Statement.
	 */
	@Override
	public void disableCentralsMonitoring(String ids) throws SQLException, Exception {

		Statement stmt = null;
		try {
			stmt = getConnection().createStatement();
			stmt.executeUpdate(CentralSQL.mountDisableCentralsMonitoring(ids));
		} catch(SQLException e){
			LOGGER.error("CentralDAO.disableCentralsMonitoring 1: "+LogUtils.getExceptionMessage(e));
			throw e;
		} catch(Exception e){
			LOGGER.error("CentralDAO.disableCentralsMonitoring 2: "+LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

	}
	
	/**
	 * Switches vacation mode on for one customer through the builder's single-parameter update.
	 */
	@Override
	public void enableCentralsVacationsMode(Long idCustomer) throws SQLException, Exception {
		
		PreparedStatement pstmt = null;
		
		try {
			pstmt = getConnection().prepareStatement(CentralSQL.mountEnableCentralsVacationsMode());
			pstmt.setLong(1, idCustomer);
			pstmt.executeUpdate();
			
		} catch (SQLException e) {
			LOGGER.error("CentralDAO.enableCentralsVacationsMode 1: "+LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CentralDAO.enableCentralsVacationsMode 2: "+LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
		
	}

	/**
	 * Switches vacation mode off for one customer, binding the id as the only parameter.
	 */
	@Override
	public void disableCentralsVacationsMode(Long idCustomer) throws SQLException, Exception {
		PreparedStatement stmt = null;
		
		try {

			stmt = getConnection().prepareStatement(CentralSQL.mountDisableCentralsVacationsMode());
			stmt.setLong(1, idCustomer);
			stmt.executeUpdate();

		} catch(SQLException e){
			LOGGER.error("CentralDAO.disableCentralsVacationsMode 1: "+LogUtils.getExceptionMessage(e));
			throw e;
		} catch(Exception e){
			LOGGER.error("CentralDAO.disableCentralsVacationsMode 2: "+LogUtils.getExceptionMessage(e));
			throw e;
		} finally {

			if (stmt != null) {
				stmt.close();
			}
		}
	}
	
	/**
	 * Sets FG_ANULADA to 0 on every zone of the customer. Zones that were already 0 are written
	 * again too.
	 */
	@Override
	public void desabilitarTodasZonasAnuladasCliente (Long idCustomer) throws SQLException, Exception {
		
		
		try (PreparedStatement stmt = getConnection().prepareStatement("UPDATE DBEVENTO SET FG_ANULADA = 0 "
				+ " WHERE CD_CLIENTE = ?");) 
		
		{
			
			stmt.setLong(1, idCustomer);
			stmt.executeUpdate();

		} catch(SQLException e){
			LOGGER.error("CentralDAO.disableCanceledClientZone 1: "+LogUtils.getExceptionMessage(e));
			throw e;
		} catch(Exception e){
			LOGGER.error("CentralDAO.disableCanceledClientZone 2: "+LogUtils.getExceptionMessage(e));
			throw e;
		} 
	}
	
	
	/**
	 * Clears FG_ANULADA on a single zone, keyed by its CD_EVENTO.
	 */
	@Override
	public void desabilitarZonaAnulada (Long idZone) throws SQLException, Exception {
		
		try (PreparedStatement stmt = getConnection().prepareStatement("UPDATE DBEVENTO SET FG_ANULADA = 0 "
				+ " WHERE CD_EVENTO = ?");) {
			
			stmt.setLong(1, idZone);
			stmt.executeUpdate();

		} catch(SQLException e){
			LOGGER.error("CentralDAO.disableCanceledZone 1: "+LogUtils.getExceptionMessage(e));
			throw e;
		} catch(Exception e){
			LOGGER.error("CentralDAO.disableCanceledZone 2: "+LogUtils.getExceptionMessage(e));
			throw e;
		} 
	}

	/**
	 * Marks the listed tasks as executed with SQL built from the id string, so a task already
	 * loaded by getUnexecutedCentralsTasks stops being returned once its id is passed here.
	 */
	@Override
	public void markCentralsTasksAsExecuted(String ids) throws SQLException, Exception {

		Statement stmt = null;

		try {

			stmt = getConnection().createStatement();
			stmt.executeUpdate(CentralSQL.mountMarkCentralsTasksAsExecuted(ids));

		} catch(SQLException e){
			LOGGER.error("CentralDAO.mountMarkCentralsTasksAsExecuted 1: "+LogUtils.getExceptionMessage(e));
			throw e;
		}catch(Exception e){
			LOGGER.error("CentralDAO.mountMarkCentralsTasksAsExecuted 2: "+LogUtils.getExceptionMessage(e));
			throw e;
		} finally {

			if (stmt != null) {
				stmt.close();
			}
		}
	}
	
	/**
	 * Takes the newest maintenance record by ID_MANUTENCAO for the customer, together with the
	 * technician name from the outer join. When there is no record it returns an empty
	 * InfoMaintenance, never null.
	 */
	@Override
	public InfoMaintenance getInfoMaintenance(Long cdCustomer) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement(
					"select TOP 1 NM_COLABORADOR, FEITO FROM DBTECNICOMANUT M WITH(NOLOCK) LEFT OUTER JOIN COLABORADOR C WITH(NOLOCK) ON M.CD_COLABORADOR = C.CD_COLABORADOR WHERE M.CD_CLIENTE = ? ORDER BY ID_MANUTENCAO DESC");
			pstmt.setLong(1, cdCustomer);
			rs = pstmt.executeQuery();

			InfoMaintenance info = new InfoMaintenance();

			if (rs.next()) {

				info.setTechinicianName(rs.getString("NM_COLABORADOR"));
				info.setEndOfMaintenance(new Date(rs.getTimestamp("FEITO").getTime()));

			}

			return info;

		} catch (SQLException e) {
			LOGGER.error("CEDAO33: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO34: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, pstmt);
		}

	}

	@Override
	public Timestamp getClienteTimeFromAccountInfo(String idCentral, String particao, Long cdEmpresa) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// Company ids of null or 0 both mean "no company", and then the builder leaves out the
		// third placeholder. For example, (panel, "1", 0) binds two parameters and (panel, "1",
		// 12) binds three.
		boolean hasEmpresa = cdEmpresa != null && cdEmpresa != 0l;

		try {
			pstmt = getConnection().prepareStatement(CentralSQL.mountGetClienteTimeFromAccountInfo(hasEmpresa));
			pstmt.setString(1, idCentral);
			pstmt.setString(2, particao);
			if(hasEmpresa){
				pstmt.setLong(3, cdEmpresa);
			}

			rs = pstmt.executeQuery();

			// Only the first column of the first row is read. When nothing matches, the result is
			// null.
			if (rs.next()) {
				return rs.getTimestamp(1);
			} else {
				return null;
			}

		} catch (SQLException e) {
			LOGGER.error("CEDAO37: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			LOGGER.error("CEDAO38: " + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, pstmt);
		}
	}
	
	@Override
	public Date getTimeCentral(long cdCliente) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			// The builder may return either a full query or just the bare getDate() expression.
			// The bare form is prefixed with select so that it can run as a query and return the
			// database clock.
			String sql = CentralSQL.mountGetDate(String.valueOf(cdCliente));

			if(sql.equals("getDate()")){
				sql = "select " + sql;
			}
			
			pstmt = getConnection().prepareStatement(sql);
			
			rs = pstmt.executeQuery();

			if (rs.next()) {
				return new Date(rs.getTimestamp(1).getTime());
			} else {
				return null;
			}

		} catch (Exception e) {
			LOGGER.error("EventDAO.getTimeCentral: "+LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			releaseResources(rs, pstmt);
		}
	}
	
	/**
	 * Returns the weekday of the customer's central time as a Calendar DAY_OF_WEEK value, 1 for
	 * Sunday through 7 for Saturday. The Calendar uses the JVM's default time zone. If
	 * getTimeCentral finds no row it returns null, which reaches setTime here.
	 */
	@Override
	public int getTodayIdClient(Long customerId) throws Exception {

		IEventDAO dao = null;

		try {

			Date today = getTimeCentral(customerId);
			Calendar c = new GregorianCalendar();
			c.setTime(today);
			return c.get(Calendar.DAY_OF_WEEK);

		} catch (Exception e) {
			LOGGER.error("CentralDAO.getTodayIdClient: "+LogUtils.getExceptionMessage(e));
			throw e;
		} finally {

			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
		}

	}
	/**
	 * Ends maintenance for every account whose maintenance end date has been reached by its
	 * central time. For each one it clears the MANUTENCAO flag and deactivates the active
	 * technician-maintenance record, then commits. Because of the commit after each customer, a
	 * failure on a later customer leaves the earlier customers' changes committed.
	 */
	@Override
	public void endMaintenance() throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = getConnection().prepareStatement("SELECT CD_CLIENTE FROM VIEW_CTRL_HORARIO_CENTRAL WITH(NOLOCK) "
					+ "WHERE MANUTENCAO > 0 AND DATAMANUTENCAO <= DT_HORARIO_CENTRAL");
			rs = pstmt.executeQuery();

			while (rs.next()) {

				// Both updates for a customer use the same id from the current select row, and
				// each statement is closed before the next one is prepared.
				pstmt = getConnection().prepareStatement("UPDATE DBCENTRAL SET MANUTENCAO = 0 WHERE CD_CLIENTE = ?");
				pstmt.setLong(1, rs.getLong("CD_CLIENTE"));
				pstmt.execute();
				pstmt.close();
				
				pstmt = getConnection().prepareStatement("UPDATE DBTECNICOMANUT SET ATIVADO=0 WHERE ATIVADO=1 AND CD_CLIENTE = ?");
				pstmt.setLong(1, rs.getLong("CD_CLIENTE"));
				pstmt.execute();
				pstmt.close();
				
				getConnection().commit();
				
			}

		} catch (Exception e) {
			throw e;
		} finally {
			// The select's statement is reached through the result set, because pstmt has been
			// reassigned inside the loop.
			if (rs != null) {
				rs.getStatement().close();
			}
			if (pstmt != null) {
				pstmt.close();
			}

			if (rs != null) {
				rs.close();
			}
		}
	}
	
	/**
	 * Loads one account by CD_CLIENTE with the full join used by populateCentral. It returns null
	 * when the customer does not exist. The SELECT list has to keep every column that
	 * populateCentral reads; removing one makes mapping fail with SQLException.
	 */
	@Override
	public Central getCentral(Long clientId) throws SQLException, Exception {
		ResultSet rs = null;
		PreparedStatement pstmt = null;

		try {

			Central central = null;

			pstmt = getConnection().prepareStatement(
					"select CD_CLIENTE,ID_CENTRAL, ID_MODELO, CTRL_CENTRAL, CTRL_HORARIO, CTRL_TESTE,  "
					+ "CTRL_DESARMADOFORA, CTRL_ARMADOFORA, PROTOCOLO, RECEBIDOTESTE,   "
					+ "ARMADA, EMITIDOX1, DATAOBS, OBSTEMP,  EMITIDOX6 , NU_TOLERANCIA_X1, NU_PERIODO_TESTE, DESABILITADOX2, DATAULTEVENTO, X1VARIAVEL,  "
					+ "MANUTENCAO, FERIAS, FG_ENVIAR_MENSAGEM, ID_EMPRESA,   "
					+ "ENDERECO, B.NOME AS BAIRRO, CID.NOME AS CIDADE, CID.ID_ESTADO, FG_CONSIDERAR_EVENTOS_COMO_TESTE,   "
					+ "CID.ID_CIDADE AS ID_CIDADE, FG_RASTREAR, FG_CONTROLAR_PARTICAO, PARTICAO,   "
					+ "FG_UTILIZA_URA_X2, FG_UTILIZA_URA_X5, FG_X2_NOTIFICADO,   "
					+ "RESPOSTA, NM_SENHA_COACAO, NU_SENHA_URA, NU_SENHA_URA_COACAO,   "
					+ "FG_AUTO_HABILITAR_CTRL_TESTE, FG_HABILITAR_PROTOCOLO_CENTRAL,   "
					+ "FG_GERAR_X4_NO_ARME, FG_GERAR_X5_NO_DESARME, NU_EVENTOS_RECEBIDOS_DIA,  NU_LIMITE_DIARIO_EVENTOS, NU_LIMITE_POR_HORA_EVENTOS,   "
					+ "NU_EVENTOS_RECEBIDOS_HORA, FG_CONTROLAR_NUMERO_EVENTOS_DIA, E.NU_FUSO_HORARIO,  STSERVIDORCFTV, SERVIDORCFTV, PORTACFTV, FG_AUTENTICACAO_CFTV, USERCFTV,   "
					+ "SENHACFTV, TP_CFTV, NM_TIPO_EVENTO_GRAVACAO,  NU_LINHA_ULTIMO_EVENTO, NU_RECEPTORA_ULTIMO_EVENTO, TP_PESSOA,   "
					+ "TP_TIPO_CLIENTE, NU_TEMPO_DESLOCAMENTO_AUTOMATICO, DT_ULTIMO_ARME,   "
					+ "CD_ZONA_ATENDIMENTO, FG_DESLOCAR_VIATURA, NU_LATITUDE, NU_LONGITUDE,   "
					+ "FG_MYSECURITY_URA_X2, FG_MYSECURITY_URA_X5, FG_DESCARTAR_EVENTO_TESTE_AUTOMATICO,  S.CD_SERVIDOR_DIGIFORT AS CD_DIGIFORT, S.NM_DESCRICAO AS DESCRICAO_DIGIFORT,   S.NM_IP_INTERNO AS IP_DIGIFORT,   S.NU_PORTA_INTERNA AS PORTA_DIGIFORT,   S.FG_FALHA_COMUNICACAO_POR_CLIENTE AS FG_FALHA_COMUNICACAO_POR_CLIENTE,   S.NM_USUARIO AS USUARIO_DIGIFORT, S.NM_SENHA AS SENHA_DIGIFORT, S.FG_ATIVO ATIVO_DIGIFORT,  C.FG_MONITORAMENTO_ON_DEMAND,  C.FG_GRAVAR_TODAS_CAMERAS,  C.NM_MOSAICO_DIGIFORT,  C.NM_ESTILO_MOSAICO_DIGIFORT, DT_EMITIDO_X15, FG_X15, FG_DISCARD_MOTION_DETECTION_EVENT,  FG_DESCARTAR_EVENTO_TESTE_AUTOMATICO_RADIO,   C.FG_GRAVAR_IMAGENS_CENTRAL_ARMADA FROM dbCENTRAL C WITH(NOLOCK) INNER JOIN DBBAIRRO B WITH(NOLOCK) ON C.ID_BAIRRO = B.ID_BAIRRO   "
					+ "INNER JOIN DBCIDADE CID WITH(NOLOCK) ON C.ID_CIDADE = CID.ID_CIDADE   "
					+ "INNER JOIN DBESTADO E WITH(NOLOCK) ON C.ID_ESTADO = E.ID_ESTADO   "
					+ "INNER JOIN EMPRESA EMP WITH(NOLOCK) ON C.ID_EMPRESA = EMP.CD_EMPRESA   "
					+ "LEFT OUTER JOIN SERVIDOR_DIGIFORT S WITH(NOLOCK) ON C.CD_SERVIDOR_DIGIFORT = S.CD_SERVIDOR_DIGIFORT where C.ID_ESTADO = E.ID_ESTADO   "
					+ "AND C.ID_BAIRRO = B.ID_BAIRRO   "
					+ "AND C.ID_CIDADE = CID.ID_CIDADE   "
					+ "AND C.ID_EMPRESA = EMP.CD_EMPRESA   "
					+ "AND  CD_CLIENTE = ?");

			pstmt.setLong(1, clientId);

			rs = pstmt.executeQuery();

			if (rs.next()) {
				central = populateCentral(rs);
			}

			return central;

		} catch (Exception e) {
			throw e;
		} finally {
			releaseResources(rs, pstmt);
		}
	}

	/**
	 * Fills the fields the not-armed queries select: identity, protocol, company, partition,
	 * location, failure flag, test control and vacation flag. Every query passed here must return
	 * all of these columns.
	 */
	private Central populateCentralWithUraFields(ResultSet rs) throws SQLException {
		Central central = new Central();
		central.setIdCustomer(rs.getLong("CD_CLIENTE"));
		central.setId(rs.getString("ID_CENTRAL"));
		central.setProtocol(rs.getInt("PROTOCOLO"));
		central.setIdCompany(rs.getLong("ID_EMPRESA"));
		central.setPartition(rs.getString("PARTICAO"));
		central.setIdCity(rs.getLong("ID_CIDADE"));
		central.setState(rs.getString("ID_ESTADO"));
		central.setCommunicationFailured(rs.getBoolean("FG_FALHA_TESTE_AUTOMATICO"));
		central.setTestControl(rs.getBoolean("CTRL_TESTE"));
		central.setInVacations(rs.getBoolean("FERIAS"));
		return central;
	}

	/**
	 * Closes the result set before its statement. Either argument may be null, so it can be called
	 * from a finally block after a failure part-way through.
	 */
	private void releaseResources(ResultSet rs, Statement pstmt) throws SQLException {
		if (rs != null) {
			rs.close();
		}

		if (pstmt != null) {
			pstmt.close();
		}
	}

	/**
	 * Stores the line and receiver numbers from the event as the last ones seen for the central's
	 * customer.
	 */
	@Override
	public void updateLineLastEvent(Central central, Event event) throws SQLException {
		try (
			PreparedStatement pstmt = getConnection().prepareStatement("UPDATE DBCENTRAL SET NU_LINHA_ULTIMO_EVENTO = ?, NU_RECEPTORA_ULTIMO_EVENTO = ? WHERE CD_CLIENTE = ?");
		) {

			pstmt.setString(1, event.getLineNumber());
			pstmt.setString(2, event.getReceptorNumber());
			pstmt.setLong(3, central.getIdCustomer());
			pstmt.execute();

		} catch (SQLException e) {
		   throw e;
		}
	}
	
	/**
	 * Shared by the customer-keyed adjustments. The update must take the new timestamp as
	 * parameter 1 and CD_CLIENTE as parameter 2, and the result set must provide
	 * DT_HORARIO_CENTRAL and CD_CLIENTE. Each row's central time is copied unchanged, and all rows
	 * go out in one batch.
	 */
	private void executeBatchForCentralTimeAdjusts(ResultSet rs, PreparedStatement pstmt) throws SQLException {
		
		while (rs.next()) {
			
			pstmt.setTimestamp(1, rs.getTimestamp("DT_HORARIO_CENTRAL"));
			pstmt.setLong(2, rs.getLong("CD_CLIENTE"));
			pstmt.addBatch();
			
		}

		pstmt.executeBatch();

	}

	/**
	 * Sets each value to the central's own time minus 15 calendar days, via GregorianCalendar so
	 * month boundaries are handled. For example, central time on the 10th becomes the 25th of the
	 * previous month in a 30-day month.
	 */
	private void executeBatchForCentralTimeAdjustsBiggerThan20Days(ResultSet rs, PreparedStatement pstmt) throws SQLException {
		while (rs.next()) {
			
			Calendar dataCentral = new GregorianCalendar();
			dataCentral.setTime(rs.getTimestamp("DT_HORARIO_CENTRAL"));
			dataCentral.add(GregorianCalendar.DAY_OF_MONTH, -15);
			
			pstmt.setTimestamp(1, new Timestamp(dataCentral.getTime().getTime()));
			pstmt.setLong(2, rs.getLong("CD_CLIENTE"));
			pstmt.addBatch();
			
		}

		pstmt.executeBatch();
		
	}

	/**
	 * Zone-keyed twin of the customer helper: parameter 1 is the central time and parameter 2 is
	 * the zone's CD_EVENTO.
	 */
	private void executeBatchForZoneTimeAdjusts(ResultSet rs, PreparedStatement pstmt) throws SQLException {
		
		while (rs.next()) {
			
			pstmt.setTimestamp(1, rs.getTimestamp("DT_HORARIO_CENTRAL"));
			pstmt.setLong(2, rs.getLong("CD_EVENTO"));
			pstmt.addBatch();
			
		}

		pstmt.executeBatch();

	}

	/**
	 * Zone-keyed 15-day rollback: each zone gets its central time minus 15 days, bound against
	 * CD_EVENTO.
	 */
	private void executeBatchForZoneTimeAdjustsBiggerThan20Days(ResultSet rs, PreparedStatement pstmt) throws SQLException {
		
		while (rs.next()) {
			
			Calendar dataCentral = new GregorianCalendar();
			dataCentral.setTime(rs.getTimestamp("DT_HORARIO_CENTRAL"));
			dataCentral.add(GregorianCalendar.DAY_OF_MONTH, -15);
			
			pstmt.setTimestamp(1, new Timestamp(dataCentral.getTime().getTime()));
			pstmt.setLong(2, rs.getLong("CD_EVENTO"));
			pstmt.addBatch();
		}

		pstmt.executeBatch();

	}

	/**
	 * Finds the zone linked to a camera name on a given Digifort server. Only the first matching
	 * row is used, even if several zones share the camera name. It returns null when none matches.
	 */
	@Override
	public Zona getZonaFromCamera(Long serverId, String cameraName) throws SQLException {
		
		
		try (
				PreparedStatement pstmt = getConnection().prepareCall(
						"SELECT C.CD_CLIENTE, Z.ID_EVENTO, Z.NM_DESCRICAO_CAMERA " +
						"FROM DBCENTRAL C WITH(NOLOCK) INNER JOIN DBEVENTO Z WITH(NOLOCK) ON C.CD_CLIENTE=Z.CD_CLIENTE " +
						"WHERE Z.NM_CAMERA = ? " +
						"AND C.CD_SERVIDOR_DIGIFORT = ?")
				
		) {
			pstmt.setString(1, cameraName);
			pstmt.setLong(2, serverId);
			
			try (ResultSet rs = pstmt.executeQuery()) {
				if (rs.next()) {
					Zona zona = new Zona();
					zona.setIdCustomer(rs.getLong("CD_CLIENTE"));
					zona.setIdEvent(rs.getString("ID_EVENTO"));
					zona.setDigifortDescricaoCamera(rs.getString("NM_DESCRICAO_CAMERA"));
					return zona;
				}
			}
		}
	
		return null;
	}
	
	/**
	 * Uses the shared enable/disable SQL with true as parameter 1 and the customer as parameter 2.
	 */
	@Override
	public void enableScheduleControl(Long customerId) throws Exception {

		try (
				PreparedStatement pstmt = getConnection().prepareStatement(CentralSQL.mountEnableDisableScheduleControl());
		) {

			pstmt.setBoolean(1, true);
			pstmt.setLong(2, customerId);
			pstmt.executeUpdate();
		}
	}

	/**
	 * Same statement as enableScheduleControl, with false bound as the flag.
	 */
	@Override
	public void disableScheduleControl(Long customerId) throws Exception {
		
		try (
				PreparedStatement pstmt = getConnection().prepareStatement(CentralSQL.mountEnableDisableScheduleControl());
		) {

			pstmt.setBoolean(1, false);
			pstmt.setLong(2, customerId);
			pstmt.executeUpdate();
		}
	}

	/**
	 * Inserts the tasks in one prepared batch. Each new row has FG_STATUS set to false, so it
	 * shows up in the unexecuted-task query. Placeholders are filled in column order through the
	 * running idx counter, so adding a column means updating both the column list and the set
	 * calls in the same order.
	 */
	@Override
	public void insertTasks(List<CentralTask> list) throws SQLException {

		try (
			PreparedStatement pstmt = getConnection().prepareStatement(" INSERT INTO TAREFA_CENTRAL "
					+ "\t(CD_CLIENTE, "
					+ "\tDT_EXECUCAO_TAREFA, "
					+ "\tTP_TAREFA, "
					+ "\tFG_STATUS, "
					+ "\tTP_PERIODICIDADE, "
					+ "\tID_DEFEITO, "
					+ "\tID_SOLICITANTE, "
					+ " FG_REPETIR_AGENDAMENTO, "
					+ " DEFEITO) "
					+ "VALUES (?,?,?,?,?,?,?,?,?)");
		) {
			
			for (int i = 0; i < list.size(); i++) {
				
				int idx = 1;
				CentralTask task = list.get(i);
				pstmt.setLong(idx++, task.getCustomerId());
				pstmt.setTimestamp(idx++, new Timestamp(task.getExecutionDate().getTime()));
				pstmt.setInt(idx++, task.getTipo().getValue());
				pstmt.setBoolean(idx++, false);
				pstmt.setInt(idx++, task.getServiceOrderPeriodicity());
				pstmt.setLong(idx++, task.getServiceOrderDefect());
				pstmt.setLong(idx++, task.getServiceOrderRequester());
				pstmt.setBoolean(idx++, task.isRepeatTask());
				pstmt.setString(idx++, task.getSoDefectDescription());
				pstmt.addBatch();
				
				if (i == 100) {
					pstmt.executeBatch();
				}
			}
			
			// The final executeBatch sends the rows still queued after the loop. With an empty
			// list it runs an empty batch.
			pstmt.executeBatch();
		}
			
	}


}
