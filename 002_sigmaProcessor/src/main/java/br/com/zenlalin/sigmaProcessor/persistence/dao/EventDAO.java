/*
 * Reads and writes alarm-event data in a SQL Server database through JDBC for the event processor.
 * One group of methods turns a received event code into an EventModel or EventCode by looking it
 * up in per-protocol mapping tables. Another inserts phrases and filed events into history and
 * returns the generated keys. The remaining methods query, close, regroup, recolour and
 * automatically dispatch stored history rows. Every method takes its connection from
 * BaseDAO.getConnection(), binds positional parameters and closes its result set and statement in
 * finally or try-with-resources without closing the connection. Many SQL texts come from EventSQL
 * builders whose placeholder count depends on the same flags tested here, so a builder and its
 * binding code must change together.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.EventStatus;
import br.com.zenlalin.sigmaProcessor.business.enumeration.SigmaInternalProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.AutomaticallyDispatchedEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.DVRCamera;
import br.com.zenlalin.sigmaProcessor.business.pojo.DetalheEvento;
import br.com.zenlalin.sigmaProcessor.business.pojo.Dispositivo;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventCode;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventColorChange;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventIdStatusOwnerId;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventInfo;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventModel;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventRestoring;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventToDispatch;
import br.com.zenlalin.sigmaProcessor.business.pojo.FiledEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.ManagementNotificationInfo;
import br.com.zenlalin.sigmaProcessor.business.pojo.OperationalFailure;
import br.com.zenlalin.sigmaProcessor.business.pojo.PatrolCar;
import br.com.zenlalin.sigmaProcessor.business.pojo.Phrase;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IEventDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.EventSQL;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds no state besides the static logger, so every call works only through the connection that
 * BaseDAO supplies and can be repeated without setup.
 */
public class EventDAO extends BaseDAO implements IEventDAO{

	/**
	 * Shared by all methods; each log line carries a short code such as EVEDAO01 or the method
	 * name so a failing query can be located from the log.
	 */
	private static Logger LOGGER = Logger.getLogger(LogUtils.class);
	
	/**
	 * Resolves an event code for one panel model through DBEVENT42. It returns null when the pair
	 * has no mapping, and callers must handle that null.
	 */
	@Override
	public EventModel get4x2EventModel(Long idModel, String eventCode) throws SQLException, Exception {
		
		EventModel model = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement("SELECT ID_CODE, DESCRICAO, AUXILIAR FROM DBEVENT42 WHERE ID_EVENTO = ? AND ID_MODELO = ? ");
			// Binding order follows the WHERE clause, event code first and model id second, which
			// is the reverse of the argument order.
			pstmt.setString(1, eventCode);
			pstmt.setLong(2, idModel);
			
			rs = pstmt.executeQuery();
			// Only the first row is read; if several rows share the same code and model, which one
			// wins depends on the database's unspecified row order.
			if (rs.next()) { 
				// Model id and event code are copied from the arguments, and only the code id,
				// description and auxiliary come from the row.
				model = new EventModel();
				model.setIdModel(idModel);
				model.setEventCode(eventCode);;
				model.setIdCode(rs.getString("ID_CODE"));
				model.setDescription(rs.getString("DESCRICAO"));
				model.setAuxiliary(rs.getString("AUXILIAR"));
			}
			return model;
			
		}catch(SQLException e){
			// The failure is logged and rethrown unchanged, so callers still receive the original
			// SQLException with its SQL state.
			LOGGER.error("EVEDAO01: " + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO02: " + e.getMessage());
			throw e;
		}finally{
			// The result set is closed before the statement that produced it; the connection
			// itself is left open for later calls.
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	
	
	
	/**
	 * Looks up a customer-specific override in PROTOCOLO_CENTRAL for a code, whatever its
	 * auxiliary. The NOLOCK hint reads without shared locks, so rows that are not yet committed
	 * may be returned.
	 */
	@Override
	public EventModel getCustomEventModel(Long idCustomer, String eventCode) throws SQLException, Exception { 
		
		EventModel model = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement("SELECT * FROM PROTOCOLO_CENTRAL WITH(NOLOCK) WHERE CD_CLIENTE = ? AND CD_EVENTO = ?");
			pstmt.setLong(1, idCustomer);
			pstmt.setString(2, eventCode);
			
			rs = pstmt.executeQuery();
			if (rs.next()) { 
				// The null model passed in is not used: populateEventModelFromRs builds a new
				// instance, and only the returned value matters.
				model = this.populateEventModelFromRs(model, rs, eventCode);
			}
			return model;
			
		}catch(SQLException e){
			LOGGER.error("EventDAO.getCustomEventModel 1: " + e.getMessage()); 
			throw e;
		}catch(Exception e){
			LOGGER.error("EventDAO.getCustomEventModel 2: " + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	
	/**
	 * Same lookup as getCustomEventModel, but the auxiliary must match too. A null auxiliary needs
	 * IS NULL because comparing with = NULL never matches in SQL, which is why two query texts
	 * exist.
	 */
	@Override
	public EventModel getCustomEventModelWithAuxiliary(Long idCustomer, String eventCode, String auxiliary) throws SQLException, Exception{
		
		EventModel model = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement(auxiliary == null ? 				
							"SELECT * FROM PROTOCOLO_CENTRAL WITH(NOLOCK) WHERE CD_CLIENTE = ? AND CD_EVENTO = ? AND NU_AUXILIAR IS NULL" :
							"SELECT * FROM PROTOCOLO_CENTRAL WITH(NOLOCK) WHERE CD_CLIENTE = ? AND CD_EVENTO = ? AND NU_AUXILIAR = ?" );
			
			pstmt.setLong(1, idCustomer);
			pstmt.setString(2, eventCode);
			// The third parameter is bound only for the text that has a third placeholder; binding
			// it for the IS NULL text would fail with an invalid index.
			if (auxiliary != null) pstmt.setString(3, auxiliary);
			
			rs = pstmt.executeQuery();
			
			if (rs.next()) { 
				model = populateEventModelFromRs(model, rs, eventCode);
			}
			return model;
			
		}catch(SQLException e){
			LOGGER.error("EventDAO.getCustomEventModel 1: " + e.getMessage()); 
			throw e;
		}catch(Exception e){
			LOGGER.error("EventDAO.getCustomEventModel 2: " + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
		
		
	}
	
	
	
	/**
	 * Resolves a code through DBEVENTCTID by event code alone; no model id or auxiliary is set on
	 * the result, unlike the 4x2 lookup.
	 */
	@Override
	public EventModel getContactIDEventModel(String eventCode) throws SQLException, Exception {
		
		EventModel model = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement("SELECT ID_CODE, DESCRICAO FROM DBEVENTCTID WHERE ID_EVENTO = ? ");
			pstmt.setString(1, eventCode);
			
			rs = pstmt.executeQuery();
			if (rs.next()) { 
				model = new EventModel();
				model.setEventCode(eventCode);
				model.setIdCode(rs.getString("ID_CODE"));
				model.setDescription(rs.getString("DESCRICAO"));
			}
			return model;
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO03: " + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO04: " + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	
	/**
	 * Same single-key lookup against EVENTO_HIGH_SPEED, whose columns are named CD_CODE and
	 * NM_DESCRICAO rather than ID_CODE and DESCRICAO.
	 */
	@Override
	public EventModel getHighSpeedEventModel(String eventCode) throws SQLException, Exception {
		
		EventModel model = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement("SELECT CD_CODE, NM_DESCRICAO FROM EVENTO_HIGH_SPEED WITH(NOLOCK) WHERE CD_EVENTO_HIGH_SPEED = ? ");
			pstmt.setString(1, eventCode);
			
			rs = pstmt.executeQuery();
			if (rs.next()) { 
				model = new EventModel();
				model.setEventCode(eventCode);
				model.setIdCode(rs.getString("CD_CODE"));
				model.setDescription(rs.getString("NM_DESCRICAO"));
			}
			return model;
		}catch(SQLException e){
			LOGGER.error("getHighSpeedEventModel: " + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("getHighSpeedEventModel: " + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	
	
	
	
	
	/**
	 * Loads the full behaviour of one code from DBCODE: priority, type, closing code and the flags
	 * that drive discarding, hiding, automatic treatment and closing, dispatch, vacation and
	 * maintenance routing, and notifications. It returns null for a code that is not in the table.
	 */
	@Override
	public EventCode getEventCode(String universalClientCode) throws SQLException, Exception {
		
		EventCode code = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
			prepareStatement("SELECT * FROM DBCODE WITH(NOLOCK) WHERE ID_CODE = ?");
			
			pstmt.setString(1, universalClientCode);
			rs = pstmt.executeQuery();
			
			if (rs.next()){ 
				code = new EventCode();
				
				// getInt and getBoolean return 0 and false for SQL NULL, so a NULL column silently
				// becomes the default value instead of raising an error.
				code.setAnswer(rs.getInt("ATENDE"));
				code.setShift(rs.getInt("DESLOCA"));
				code.setDefaultText(rs.getString("TEXTOPADRAO"));
				code.setDescription(rs.getString("DESCRICAO"));
				// The id is taken from the argument rather than read back from the row.
				code.setId(universalClientCode);
				code.setPriority(rs.getInt("PRIORIDADE"));
				code.setType(rs.getInt("TIPO"));
				code.setClosingCodeId(rs.getString("CD_CODE_FECHAMENTO"));
				code.setDiscartEvent(rs.getBoolean("FG_DESCARTAR_EVENTOS"));
				code.setWebAlarme(rs.getBoolean("FG_ENVIAR_WEBALARME"));
				code.setCloseIfAlreadyTreated(rs.getBoolean("FG_FECHAR_EVENTO_JA_TRATADO"));
				code.setSegundosAtrasoMostrarEstacao(rs.getInt("NU_SEGUNDOS_ATRASO_MOSTRAR_ESTACAO"));
				code.setAllowAutoClosingWhenShifting(rs.getBoolean("FG_FECHAMENTO_AUTOMATICO_DESLOCAMENTO"));
				code.setChangeEventStatusOnReception(rs.getBoolean("FG_TROCAR_STATUS_EVENTO"));
				code.setStatusOnReception(rs.getInt("TP_STATUS_EVENTO"));
				code.setGenerateEvent(rs.getBoolean("FG_GERAR_EVENTO"));
				code.setGeneratedEvent(rs.getString("NM_EVENTO_GERADO"));
				code.setHideEvent(rs.getBoolean("FG_OCULTAR_EVENTO"));
				code.setAutomaticClosing(rs.getBoolean("FG_FECHAMENTO_AUTOMATICO"));
				code.setAutomaticTreatment(rs.getBoolean("FG_TRATAMENTO_AUTOMATICO"));
				code.setAuxiliaryType(rs.getInt("TP_AUXILIAR_SEM_CONTROLE"));
				code.setSendToMonitoringAreaWhenInVacationsMode(rs.getBoolean("FG_MONITORAMENTO_MODO_FERIAS"));
				code.setNotifyEvents(rs.getBoolean("FG_NOTIFICAR_EVENTOS"));
				code.setAllowAutomaticDispatchPatrolCar(rs.getBoolean("DESLOCAMENTO_AUTOMATICO"));
				code.setRadioReception(rs.getBoolean("FG_RECEPCAO_VIA_RADIO"));
				code.setExibirMosaicoDigifortAutomaticamente(rs.getBoolean("FG_EXIBIR_MOSAICO_DIGIFORT_AUTOMATICAMENTE"));
				code.setSendToMonitoringAreaWhenInMaintenanceMode(rs.getBoolean("FG_MONITORAMENTO_MODO_MANUTENCAO"));
			}
			return code;
		}catch(SQLException e){
			LOGGER.error("EVEDAO05: " + e.getMessage());
			throw e; 
		}catch(Exception e){
			LOGGER.error("EVEDAO06: " + e.getMessage()); 
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}

	
	
	/**
	 * Reads the zone row of DBEVENTO whose ID_EVENTO equals the auxiliary string and returns its
	 * description together with the FG_ANULADA flag, or null when the customer has no such zone.
	 */
	@Override
	public DetalheEvento getSensorDescription(Long idCustomer, String auxiliary) throws SQLException, Exception {
		
		DetalheEvento detalheEvento = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
			prepareStatement("SELECT DESCRICAO, FG_ANULADA FROM DBEVENTO WHERE CD_CLIENTE = ? AND ID_EVENTO = ?");
			
			pstmt.setLong(1, idCustomer);
			pstmt.setString(2, auxiliary);
			
			rs = pstmt.executeQuery();
			if (rs.next()){
				// The anulled flag is set after construction, and a NULL FG_ANULADA becomes false.
				detalheEvento = new DetalheEvento(rs.getString("DESCRICAO"));
				detalheEvento.setAnulado(rs.getBoolean("FG_ANULADA")); 
			}
			return detalheEvento;
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO07:" + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO08:" + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	
	
	/**
	 * Joins the zone row to its central to get the camera number, the CCTV server name and the
	 * company id. Zones without ID_CAMERA are filtered out in SQL, so a returned object always
	 * carries a camera from a non-NULL column.
	 */
	@Override
	public DVRCamera getDVRCamera(Long idCustomer, String auxiliary) throws SQLException, Exception { 
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement("SELECT Z.ID_CAMERA, Z.NM_SERVIDOR_CFTV, C.ID_EMPRESA FROM DBEVENTO Z "
									+ "INNER JOIN DBCENTRAL C ON Z.CD_CLIENTE = C.CD_CLIENTE "
									+ "WHERE C.CD_CLIENTE = ? AND Z.ID_EVENTO = ? AND Z.ID_CAMERA IS NOT NULL");
			
			pstmt.setLong(1, idCustomer);
			pstmt.setString(2, auxiliary);
			DVRCamera dvrCamera = null;
			rs = pstmt.executeQuery();
			
			if (rs.next()) {
				dvrCamera = new DVRCamera();
				dvrCamera.setDvr(rs.getString("NM_SERVIDOR_CFTV"));
				dvrCamera.setCamera(rs.getInt("ID_CAMERA"));
				dvrCamera.setCompanyId(rs.getLong("ID_EMPRESA"));
			}
			return dvrCamera;
			
		}catch(SQLException e){
			LOGGER.error("EventDAO.getDVRCamera 1:" + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EventDAO.getDVRCamera 2:" + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	

	
	/**
	 * Finds the access name whose ID_ACESSO equals the auxiliary or contains it as an item of a
	 * comma-separated list.
	 */
	@Override
	public String getAccessName(Long idCustomer, String auxiliary) throws SQLException, Exception {
		
		String description = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement("SELECT NOME FROM DBACESSO WHERE CD_CLIENTE = ? AND (ID_ACESSO = ? OR ID_ACESSO LIKE ? OR ID_ACESSO LIKE ? OR ID_ACESSO LIKE ?)");
			
			pstmt.setLong(1, idCustomer);
			// The four patterns match the whole value, the first item, a middle item and the last
			// item. For example, auxiliary 7 matches "7", "7,12", "3,7,12" and "3,7", but not "17"
			// or "70".
			pstmt.setString(2, auxiliary);
			pstmt.setString(3, auxiliary + ",%");
			pstmt.setString(4, "%," + auxiliary + ",%");
			pstmt.setString(5,  "%," + auxiliary);
			
			rs = pstmt.executeQuery();
			
			// Only the first matching name is returned; null means no access record matched.
			if (rs.next()) description = rs.getString("NOME");
			
			return description;
		}catch(SQLException e){
			LOGGER.error("EVEDAO09:" + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO10:" + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
		
	}
	
	
	/**
	 * Returns the reception date of an already open event with the same customer, code and
	 * auxiliary, or null when there is none. The SQL comes from EventSQL.mountVerifyOpenedEvent,
	 * which receives the XDA4 flag computed here.
	 */
	@Override
	public Date getDateAlreadyOpenedEvent(Event event) throws SQLException, Exception {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			// equals is called on the event code, so the event must have a non-null code.
			boolean isXda4 = event.getEventCode().equals(SigmaInternalProtocol.XDA4.toString()); 
			
			pstmt = super.getConnection().
					prepareStatement(EventSQL.mountVerifyOpenedEvent(isXda4));
			pstmt.setLong(1, event.getIdCustomer());
			pstmt.setString(2, event.getEventCode());
			pstmt.setString(3, event.getAuxiliary());
			// Only the XDA4 text has a fourth placeholder, for the attendant id; setLong unboxes
			// the Long, so an XDA4 event with no attendant id throws NullPointerException.
			if(isXda4) pstmt.setLong(4, event.getXdaAttendantId());
			
			rs = pstmt.executeQuery();
			
			Date date = null;
			if (rs.next()) {
				date = new Date(rs.getTimestamp("DT_RECEBIDO").getTime());
			}
			return date;
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO11:" + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO12:" + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	

	
	/**
	 * Finds a stored phrase by exact code and text. Its id is what populateEventInsertionQuery
	 * later binds as parameter 7 through filedEvent.getPhrase().
	 */
	@Override
	public Phrase getPhrase(String universalClientCode, String description) throws SQLException, Exception {
		
		Phrase phrase = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement("SELECT * FROM HISTORICO_FRASE_EVENTO WITH(NOLOCK) WHERE CD_CODE = ? AND NM_FRASE_EVENTO = ? ");
			pstmt.setString(1, universalClientCode);
			pstmt.setString(2, description);
			rs = pstmt.executeQuery();
			
			if(rs.next()) {
				phrase = new Phrase();
				// Only the id is read from the row; the description and code are copied from the
				// arguments.
				phrase.setId(rs.getLong("CD_FRASE_EVENTO"));
				phrase.setDescription(description);
				phrase.setPhraseUniversalClientCode(universalClientCode);
			}
			return phrase;
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO13:" + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO14:" + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	
	
	
	/**
	 * Inserts a phrase and returns its new CD_FRASE_EVENTO. The INSERT and SELECT SCOPE_IDENTITY()
	 * run as one batch, so the driver returns an update count for the insert followed by a result
	 * set with the new key.
	 */
	@Override
	public Long insertPhrase(Phrase phrase) throws SQLException, Exception {
		
		CallableStatement cstmt = null;
		ResultSet rs = null;
		Long id = null;
		
		try {
			cstmt = super.getConnection().
					prepareCall("INSERT INTO HISTORICO_FRASE_EVENTO (CD_CODE, NM_FRASE_EVENTO) VALUES (?,?); " +
								"SELECT SCOPE_IDENTITY();");
			
			cstmt.setString(1, phrase.getPhraseUniversalClientCode()); 
			cstmt.setString(2, phrase.getDescription());
			cstmt.execute();
			
			// getUpdateCount is -1 whenever the current result is a result set or when no results
			// remain; JDBC defines these two cases as the end markers.
			int iUpdCount = cstmt.getUpdateCount();
			// Starts as true so the loop body runs at least once even when the first result is the
			// insert's update count.
			boolean moreResults = true;
			
			// The loop stops only when there is no further result set and no further update count,
			// so every result the batch produced is consumed.
			while (moreResults || iUpdCount != -1){
		        // getResultSet is null while the current result is an update count, so only the
		        // SELECT contributes an id.
		        rs = cstmt.getResultSet();

		        if (rs != null){
					if (rs.next()){
						// SCOPE_IDENTITY returns a numeric value that getLong converts; if several
						// result sets had rows, the last one read wins.
						id = rs.getLong(1);						
					}
		        }
		        
		        // getMoreResults closes the current result set and moves on, returning true only
		        // when the next result is another result set.
		        moreResults = cstmt.getMoreResults();
		        iUpdCount = cstmt.getUpdateCount();
			}
			
			// Remains null if the batch produced no result set with a row.
			return id;
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO14:" + e.getMessage()); 
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO15:" + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(cstmt != null){
				cstmt.close();
			}
		}
	}
	

	
	
	/**
	 * Inserts a filed event into history and returns its generated key. It combines the SQL from
	 * EventSQL.mountInsertFiledEvent, the parameters bound by populateEventInsertionQuery and the
	 * same result-walking loop as insertPhrase.
	 */
	@Override
	public Long insertFiledEvent(FiledEvent filedEvent) throws SQLException, Exception {
		
		CallableStatement cstmt = null;
		ResultSet rs = null;
		Long id = null;
		
		try {
			Event event = filedEvent.getEvent();			
			
			cstmt = super.getConnection().
					prepareCall(EventSQL.mountInsertFiledEvent(filedEvent));
			
			// Must run after prepareCall and before execute; the number of parameters it binds
			// depends on the event's state, and the builder's text must expect exactly that
			// number.
			populateEventInsertionQuery(cstmt, event, filedEvent);
			
			cstmt.execute();
			
			int iUpdCount = cstmt.getUpdateCount();
			boolean moreResults = true;
			
			// The statement can produce several update counts before the result set carrying the
			// key, so every result is visited instead of reading only the first.
			while (moreResults || iUpdCount != -1){
		        rs = cstmt.getResultSet();

		        if (rs != null){
					if (rs.next()){
						id = rs.getLong(1);						
					}
		        }
		        
		        moreResults = cstmt.getMoreResults();
		        iUpdCount = cstmt.getUpdateCount();
			}
			
			return id;
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO16:" + e.getMessage());
			throw e; 
		}catch(Exception e){
			LOGGER.error("EVEDAO17:" + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(cstmt != null){
				cstmt.close();
			}
		}
	}




	/**
	 * Binds the history insert in fixed order. Positions 1 to 39 carry event data and the closing
	 * block starts at 40. Nullable wrapper values use setNull with a matching SQL type, because
	 * setLong and setInt would unbox them and throw on null.
	 */
	private void populateEventInsertionQuery(CallableStatement cstmt, Event event, FiledEvent filedEvent) throws SQLException {
		/**BLOCO PARA INSERÇÃO: DADOS DO EVENTO**/
		cstmt.setLong		(1	, event.getIdCustomer());
		cstmt.setString		(2	, event.getEventCode());
		cstmt.setString		(3	, event.getCompactAuxiliary());
		// event.getCode() must already be set; the priority, code id, type and web-alarm flag all
		// come from it.
		cstmt.setInt		(4	, event.getCode().getPriority());
		cstmt.setTimestamp	(5	, new Timestamp(event.getReceptionTime().getTime()));
		cstmt.setString		(6	, event.getCode().getId());
		// The phrase must have been stored before this call; its id is unboxed here, so a missing
		// id throws NullPointerException.
		cstmt.setLong		(7	, filedEvent.getPhrase().getId());
		cstmt.setInt		(8	, event.getCode().getType());
		cstmt.setInt		(9	, filedEvent.getStatus());
		cstmt.setString		(10	, filedEvent.getEvent().getReceptionDescription());
		cstmt.setBoolean	(11 , event.getCode().isWebAlarme());		
		cstmt.setString		(12	, event.getConcatenatedLogAndObservation());
		
		// The reception type is stored as the text of its value through String.valueOf, or as CHAR
		// NULL when absent.
		if (event.getReceptionType() == null) cstmt.setNull(13, java.sql.Types.CHAR);
		else cstmt.setString (13, String.valueOf(event.getReceptionType().getValue()));
		
		cstmt.setString (14, event.getLatitude());
		cstmt.setString (15, event.getLongitude());
		
		// setTimestamp with null writes SQL NULL, so no setNull call is needed for the location
		// time.
		if (event.getLastLocationUpdateTime() == null) cstmt.setTimestamp (16, null);
		else cstmt.setTimestamp(16, new Timestamp(event.getLastLocationUpdateTime().getTime()));
		
		if (event.getMySafetyUserId() == null) cstmt.setNull (17, java.sql.Types.BIGINT);
		else cstmt.setLong (17, event.getMySafetyUserId());
		
		if (event.getHelpMeCauseId() == null) cstmt.setNull (18, java.sql.Types.BIGINT);
		else cstmt.setLong (18, event.getHelpMeCauseId());
		
		if (event.getLineNumber() == null) cstmt.setNull(19, java.sql.Types.VARCHAR);
		else cstmt.setString(19, event.getLineNumber());
		
		if (event.getReceptorNumber() == null) cstmt.setNull(20, java.sql.Types.VARCHAR);
		else cstmt.setString(20, event.getReceptorNumber());
		
		if (filedEvent.getLineDescription() == null) cstmt.setNull(21, java.sql.Types.VARCHAR);
		else cstmt.setString(21, filedEvent.getLineDescription());
		
		if (event.getExtension() == null) cstmt.setNull(22, java.sql.Types.VARCHAR);
		else cstmt.setString(22, event.getExtension());
		
		// The stored flag is the inverse of the global setting read from SigmaSettingsThread at
		// insertion time: it is true when calling the web service is disabled.
		cstmt.setBoolean(23, !SigmaSettingsThread.getSigmaSettings().isEnableCallingWebService());
		
		// A patrol car is recorded at positions 24 and 25 only for events that are still open; for
		// a closed event the id is NULL and the flag is false.
		if (event.getPatrolCar() != null && !event.isClosed()) {
			cstmt.setLong(24, event.getPatrolCar().getId());
			cstmt.setBoolean(25, true); 
		}
		else{ 
			cstmt.setNull(24, java.sql.Types.BIGINT);
			cstmt.setBoolean(25, false);
		}
		
		if (event.getManagementLog() == null ) cstmt.setNull(26, java.sql.Types.VARCHAR);
		else cstmt.setString(26, event.getManagementLog());
		
		// This check ignores isClosed, so a closed event that has a patrol car still records the
		// car's attendant; the car's user must not be null.
		if (event.getPatrolCar() != null ) cstmt.setLong(27, event.getPatrolCar().getUser().getAttendantId());
		else cstmt.setNull(27, java.sql.Types.BIGINT);
		
		if (event.getXdaAttendantId() != null) cstmt.setLong(28, event.getXdaAttendantId());
		else cstmt.setNull(28, java.sql.Types.BIGINT);
		
		if (event.getEventFatherId() != null) cstmt.setLong(29, event.getEventFatherId());
		else cstmt.setNull(29, java.sql.Types.BIGINT);
		
		if (event.getOwnerId() != null) cstmt.setLong(30, event.getOwnerId());
		else cstmt.setNull(30, java.sql.Types.BIGINT);
		
		if (event.getSystem5UniqueId() == null ) cstmt.setNull(31, java.sql.Types.VARCHAR);
		else cstmt.setString(31, event.getSystem5UniqueId());
		
		cstmt.setBoolean(32, filedEvent.isInMaintenance());
		cstmt.setBoolean(33, filedEvent.isRecordingCctv());
		cstmt.setBoolean(34, filedEvent.isStartedByRecordingWhenArmed());
		
		cstmt.setString(35, filedEvent.getEvent().getEmail()); //ENVIAR MENSAGEM
		
		// Both null and 0 are written as NULL, so a zero message-config id never reaches the
		// database.
		if (filedEvent.getEvent().getMensagemConfigId() != null && filedEvent.getEvent().getMensagemConfigId() != 0 ) cstmt.setLong(36, filedEvent.getEvent().getMensagemConfigId()); //MENSAGEM CONFIG
		else cstmt.setNull(36, java.sql.Types.BIGINT);
		
		cstmt.setString(37, filedEvent.getEvent().getPersonName()); //NOME RESPONSAVEL
		cstmt.setString(38, filedEvent.getEvent().getPrecisaoLocalizacao()); //PRECISAO DE LOCALIZACAO
		
		// The same rule applies to the service id: null and 0 both become NULL.
		if (filedEvent.getEvent().getServicoMySecurityId() != null && filedEvent.getEvent().getServicoMySecurityId() != 0) cstmt.setLong(39, filedEvent.getEvent().getServicoMySecurityId()); //MY SECURITY SERVICE ID
		else cstmt.setNull(39, java.sql.Types.BIGINT);
		
		/**BLOCO PARA INSERÇÃO: DADOS DE HISTÓRICO DE FECHAMENTO **/  
		int nextIndex = 40;
		// The closing block varies in size. Closed or invisible events bind operator and closing
		// time (41 parameters). Open events with status 1 or 5 bind 9999 and the reception time
		// (41). Status 2 binds 9999 and the reception time twice (42). Any other status binds
		// nothing more (39).
		if (event.isClosed() || event.isInvisible()){
			cstmt.setInt(nextIndex++, filedEvent.getClosingOP());
			// getClosingTime must be set for closed or invisible events, or the Timestamp
			// construction throws NullPointerException.
			cstmt.setTimestamp(nextIndex++, new Timestamp(filedEvent.getClosingTime().getTime()));				
		}else{
			if (filedEvent.getStatus() == 1 || filedEvent.getStatus() == 5){
				cstmt.setInt(nextIndex++, 9999);
				cstmt.setTimestamp(nextIndex++, new Timestamp(event.getReceptionTime().getTime()));
			}else{
				// Status 2 is the only case that binds three closing values, and the extra
				// timestamp repeats the reception time.
				if (filedEvent.getStatus() == 2){
					cstmt.setInt(nextIndex++, 9999);
					cstmt.setTimestamp(nextIndex++, new Timestamp(event.getReceptionTime().getTime()));
					cstmt.setTimestamp(nextIndex++, new Timestamp(event.getReceptionTime().getTime()));					
				}
			}		
		}		
	}
	
	
	
	
	/**
	 * Closes the customer's open history rows that match the event's getX2() value, using SQL that
	 * EventSQL.mountCloseX2 builds for that customer.
	 */
	@Override
	public void closeOpenedX2(FiledEvent event) throws SQLException, Exception {
		
		PreparedStatement pstmt = null;
		
		try {
			pstmt = super.getConnection().prepareStatement(EventSQL.mountCloseX2(event.getEvent().getIdCustomer()));
			
			pstmt.setInt		(1, event.getClosingOP());
			// The observation fills two placeholders (2 and 3) of the update, followed by the
			// customer and the X2 value that select the rows.
			pstmt.setString		(2, event.getEvent().getObservation());
			pstmt.setString		(3, event.getEvent().getObservation());
			pstmt.setLong		(4, event.getEvent().getIdCustomer());
			pstmt.setString		(5, event.getEvent().getX2());
			
			pstmt.execute();
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO18:" + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO19:" + e.getMessage());
			throw e; 
		}finally{
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	
	
	/**
	 * Maps one operational-failure row. NU_AUXILIAR is read with getInt, so a NULL auxiliary
	 * becomes 0, and DT_RECEBIDO must be non-null for the Date conversion.
	 */
	private OperationalFailure populateOperationalFailure(ResultSet rs) throws SQLException, Exception{
		
		OperationalFailure of = new OperationalFailure(); 
		
		of.setIdCustomer(rs.getLong("CD_CLIENTE"));
		of.setIdCentral(rs.getString("ID_CENTRAL"));
		of.setAuxiliary(rs.getInt("NU_AUXILIAR"));
		of.setEventCode(rs.getString("CD_EVENTO"));
		of.setEventReceptionTime(new Date(rs.getTimestamp("DT_RECEBIDO").getTime()));
		of.setStatus(rs.getInt("FG_STATUS"));
		of.setType(rs.getInt("TP_EXECUCAO_EVENTO"));
		of.setId(rs.getLong("CD_HISTORICO"));
		
		return of;
	}
	
	
	
	/**
	 * Lists the history rows that EventSQL.GET_OPERATIONAL_FAILURES reports as operational
	 * failures under the given settings.
	 */
	@Override
	public List<OperationalFailure> getOperationalFailures(Settings settings) throws SQLException, Exception {
		
		List<OperationalFailure> list = new ArrayList<OperationalFailure>();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement(EventSQL.GET_OPERATIONAL_FAILURES);
			
			// Parameter 1 is the time limit; parameters 2 to 7 each receive one event type id when
			// its notify flag is on, and -1 when it is off.
			pstmt.setInt(1, settings.getTimeLimitOperationalFailure());
			pstmt.setInt(2, (settings.isOperationalFailureNotifyAlarm()) ? Enumeration.EventType.ALARM.getType() : -1);
			pstmt.setInt(3, (settings.isOperationalFailureNotifyArm()) ? Enumeration.EventType.ARM.getType() : -1);
			pstmt.setInt(4, (settings.isOperationalFailureNotifyUnarm()) ? Enumeration.EventType.DISARM.getType() : -1);
			pstmt.setInt(5, (settings.isOperationalFailureNotifyAutomaticTest()) ? Enumeration.EventType.AUTOMATIC_TEST.getType() : -1);
			pstmt.setInt(6, (settings.isOperationalFailureNotifyWithoutControl()) ? Enumeration.EventType.WITHOUT_CONTROL.getType() : -1);
			pstmt.setInt(7, (settings.isOperationalFailureNotifyPatrol()) ? Enumeration.EventType.PATROL.getType() : -1);
			
			OperationalFailure of = null;
			rs = pstmt.executeQuery();
			
			while(rs.next()){
				of = this.populateOperationalFailure(rs);
				list.add(of);
			}
			 
			return list;
		}catch(SQLException e){
			LOGGER.error("EVEDAO20:" + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO21:" + e.getMessage());
			// Only non-SQL failures are wrapped in a new Exception; SQLException is rethrown
			// unchanged by the branch above.
			throw new Exception(e);
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	
	/**
	 * Lists this customer's history rows whose code has automatic treatment and the
	 * monitoring-alert flag set, and whose closing code equals the received event's code id.
	 */
	@Override
	public List<EventInfo> getEventsForStationAlert(Event receivedEvent) throws Exception {
		
		try {
			
        // Try-with-resources closes the statement and result set before the outer catch logs and
        // rethrows, so nothing is left open on failure.
        try (PreparedStatement pstmt = super.getConnection().prepareStatement("SELECT CD_HISTORICO, CD_EVENTO, DT_RECEBIDO,FG_STATUS" +
        		" FROM HISTORICO WITH(NOLOCK) WHERE CD_CLIENTE = ? AND CD_CODE IN " +
        		"(SELECT ID_CODE FROM DBCODE WITH(NOLOCK) WHERE FG_TRATAMENTO_AUTOMATICO = 1 AND FG_ALERTA_MONITORAMENTO = 1 AND CD_CODE_FECHAMENTO = ?)")) {
			
            pstmt.setLong(1, receivedEvent.getIdCustomer());
            pstmt.setString(2, receivedEvent.getCode().getId());
            
            try (ResultSet rs = pstmt.executeQuery()) {
            	
                List<EventInfo> lista = new ArrayList<EventInfo>();

                while (rs.next()) {
                	EventInfo event = new EventInfo();
                	event.setId(rs.getLong("CD_HISTORICO"));
                	event.setEventCode(rs.getString("CD_EVENTO"));
                	// DT_RECEBIDO must be non-null for each row, because the Date is built from
                	// getTimestamp directly.
                	event.setReceptionTime(new Date(rs.getTimestamp("DT_RECEBIDO").getTime()));
                	event.setStatus(rs.getLong("FG_STATUS"));
                	
                	lista.add(event);
                }
                return lista;
              }
           }

		} catch (Exception e) {
			LOGGER.error("EventDAO.getEventsForStationAlert: " + e.getMessage());
			throw e;
		} 
	}
	
	/**
	 * Stores one ALERTA_ESTACAO row with the customer, the caller-built eventsJson text exactly as
	 * given, and the event's code and type; event.getCode() must be set.
	 */
	@Override
	public void insertEventsForStationAlert (Event event, String eventsJson) throws Exception {
		
		PreparedStatement pstmt = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement("INSERT INTO ALERTA_ESTACAO (CD_CLIENTE, DS_HISTORICO_LISTA, CD_EVENTO, TP_EVENTO) VALUES (?,?,?,?)");
			
			pstmt.setLong (1, event.getIdCustomer());
			pstmt.setString (2, eventsJson);
			pstmt.setString(3, event.getEventCode());
			pstmt.setInt(4, event.getCode().getType());
			
			pstmt.execute();
			
		}catch(Exception e){
			LOGGER.error("EventDAO.insertEventsForStationAlert: " + e.getMessage());
			throw e; 
		}finally{
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	
	/**
	 * Records a discarded event; EventSQL.mountInsertDicartedEvent picks the SQL text by reception
	 * type, while the same 14 parameters are bound for every type.
	 */
	@Override
	public void insertDicartedEvent(Event event) throws Exception {
		
		PreparedStatement pstmt = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement(EventSQL.mountInsertDicartedEvent(event.getReceptionType()));
			
			pstmt.setString (1, event.getIdCentral());
			pstmt.setString (2, event.getEventCode());
			pstmt.setString (3, event.getPartition());
			pstmt.setString (4, event.getAuxiliary());
			pstmt.setInt (5, event.getPort());
			
			if (event.getReceptorNumber() != null) pstmt.setString (6, event.getReceptorNumber());
			else pstmt.setNull (6, java.sql.Types.VARCHAR);
				
			if (event.getLineNumber() != null) pstmt.setString (7, event.getLineNumber());
			else pstmt.setNull (7, java.sql.Types.VARCHAR);
			
			// The protocol type and the receptor type are dereferenced without checks, so both
			// must be non-null.
			pstmt.setInt (8, event.getEventProtocolType().getType());
			
			if (event.getReceiverGroupNumber() != null) pstmt.setString (9, event.getReceiverGroupNumber());
			else pstmt.setNull (9, java.sql.Types.VARCHAR);
			
			pstmt.setInt (10, event.getReceptorType().getType());
			
			pstmt.setString (11, event.getReceptorName());
			
			// Absent company and client ids are written as NULL instead of being unboxed.
			if (event.getIdCompany() == null) pstmt.setNull (12, java.sql.Types.INTEGER);
			else pstmt.setLong(12, event.getIdCompany());
			
			pstmt.setTimestamp (13, new Timestamp(event.getReceptionTime().getTime()));
			
			if (event.getClientId() == null) pstmt.setNull (14, java.sql.Types.BIGINT);
			else pstmt.setLong(14, event.getClientId());
						
			pstmt.execute();
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO24: " + e.getMessage());
			// Both branches wrap the cause in a new Exception, so callers never receive a raw
			// SQLException from this method.
			throw new Exception(e); 
		}catch(Exception e){
			LOGGER.error("EVEDAO25: " + e.getMessage());
			throw new Exception(e); 
		}finally{
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	
	/**
	 * Returns the default text of the DBCODE entry mapped to this event code in DBEVENTCTID, or
	 * null when the code has no mapping. The event filter is part of the join condition, so only
	 * the mapped code joins.
	 */
	@Override
	public String getX2ClosingTextContactID(String eventCode) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String text = null;
		try {			
			pstmt = super.getConnection().prepareStatement(
					"SELECT TEXTOPADRAO FROM DBCODE INNER JOIN DBEVENTCTID ON DBCODE.ID_CODE = DBEVENTCTID.ID_CODE AND ID_EVENTO = ?");
			pstmt.setString(1, eventCode);
			rs = pstmt.executeQuery();
			if (rs.next()){
				text = rs.getString("TEXTOPADRAO");
			}			
		}catch(SQLException e){
			LOGGER.error("EVEDAO26:" + e.getMessage());
			throw e; 
		}catch(Exception e){
			LOGGER.error("EVEDAO27:" + e.getMessage());
			throw e; 
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
		return text;
	}

	
	/**
	 * Same as the Contact ID variant, but the mapping is in DBEVENT42 and the model id must match
	 * as well.
	 */
	@Override
	public String getX2ClosingText4x2(String eventCode, Long model) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String text = null;
		try {
			pstmt = super.getConnection().prepareStatement(
					"SELECT TEXTOPADRAO FROM DBCODE INNER JOIN DBEVENT42 ON DBCODE.ID_CODE = DBEVENT42.ID_CODE AND ID_EVENTO = ? AND ID_MODELO = ?");
			
			pstmt.setString(1, eventCode);
			pstmt.setLong(2, model);
			rs = pstmt.executeQuery();
			
			if (rs.next()){
				text = rs.getString("TEXTOPADRAO");
			}
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO28:" + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO29:" + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
		return text;
	}
	
	
	/**
	 * Resolves a SIA event code through EVENTO_SIA by code alone, returning null when it is not
	 * mapped.
	 */
	@Override
	public EventModel getSIAEventModel(String eventCode) throws SQLException, Exception{
		
		EventModel model = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = super.getConnection().
					prepareStatement("SELECT CD_CODE, NM_DESCRICAO FROM EVENTO_SIA WHERE CD_EVENTO_SIA = ? ");

			pstmt.setString(1, eventCode);
			rs = pstmt.executeQuery();
			if (rs.next()) { 
				model = new EventModel();
				model.setEventCode(eventCode);
				model.setIdCode(rs.getString("CD_CODE"));
				model.setDescription(rs.getString("NM_DESCRICAO"));
			}
			return model;
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO30: " + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO31: " + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	
	/**
	 * Matches only rows whose NU_AUXILIAR is NULL, which is the generic mapping for the code;
	 * auxiliary-specific mappings are read by getModemIIIA2EventModelWithAuxiliary.
	 */
	@Override
	public EventModel getModemIIIA2EventModel(String eventCode) throws SQLException, Exception {
		
		EventModel model = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = super.getConnection().prepareStatement(
					"SELECT CD_CODE, NM_DESCRICAO FROM EVENTO_MODEM_III_A2 WHERE CD_EVENTO_MODEM_III_A2 = ? AND NU_AUXILIAR IS NULL");

			pstmt.setString(1, eventCode);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				model = new EventModel();
				model.setEventCode(eventCode);
				model.setIdCode(rs.getString("CD_CODE"));
				model.setDescription(rs.getString("NM_DESCRICAO"));
			}
			return model;

		} catch (SQLException e) {
			LOGGER.error("getModemIIIA2EventModel 1: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			LOGGER.error("getModemIIIA2EventModel 2: " + e.getMessage());
			throw e;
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
	 * Looks up the mapping that also matches the event's auxiliary, and returns the stored
	 * auxiliary on the model.
	 */
	@Override
	public EventModel getModemIIIA2EventModelWithAuxiliary(Event event) throws SQLException, Exception {

		EventModel model = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = super.getConnection().prepareStatement(
					"SELECT CD_CODE, NM_DESCRICAO,NU_AUXILIAR FROM EVENTO_MODEM_III_A2 WHERE CD_EVENTO_MODEM_III_A2 = ? AND RTRIM(LTRIM(NU_AUXILIAR)) = ?");

			pstmt.setString(1, event.getEventCode());
			// Both sides are trimmed, so " 03 " matches "03", but "3" still differs from "03";
			// getAuxiliary() must be non-null because trim() is called on it.
			pstmt.setString(2, event.getAuxiliary().trim());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				model = new EventModel();
				model.setEventCode(event.getEventCode());
				model.setIdCode(rs.getString("CD_CODE"));
				model.setDescription(rs.getString("NM_DESCRICAO"));
				model.setAuxiliary(rs.getString("NU_AUXILIAR"));
			}
			return model;

		} catch (SQLException e) {
			LOGGER.error("getModemIIIA2EventModel 1: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			LOGGER.error("getModemIIIA2EventModel 2: " + e.getMessage());
			throw e;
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
	 * Returns the default text of the DBCODE entry mapped to this SIA code, or null when the code
	 * is not mapped.
	 */
	@Override
	public String getX2ClosingTextSIA(String eventCode) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String text = null;
		try {
			pstmt = super.getConnection().prepareStatement(
					"SELECT TEXTOPADRAO FROM DBCODE WITH(NOLOCK) INNER JOIN EVENTO_SIA WITH(NOLOCK) ON DBCODE.ID_CODE = EVENTO_SIA.CD_CODE AND EVENTO_SIA.CD_EVENTO_SIA = ?");
			
			pstmt.setString(1, eventCode);
			rs = pstmt.executeQuery();
			
			if (rs.next()){
				text = rs.getString("TEXTOPADRAO");
			}
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO32:" + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO33:" + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
		return text;
	}
	
	/**
	 * Same join as the SIA variant, against EVENTO_MODEM_III_A2; the auxiliary is not used, so any
	 * row with the code can supply the text.
	 */
	@Override
	public String getX2ClosingTextModemIIIA2(String eventCode) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String text = null;
		try {
			pstmt = super.getConnection().prepareStatement(
					"SELECT TEXTOPADRAO FROM DBCODE WITH(NOLOCK) INNER JOIN EVENTO_MODEM_III_A2 WITH(NOLOCK) ON DBCODE.ID_CODE = EVENTO_MODEM_III_A2.CD_CODE AND EVENTO_MODEM_III_A2.CD_EVENTO_MODEM_III_A2 = ?");
			
			pstmt.setString(1, eventCode);
			rs = pstmt.executeQuery();
			
			if (rs.next()){
				text = rs.getString("TEXTOPADRAO");
			}
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO32:" + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO33:" + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
		return text;
	}
	
	
	
	/**
	 * Lists the customer's history rows that a received closing code should close automatically.
	 * The row's code must name idClosingCode as its closing code and have both automatic flags.
	 * The status must be neither 4 nor 7. Dispatched rows are kept only when the code allows
	 * closing while a car is moving.
	 */
	@Override
	public List<EventInfo> getAutomaticClosedEvents(Long cdCliente, String idClosingCode, String auxiliary) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<EventInfo> lista = null;
		try {
			lista = new ArrayList<EventInfo>();
			// A hidden event with FG_FECHAR_SOMENTE_NO_TEMPO_ATRASO = 1 qualifies only while the
			// seconds from its reception to the central's clock are within
			// NU_SEGUNDOS_ATRASO_MOSTRAR_ESTACAO. With a 60-second delay, an event received 45 s
			// ago qualifies and one received 90 s ago does not.
			pstmt = super.getConnection().prepareStatement("SELECT H.CD_HISTORICO, C.TP_FECHAMENTO_AUTOMATICO, H.DT_RECEBIDO, H.CD_EVENTO, H.NU_AUXILIAR, H.TP_EXECUCAO_EVENTO, C.TP_AUXILIAR_SEM_CONTROLE, C.FG_NOTIFICAR_EVENTOS, C.FG_ENVIAR_WEBALARME, H.DT_VIATURA_NO_LOCAL," +
															"HF.NM_FRASE_EVENTO " +
															"FROM HISTORICO H WITH(NOLOCK) " +
															"INNER JOIN HISTORICO_FRASE_EVENTO HF WITH (NOLOCK)	ON (H.CD_FRASE_EVENTO = HF.CD_FRASE_EVENTO) " +
															"JOIN DBCODE C WITH(NOLOCK) ON ( H.CD_CODE = C.ID_CODE ) JOIN VIEW_CTRL_HORARIO_CENTRAL VCHC WITH(NOLOCK) ON ( VCHC.CD_CLIENTE = H.CD_CLIENTE ) " +
															"WHERE H.CD_CLIENTE = ? AND H.FG_STATUS <> 4 AND " +
															"(C.FG_CONSIDERAR_AUXILIAR = 0 OR " +
															"(C.FG_CONSIDERAR_AUXILIAR = 1 AND H.NU_AUXILIAR = ?)" +
															") " +
															"AND H.FG_STATUS <> 7 AND " +
															"C.CD_CODE_FECHAMENTO = ? AND " +
															"FG_TRATAMENTO_AUTOMATICO = 1 AND " +
															"C.FG_FECHAMENTO_AUTOMATICO = 1 AND " +
															"(FG_OCULTAR_EVENTO = 0 " +
															"OR (FG_OCULTAR_EVENTO=1 AND FG_FECHAR_SOMENTE_NO_TEMPO_ATRASO = 1 AND DATEDIFF(ss,H.DT_RECEBIDO,VCHC.DT_HORARIO_CENTRAL) <= C.NU_SEGUNDOS_ATRASO_MOSTRAR_ESTACAO) " +
															"OR (FG_OCULTAR_EVENTO=1 AND FG_FECHAR_SOMENTE_NO_TEMPO_ATRASO=0)) " +
															"AND ((C.FG_FECHAMENTO_AUTOMATICO_DESLOCAMENTO = 1) OR (H.FG_STATUS NOT IN (2,3,9))) "+ // 2= Deslocada, 3= No Local, 9= Em Dslocamento
															"ORDER BY CD_HISTORICO_PAI DESC");
			pstmt.setLong(1, cdCliente);
			// The auxiliary is compared only for codes with FG_CONSIDERAR_AUXILIAR = 1; a null
			// auxiliary makes that comparison false, so such codes match nothing.
			pstmt.setString(2, auxiliary);
			pstmt.setString(3, idClosingCode);
			
			rs = pstmt.executeQuery();
			
			EventInfo e = null;
			// Rows arrive ordered by CD_HISTORICO_PAI descending, and the list keeps that order
			// for the caller.
			while(rs.next()){	
				e = new EventInfo();	
				e.setId(rs.getLong("CD_HISTORICO"));	
				// getObject is checked first so a NULL closing type leaves the field unset instead
				// of turning it into 0.
				if(rs.getObject("TP_FECHAMENTO_AUTOMATICO") != null){
					e.setClosingType(rs.getInt("TP_FECHAMENTO_AUTOMATICO"));
				}
				e.setEventCode(rs.getString("CD_EVENTO")); 
				e.setReceptionTime(new Date(rs.getTimestamp("DT_RECEBIDO").getTime()));
				e.setAuxiliary(rs.getString("NU_AUXILIAR"));
				e.setType(rs.getInt("TP_EXECUCAO_EVENTO"));
				e.setNotifyEvent(rs.getBoolean("FG_NOTIFICAR_EVENTOS"));
				e.setGoToWebAlarm(rs.getBoolean("FG_ENVIAR_WEBALARME"));
				e.setPhrase(rs.getString("NM_FRASE_EVENTO"));
				// The dispatch time is set only when the car reached the site; otherwise it stays
				// null.
				if(rs.getObject("DT_VIATURA_NO_LOCAL") != null){
					e.setDispatchTime(new Date(rs.getTimestamp("DT_VIATURA_NO_LOCAL").getTime()));
				}
				
				lista.add(e);
			}
			return lista;
		
		}catch(Exception e){
			LOGGER.error("EventDAO.getAutomaticClosedEvents: " + LogUtils.getExceptionMessage(e));
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Lists the customer's rows that EventSQL.getClosedX2 selects for the given event code, with
	 * only id, closing type, code and reception time filled.
	 */
	@Override
	public List<EventInfo> getAutomaticClosedX2(Long cdCliente, String eventCode) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<EventInfo> lista = null;
		try {
			lista = new ArrayList<EventInfo>();
			pstmt = super.getConnection().prepareStatement(EventSQL.getClosedX2(cdCliente));
											
			pstmt.setLong(1, cdCliente);
			pstmt.setString(2, eventCode);
			
			rs = pstmt.executeQuery();
			
			EventInfo e = null;
			while(rs.next()){	
				e = new EventInfo();	
				e.setId(rs.getLong("CD_HISTORICO"));
				if(rs.getObject("TP_FECHAMENTO_AUTOMATICO") != null){
					e.setClosingType(rs.getInt("TP_FECHAMENTO_AUTOMATICO"));
				}
				e.setEventCode(rs.getString("CD_EVENTO"));
				e.setReceptionTime(new Date(rs.getTimestamp("DT_RECEBIDO").getTime()));
				lista.add(e);
			}
			return lista;
		
		}catch(Exception e){
			LOGGER.error("EventDAO.getAutomaticClosedX2: " + LogUtils.getExceptionMessage(e));
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Reads every row of EventSQL.GET_RESTORED_EVENTS, which takes no parameters, into
	 * EventRestoring objects in the order the query returns them.
	 */
	@Override
	public List<EventRestoring> getRestoredEvents() throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			List<EventRestoring> lista = new ArrayList<EventRestoring>();
			pstmt = super.getConnection().prepareStatement(EventSQL.GET_RESTORED_EVENTS);
											
			rs = pstmt.executeQuery();
			
			while(rs.next()){	
				
				lista.add(new EventRestoring(rs.getLong("CD_HISTORICO"), 
						rs.getBoolean("FG_TROCAR_STATUS_EVENTO"), 
						rs.getInt("TP_STATUS_EVENTO"), 
						rs.getInt("TIPO"), 
						rs.getString("NU_AUXILIAR"),
						rs.getInt("TP_AUXILIAR_SEM_CONTROLE"),
						rs.getLong("CD_HISTORICO_PAI"),
						rs.getLong("CD_SERVICO_MY_SECURITY") != 0 ? rs.getLong("CD_SERVICO_MY_SECURITY") : null,
						rs.getLong("CD_MENSAGEM_CONFIG") != 0 ? rs.getLong("CD_MENSAGEM_CONFIG") : null,
						rs.getString("CD_EVENTO")));
				
			}
			return lista;
		}catch(Exception e){
			LOGGER.error("EventDAO.getRestoredEvents: " + LogUtils.getExceptionMessage(e));
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Groups child events by parent id. The ids string goes into the SQL text through
	 * EventSQL.mountGetChildrenEvents, so no parameters are bound here.
	 */
	@Override
	public HashMap<Long, ArrayList<EventInfo>> getChildrenEvents(String ids) throws Exception{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashMap<Long, ArrayList<EventInfo>> hash = new HashMap<Long, ArrayList<EventInfo>>();
	
		try {
			// Forward-only and read-only are requested explicitly because the rows are read once,
			// in a single pass.
			pstmt = super.getConnection().prepareStatement(EventSQL.mountGetChildrenEvents(ids), ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
						
			rs = pstmt.executeQuery();
			
			while(rs.next()){
				Long idFather = rs.getLong("CD_HISTORICO_PAI");
				
				// The list for a parent is created the first time that parent is seen. Rows
				// (parent 10, id 11), (10, 12) and (20, 21) give {10: [11, 12], 20: [21]}; a NULL
				// parent lands under key 0 through getLong.
				if(hash.get(idFather) == null){
					hash.put(idFather, new ArrayList<EventInfo>());
				}
				
				EventInfo ei = new EventInfo();
				ei.setId(rs.getLong("CD_HISTORICO")); 
				ei.setStatus(rs.getLong("FG_STATUS"));
				ei.setIdFather(idFather);
				
				hash.get(idFather).add(ei);
			}
			return hash;			
		} catch (Exception e) {
			LOGGER.error("EventDAO.getChildrenEvents: " + LogUtils.getExceptionMessage(e));
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Runs the update text that EventSQL.mountClearFathers builds from ids; there are no
	 * placeholders to bind.
	 */
	@Override
	public void clearFathers(String ids) throws Exception{
		PreparedStatement pstmt = null;
		try {
			pstmt = super.getConnection().prepareStatement(EventSQL.mountClearFathers(ids));
			pstmt.executeUpdate();
		} catch (Exception e) {
			LOGGER.error("EventDAO.clearFathers: " + LogUtils.getExceptionMessage(e));
			throw e;
		}finally{
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Points one history row at a new parent; a null idFather writes NULL and detaches the row
	 * from any group.
	 */
	@Override
	public void updateFather(Long idEvent, Long idFather) throws Exception{
		PreparedStatement pstmt = null;
		try {
			pstmt = super.getConnection().prepareStatement("UPDATE HISTORICO SET CD_HISTORICO_PAI = ? WHERE CD_HISTORICO = ?");
			
			if(idFather != null){
				pstmt.setLong(1, idFather);
			}else{
				pstmt.setNull(1, java.sql.Types.BIGINT);
			}
			pstmt.setLong (2, idEvent);
			pstmt.executeUpdate();
		} catch (Exception e) {
			LOGGER.error("EventDAO.updateFather: " + LogUtils.getExceptionMessage(e));
			throw e;
		}finally{
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Closes the listed events of one customer with two updates from EventSQL:
	 * mountCloseEventsNoParent first, then mountCloseEvents. Each update takes the operator and
	 * the same observation three times.
	 */
	@Override
	public void closeEvents(String ids, Long closingOp, String obs, long idCustomer) throws Exception{
		PreparedStatement pstmt = null;
		 
		try {
			pstmt = super.getConnection().prepareStatement(EventSQL.mountCloseEventsNoParent(ids, idCustomer));
			//HISTORICO_FATHER
			pstmt.setLong(1, closingOp);
			pstmt.setString(2, obs);
			pstmt.setString(3, obs);
			pstmt.setString(4, obs);
			pstmt.executeUpdate();
			// The first statement is closed before pstmt is reassigned, since the finally block
			// only sees the last one; if the first update throws, the finally block closes it
			// instead.
			pstmt.close();
			
			pstmt = super.getConnection().prepareStatement(EventSQL.mountCloseEvents(ids, idCustomer));
			//HISTORICO			
			pstmt.setLong(1, closingOp);
			pstmt.setString(2, obs);
			pstmt.setString(3, obs);
			pstmt.setString(4, obs);
			pstmt.executeUpdate();
			
		} catch (Exception e) {
			LOGGER.error("EventDAO.closeEvents: " + LogUtils.getExceptionMessage(e));
			throw e;
		}finally{
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Restores an event to a new status. The grouped SQL is used only when grouping is enabled and
	 * at least one of type, zone or priority grouping is on; otherwise the plain restore SQL is
	 * used.
	 */
	@Override
	public void restoreEvent(EventRestoring eventRestoring, SigmaSettings sigmaSettings) throws Exception{
		PreparedStatement pstmt = null;
		 
		try {
			String query = null;
			
			if(sigmaSettings.isGroupEvents() && (sigmaSettings.isGroupEventsByType() || sigmaSettings.isGroupEventsByZone() || sigmaSettings.isGroupByPriority())){
				query = EventSQL.mountRestoreEventGroupByZoneOrTypeOrPriority(eventRestoring, sigmaSettings);
			}else{
				query = EventSQL.mountRestoreEvent(eventRestoring, sigmaSettings);
			}
			
			pstmt = super.getConnection().prepareStatement(query);
			
			// Both SQL variants take status, the group-events flag and the history id in this
			// order.
			pstmt.setInt (1, eventRestoring.getStatus());
			pstmt.setBoolean(2, sigmaSettings.isGroupEvents());
			pstmt.setLong(3, eventRestoring.getId());
			
			pstmt.execute();
			
		} catch (Exception e) {
			LOGGER.error("EventDAO.restoreEvent: " + e.getMessage());			
			throw e;
		}finally{
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Returns the name of the patrol car with this id, or null. The loop returns on its first row,
	 * so it acts as a single if.
	 */
	@Override
	public String getNomeViatura(Long idViatura) throws Exception{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = super.getConnection().prepareStatement("SELECT NM_VIATURA FROM VIATURA WHERE CD_VIATURA = ?");
			pstmt.setLong(1, idViatura);
			
			rs = pstmt.executeQuery();
			
			PatrolCar v = null;
			while(rs.next()){
				return rs.getString("NM_VIATURA");
			}
			return null;
		} catch (Exception e) {
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}		
	}
	
	/**
	 * Resolves a tracking event code. The model's event code is read back from
	 * CD_EVENTO_RASTREAMENTO rather than copied from the argument, and failures are rethrown
	 * without being logged.
	 */
	@Override
	public EventModel getRastreamentoEventModel(String eventCode) throws SQLException, Exception{
		PreparedStatement pstmt = null;
		EventModel model = null;
		ResultSet rs = null;
		
		try{
			pstmt = super.getConnection().prepareStatement("SELECT * FROM EVENTO_RASTREAMENTO WITH(NOLOCK) WHERE CD_EVENTO_RASTREAMENTO= ?");
			pstmt.setString(1, eventCode);
			
			rs = pstmt.executeQuery();
			if(rs.next()){
				model = new EventModel();
				model.setIdCode(rs.getString("CD_CODE"));
				model.setDescription(rs.getString("NM_DESCRICAO"));
				model.setEventCode(rs.getString("CD_EVENTO_RASTREAMENTO"));
			}
			return model;
			
		}catch(SQLException e){
			throw e;
		}catch(Exception e){
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Returns the distinct event names to generate when this closing code arrives, taken from the
	 * customer's rows (status other than 7) whose code has automatic treatment and event
	 * generation enabled. The auxiliary rule is the same as in getAutomaticClosedEvents.
	 */
	@Override
	public List<String> getEventGenerations(String eventCode, Long idCustomer, String auxiliary) throws SQLException, Exception{
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> lista = new ArrayList<String>();
		
		try{
			pstmt = super.getConnection().
					prepareStatement("SELECT DISTINCT C.NM_EVENTO_GERADO FROM HISTORICO H WITH(NOLOCK)" +
									" INNER JOIN DBCODE C WITH(NOLOCK) ON H.CD_CODE = C.ID_CODE" +
									" WHERE  C.FG_TRATAMENTO_AUTOMATICO = 1 AND C.FG_GERAR_EVENTO = 1 AND" +
									" (C.FG_CONSIDERAR_AUXILIAR =0 OR(C.FG_CONSIDERAR_AUXILIAR = 1 AND H.NU_AUXILIAR = ?)) AND" +
									" C.CD_CODE_FECHAMENTO = ? AND H.FG_STATUS <>7 AND H.CD_CLIENTE = ?");
			
			// Binding order follows the SQL text: auxiliary, closing code, customer, which differs
			// from the argument order.
			pstmt.setString(1, auxiliary);
			pstmt.setString (2, eventCode);
			pstmt.setLong(3, idCustomer);
			
			rs = pstmt.executeQuery();
			
			while(rs.next()){
				lista.add(rs.getString("NM_EVENTO_GERADO"));
			}
			return lista;
		}catch(Exception e){
			LOGGER.error("EventDAO.getEventGenerations: " +  LogUtils.getExceptionMessage(e));
			throw e;			
		}
		finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Finds the customer's rows whose code changes the background colour on this closing code and
	 * whose stored colour is NULL or differs from the code's colour. Rows already at the target
	 * colour are skipped, so updateEventColor writes only real changes.
	 */
	@Override
	public List<EventColorChange> getEventColorChanges(String eventCode, Long idCustomer, String auxiliary) throws SQLException, Exception{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<EventColorChange> lista = null;
		
		try{
			lista = new ArrayList<EventColorChange>();
			pstmt = super.getConnection().prepareStatement("SELECT C.NM_COR_FUNDO_EVENTO, H.CD_HISTORICO FROM HISTORICO H WITH(NOLOCK) " +
															"INNER JOIN DBCODE C WITH(NOLOCK) ON H.CD_CODE = C.ID_CODE " +
															"WHERE (C.FG_CONSIDERAR_AUXILIAR =0 OR(C.FG_CONSIDERAR_AUXILIAR = 1 AND H.NU_AUXILIAR = ?)) AND " +
															"H.CD_CLIENTE = ? AND (H.NM_COR_FUNDO_EVENTO IS NULL OR C.NM_COR_FUNDO_EVENTO <> H.NM_COR_FUNDO_EVENTO) AND  " +
															"H.FG_STATUS <>7 AND C.FG_TRATAMENTO_AUTOMATICO = 1 AND C.FG_MUDAR_COR_FUNDO_EVENTO = 1 " +
															"AND C.CD_CODE_FECHAMENTO = ?  ");
			
			pstmt.setString(1, auxiliary);
			pstmt.setLong(2, idCustomer);
			pstmt.setString(3, eventCode);
			rs = pstmt.executeQuery();
			
			EventColorChange e = null;
			while(rs.next()){
				e = new EventColorChange();
				e.setId(rs.getLong("CD_HISTORICO"));
				e.setColor(rs.getString("NM_COR_FUNDO_EVENTO"));
				lista.add(e);
			}
			return lista;
			
		}catch(Exception e){
			LOGGER.error("EventDAO.getEventColorChanges: " + LogUtils.getExceptionMessage(e));
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
		
	}
	
	/**
	 * Sends one batch with one UPDATE per entry, in list order; an empty list executes an empty
	 * batch.
	 */
	@Override
	public void updateEventColor(List<EventColorChange> events) throws SQLException, Exception{
		PreparedStatement pstmt = null;
		try {
			pstmt = super.getConnection().prepareStatement("UPDATE HISTORICO SET NM_COR_FUNDO_EVENTO = ? WHERE CD_HISTORICO = ?");
			
			for (EventColorChange ev : events) {
				pstmt.setString(1, ev.getColor());
				pstmt.setLong(2, ev.getId());
				pstmt.addBatch();
			}
			pstmt.executeBatch();
		} catch (Exception e) {
			throw e;
		}finally{
			if(pstmt != null){
				pstmt.close();
			}
		}	
	}

	
	/**
	 * Builds notification data for the events listed in ids, using SQL from
	 * EventSQL.getManagementNotificationInfo, which also receives the customer.
	 */
	@Override
	public List<ManagementNotificationInfo> getManagementNotificationInfo(String ids, Long idCustomer) throws Exception{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ManagementNotificationInfo> lista = null;
		try{
			lista = new ArrayList<ManagementNotificationInfo>();
			pstmt = super.getConnection().prepareStatement(EventSQL.getManagementNotificationInfo(ids, idCustomer)); 
			rs = pstmt.executeQuery();
			
			ManagementNotificationInfo info = null;
			while(rs.next()){
				info = new ManagementNotificationInfo();
				// The client name is shown as the trade name followed by the legal name in
				// parentheses, and the code as "code - phrase".
				info.setClientName(rs.getString("FANTASIA") + " (" + rs.getString("RAZAO") + ")");
				info.setAccount(rs.getString("ID_CENTRAL"));
				info.setPartition(rs.getString("PARTICAO"));
				info.setEventCodeAndDescription(rs.getString("CD_EVENTO") + " - " + rs.getString("NM_FRASE_EVENTO"));
				info.setReceptionDate(new Date(rs.getTimestamp("DT_RECEBIDO").getTime()));
				if(rs.getTimestamp("DT_FECHAMENTO") != null){
					info.setClosingDate(new Date(rs.getTimestamp("DT_FECHAMENTO").getTime()));
				}
				// The closing operator is always the fixed text COLABORADOR_PADRAO, never a value
				// read from the row.
				info.setClosingOperator("COLABORADOR_PADRAO");
				info.setLog(rs.getString("TX_OBSERVACAO_FECHAMENTO"));
				info.setManagementLog(rs.getString("TX_OBSERVACAO_GERENTE"));
				info.setEmailEmpresa(rs.getString("NM_EMAIL"));
				
				lista.add(info);
			}
			return lista;			
		} catch (Exception e) {
			LOGGER.error("EventDAO.getManagementNotificationInfo: " + LogUtils.getExceptionMessage(e));
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Maps a PROTOCOLO_CENTRAL row into an EventModel. The model parameter is replaced by a new
	 * instance, so callers must use the return value. The row key becomes idModel, and the
	 * auxiliary is set only when it is not NULL.
	 */
	protected EventModel populateEventModelFromRs(EventModel model, ResultSet rs, String eventCode) throws SQLException{
		
		model = new EventModel();
		model.setIdModel(rs.getLong("CD_PROTOCOLO_CENTRAL"));
		model.setEventCode(eventCode);
		model.setIdCode(rs.getString("CD_CODE"));
		model.setDescription(rs.getString("NM_DESCRICAO"));
		if(rs.getObject("NU_AUXILIAR") != null) model.setAuxiliary(rs.getString("NU_AUXILIAR"));
		
		return model;
	}
	
	
	
	/**
	 * Busca os dados do evento para consultar código e descrição.
	 * @param eventCode do Evento
	 * @throws SQLException Caso ocorra um problema em relação ao SQL.
	 * @throws Exception Caso ocorra outros tipos de erros.
	 * @return O eventModel contendo os dados do evento.
	 */
	@Override
	public EventModel getAesMultinetEventModel(String eventCode, String compactAuxiliary) throws Exception { 
		
		EventModel model = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement(EventSQL.GET_AES_MULTINET_EVENT_MODEL);
			// Bound in the order of EventSQL.GET_AES_MULTINET_EVENT_MODEL: event code first,
			// compact auxiliary second.
			pstmt.setString(1, eventCode);
			pstmt.setString(2, compactAuxiliary);
			
			rs = pstmt.executeQuery();
			if (rs.next()) { 
				model = new EventModel();
				model.setEventCode(eventCode);
				model.setIdCode(rs.getString("CD_CODE"));
				model.setDescription(rs.getString("NM_DESCRICAO"));
			}
			return model;
			
		}catch(SQLException e){
			LOGGER.error("EVEDAO03: " + e.getMessage());
			throw e;
		}catch(Exception e){
			LOGGER.error("EVEDAO04: " + e.getMessage());
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pstmt != null){
				pstmt.close();
			}
		}
	}
	
	
	/**
	 * Resolves a Modem 4 code through EventSQL.GET_MODEM_4_EVENT_MODEL with the code as its only
	 * parameter, returning null when it is not mapped.
	 */
	@Override
	public EventModel getModem4EventModel(String eventCode) throws Exception {
		
		EventModel model = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = super.getConnection().
					prepareStatement(EventSQL.GET_MODEM_4_EVENT_MODEL);
			
			pstmt.setString(1, eventCode);
			
			rs = pstmt.executeQuery();
			if(rs.next()) {
				model = new EventModel();
				model.setEventCode(eventCode);
				model.setIdCode(rs.getString("CD_CODE"));
				model.setDescription(rs.getString("NM_DESCRICAO"));
			}
			return model;
			
		}catch(SQLException e) {
			LOGGER.error("getModem4EventModel.SQL: " + e.getMessage());
			throw e;
		}catch(Exception e) {
			LOGGER.error("getModem4EventModel.Exception: " + e.getMessage());
			throw e;
		}finally {
			if(rs != null) {
				rs.close();
			}
			if(pstmt != null) {
				pstmt.close();
			}
		}
	}
	
	/**
	 * Adiciona uma frase a observação do gerente em um tratamento.
	 * @param id O código do histórico.
	 * @param log A frase de log.
	 * @throws Exception Caso aconteça algum problema.
	 */
	@Override
	public void updateEventManagementLog (Long id, String log) throws Exception{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			
			// Appends instead of replacing: a NULL log counts as empty, the new text is
			// concatenated and the result is cut to 4000 characters. With 3990 existing characters
			// and a 20-character entry, only the first 10 characters of the entry are kept.
			stmt = super.getConnection().
					prepareStatement("UPDATE HISTORICO SET TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000) WHERE CD_HISTORICO = ?");
			
			// Parameters are bound out of call order; the indexes alone decide which placeholder
			// each value fills.
			stmt.setLong (2, id);
			stmt.setString(1, log);
			
			stmt.executeUpdate();
			
		}catch(Exception e) {
			throw e;
		}
		finally {
			if(rs != null) rs.close();
			if(stmt != null) stmt.close();
		}
		
		
	}
	
	
	/**
	 * Links a history id to the filed event's call id, reception time and caller id; cdHistorico
	 * is unboxed, so it must be non-null.
	 */
	@Override
	public void insertCallEventAssociation(FiledEvent filedEvent, Long cdHistorico) throws SQLException {
		try (PreparedStatement pstmt = super.getConnection().prepareStatement(EventSQL.INSERT_EVENT_CALL_ASSOCIATION)) {
			pstmt.setLong(1, cdHistorico);
			pstmt.setString(2, filedEvent.getEvent().getCallId());
			pstmt.setTimestamp(3, new Timestamp(filedEvent.getEvent().getReceptionTime().getTime()));
			pstmt.setString(4, filedEvent.getEvent().getCallerId());
			pstmt.executeUpdate();
		}
	}
	
	
	/* ************************************************************************************************
	 * Deslocamento automático
	 * *************************************************************************************************/
	
	
	@Override
	public List<EventToDispatch> getEventsToDispatch(Integer time) throws SQLException{
		// Selects events with status 0 that are ready for automatic patrol dispatch. The client
		// must be of type 0 or 3 with dispatch enabled and MANUTENCAO = 0. The code must have both
		// dispatch flags, and the row must not be dispatched automatically or ignored yet.
		try {
		// The WHERE clause cannot see select aliases, so FG_IGNORAR_DESLOCAMENTO_AUTOMATICO there
		// is the HISTORICO column set by ignoreAutomaticDispatch. The value read later is the
		// CASE, which is 1 when the same client has another row with status 2, 9 or 3.
		try (PreparedStatement pstmt = super.getConnection()
				.prepareStatement("SELECT " + 
						" (CASE WHEN EXISTS" + 
						"    (SELECT 1 FROM HISTORICO WITH(NOLOCK) WHERE " + 
						"H.CD_CLIENTE = CD_CLIENTE " +
						"AND FG_STATUS IN (2,9,3)) " + 
						" THEN 1 ELSE 0 END) AS FG_IGNORAR_DESLOCAMENTO_AUTOMATICO," + 
						"H.CD_HISTORICO, ZA.CD_ZONA_ATENDIMENTO, VHC.DT_HORARIO_CENTRAL," + 
						"H.NU_LATITUDE AS LATITUDE_EVENTO, H.NU_LONGITUDE LONGITUDE_EVENTO, " + 
						"C.NU_LATITUDE AS LATITUDE_CENTRAL, C.NU_LONGITUDE AS LONGITUDE_CENTRAL, " + 
						"H.CD_CLIENTE from HISTORICO H WITH(NOLOCK) " + 
						"INNER JOIN DBCENTRAL C WITH(NOLOCK) ON H.CD_CLIENTE = C.CD_CLIENTE " + 
						"INNER JOIN VIEW_CTRL_HORARIO_CENTRAL VHC WITH(NOLOCK) " + 
						"ON VHC.CD_CLIENTE = C.CD_CLIENTE " + 
						"INNER JOIN ZONA_ATENDIMENTO ZA WITH(NOLOCK) ON C.CD_ZONA_ATENDIMENTO = ZA.CD_ZONA_ATENDIMENTO " + 
						"INNER JOIN DBCODE CD WITH(NOLOCK) ON H.CD_CODE = CD.ID_CODE " + 
						"WHERE H.FG_STATUS = 0 " + 
						"AND C.TP_TIPO_CLIENTE in (0, 3) " + 
						"AND C.FG_DESLOCAR_VIATURA = 1 " + 
						"AND C.MANUTENCAO = 0 " + 
						"AND CD.DESLOCA = 1 " +  
						"AND CD.DESLOCAMENTO_AUTOMATICO = 1 " +
						"AND FG_IGNORAR_DESLOCAMENTO_AUTOMATICO = 0 " +
						"AND FG_DESLOCAMENTO_AUTOMATICO = 0 AND " +
						"DATEDIFF(ss, DT_RECEBIDO, VHC.dt_horario_central) > ? * 60")) {
			
				
				List<EventToDispatch> lista = new ArrayList<EventToDispatch>();
				// time is in minutes and is compared with DATEDIFF in seconds after multiplying by
				// 60; time 5 selects events received more than 300 s before the central's clock.
				pstmt.setInt(1, time);
				
				try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next()) {
					EventToDispatch e = new EventToDispatch();
					e.setId(rs.getLong("CD_HISTORICO"));
					e.setAttendanceZoneId(rs.getLong("CD_ZONA_ATENDIMENTO"));
					// java.sql.Date keeps the full millisecond value it is given, so the time of
					// day survives even though toString shows only the date.
					e.setClientCurrentTime(new java.sql.Date(rs.getTimestamp("DT_HORARIO_CENTRAL").getTime()));
					e.setLatitudeEvent(rs.getString("LATITUDE_EVENTO"));
					e.setLongitudeEvent(rs.getString("LONGITUDE_EVENTO"));
					e.setLatitudeCentral(rs.getString("LATITUDE_CENTRAL"));
					e.setLongitudeCentral(rs.getString("LONGITUDE_CENTRAL"));
					e.setClientId(rs.getLong("CD_CLIENTE"));
					// The ignore flag lets the caller skip clients that already have a car on the
					// way or on site instead of dispatching a second one.
					e.setIgnore(rs.getBoolean("FG_IGNORAR_DESLOCAMENTO_AUTOMATICO"));
					lista.add(e);
				}
				return lista;
				}
			}
		} catch (Exception e) {
			LOGGER.error("EventDAO.getEventColorChanges: " + LogUtils.getExceptionMessage(e));
			throw e;
		} 
	}
	
	
	/**
	 * Marks the event dispatched: status 2 and the automatic flag set to 1, so
	 * getAutomaticDispatchedEvents will list it. It also stores the car, dispatch user 9999, the
	 * car's attendant and the log appended under the 4000-character cap.
	 */
	@Override
	public void automaticallyDispatchPatrolCar(EventToDispatch event) throws SQLException{
		try (PreparedStatement pstmt = super.getConnection()
				.prepareStatement("UPDATE HISTORICO SET FG_STATUS = 2, FG_DESLOCAMENTO_AUTOMATICO = 1," +
						"CD_VIATURA = ?, DT_VIATURA_DESLOCAMENTO = ?, DT_ESPERA_DESLOCAMENTO = ?," +
						"TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000)," +
						"CD_USUARIO_VIATURA_DESLOCAMENTO = 9999, CD_COLABORADOR_VIATURA = ? WHERE CD_HISTORICO = ?")) {	
			
			// One timestamp from the central's clock fills both dispatch columns, so the dispatch
			// and wait times are identical.
			Timestamp clientCurrentTime = new Timestamp(event.getClientCurrentTime().getTime());
			
			pstmt.setLong(1, event.getPatrolCar().getId());
			pstmt.setTimestamp(2, clientCurrentTime);
			pstmt.setTimestamp(3, clientCurrentTime);
			pstmt.setString(4, event.getManagementLog());
			pstmt.setLong(5, event.getPatrolCar().getUser().getAttendantId());
			pstmt.setLong(6, event.getId());
			
			pstmt.executeUpdate();
		} catch (SQLException e) {
			throw e;
		}
	}
	
	
	/**
	 * Sets the ignore flag that getEventsToDispatch filters on, so the row is not offered for
	 * dispatch again, and appends the reason to the management log.
	 */
	@Override
	public void ignoreAutomaticDispatch(EventToDispatch event) throws SQLException{
		try (PreparedStatement pstmt = super.getConnection()
				.prepareStatement("UPDATE HISTORICO SET TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000)," +
						"FG_IGNORAR_DESLOCAMENTO_AUTOMATICO = 1" + 
						" WHERE CD_HISTORICO = ?")) {	
			
			pstmt.setString(1, event.getManagementLog());
			pstmt.setLong(2, event.getId());
			
			pstmt.executeUpdate();
		} catch (SQLException e) {
			throw e;
		}
	}
	
	
	
	/**
	 * Lists every row still carrying the automatic-dispatch flag, oldest reception first. The left
	 * joins keep a row even when its central, clock view or alarm cause is missing.
	 */
	@Override
	public List<AutomaticallyDispatchedEvent> getAutomaticDispatchedEvents() throws SQLException{
		try (Statement stmt = super.getConnection().createStatement()) {
			try (ResultSet rs = stmt.executeQuery("SELECT H.CD_HISTORICO, H.FG_STATUS, VHC.DT_HORARIO_CENTRAL, " +
					"H.DT_RECEBIDO, H.DT_VIATURA_DESLOCAMENTO, H.DT_VIATURA_NO_LOCAL," +
					"MA.NU_TEMPO_PREVISTO_ATENDIMENTO, H.CD_COLABORADOR_VIATURA, C.ID_CENTRAL, C.ID_EMPRESA," +
					"C.PARTICAO, H.CD_EVENTO FROM HISTORICO H WITH(NOLOCK) " +
					"LEFT JOIN VIEW_CTRL_HORARIO_CENTRAL VHC WITH(NOLOCK) " + 
					"ON H.CD_CLIENTE = VHC.CD_CLIENTE " +
					"LEFT JOIN DBCENTRAL C WITH(NOLOCK) ON H.CD_CLIENTE = C.CD_CLIENTE " + 
					"LEFT OUTER JOIN MOTIVO_ALARME MA WITH(NOLOCK) " +  
					"ON H.CD_MOTIVO_ALARME = MA.CD_MOTIVO_ALARME " +
					"WHERE FG_DESLOCAMENTO_AUTOMATICO = 1 ORDER BY DT_RECEBIDO ")) {
				
				List<AutomaticallyDispatchedEvent> list = new ArrayList<AutomaticallyDispatchedEvent>();
				while (rs.next()) {
					AutomaticallyDispatchedEvent event = new AutomaticallyDispatchedEvent();
					Timestamp clientCurrentTime = rs.getTimestamp("DT_HORARIO_CENTRAL");
					
					// DT_HORARIO_CENTRAL comes from a left join and is dereferenced directly, so
					// the clock view must have a row for the customer.
					event.setCurrentTime(new java.util.Date(clientCurrentTime.getTime()));
					event.setId(rs.getLong("CD_HISTORICO"));
					event.setStatus(EventStatus.valueOf(rs.getInt("FG_STATUS")));
					event.setDispatchTime(readDateOrNullValue(rs, "DT_VIATURA_DESLOCAMENTO"));
					event.setInPlaceTime(readDateOrNullValue(rs, "DT_VIATURA_NO_LOCAL"));
					event.setAlarmCauseTimeToFinishAttendance(readIntOrNullValue(rs, 
							"NU_TEMPO_PREVISTO_ATENDIMENTO")); 
					event.setPatrolCarAttendantId(rs.getLong("CD_COLABORADOR_VIATURA"));
					event.setCompanyId(rs.getLong("ID_EMPRESA"));
					event.setCentralId(rs.getString("ID_CENTRAL"));
					event.setPartition(rs.getString("PARTICAO"));
					event.setCode(rs.getString("CD_EVENTO"));
					event.setReceptionTime(new java.sql.Date(rs.getTimestamp("DT_RECEBIDO").getTime()));
					list.add(event);
						
				}
				return list;
			}
		}catch (SQLException e) {
			throw e;
		}
		
	}
	
	
	/**
	 * Clears the automatic-dispatch flag so the row drops out of getAutomaticDispatchedEvents, and
	 * appends the log text.
	 */
	@Override
	public void sendAutomaticallyDispatchedEventToMonitoring(AutomaticallyDispatchedEvent event) throws SQLException{
		try (PreparedStatement pstmt = super.getConnection()
				.prepareStatement("UPDATE HISTORICO SET FG_DESLOCAMENTO_AUTOMATICO = 0," +
						" TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000)" + 
						" WHERE CD_HISTORICO = ?")) {
			
			pstmt.setString(1, event.getManagementLog());
			pstmt.setLong(2, event.getId());
			pstmt.executeUpdate();
		}catch (SQLException e) {
			throw e;
		}
	}
	
	
	/**
	 * Finds an existing event of the same group under the given parent. The grouped query is used
	 * when type, zone or priority grouping is on.
	 */
	@Override
	public EventIdStatusOwnerId getOlderBrother(FiledEvent filedEvent, SigmaSettings sigmaSettings, 
			Long fatherId, String automaticClosedEventsIds) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EventIdStatusOwnerId eventIdAndStatus = null;
		try {
			// Hidden events are considered when the settings group with hidden events or when the
			// filed event is itself hidden.
			boolean considerHiddenEvents = (sigmaSettings.isGroupWithHiddenEvent() || EventStatus.valueOf(
					filedEvent.getStatus()) == EventStatus.HIDDEN); 
			if((sigmaSettings.isGroupEventsByType() || sigmaSettings.isGroupEventsByZone() || sigmaSettings.isGroupByPriority())){
				pstmt = super.getConnection().prepareStatement(EventSQL.mountGetOlderBrotherGroupByType(considerHiddenEvents, 
						filedEvent, fatherId, automaticClosedEventsIds, sigmaSettings));
			} else {
				pstmt = super.getConnection().prepareStatement(EventSQL.mountGetOlderBrotherEvent(filedEvent, sigmaSettings, considerHiddenEvents, fatherId, automaticClosedEventsIds));
			}
			// fatherId is unboxed and must be non-null; parameter 2, the code type, exists only in
			// the type-grouping text and is bound only then.
			pstmt.setLong(1, fatherId);
			if(sigmaSettings.isGroupEventsByType()){
				pstmt.setLong(2, filedEvent.getEvent().getCode().getType());
			}

			rs = pstmt.executeQuery();
			if (rs.next()) {
				eventIdAndStatus = new EventIdStatusOwnerId();
				eventIdAndStatus.setId(rs.getLong("CD_HISTORICO"));
				eventIdAndStatus.setStatus(rs.getInt("FG_STATUS"));
				// The owner is set only for a positive CD_USUARIO_DONO; 0, which getLong also
				// returns for NULL, leaves it unset.
				if (rs.getLong("CD_USUARIO_DONO") > 0) {
					eventIdAndStatus.setOwnerId(rs.getLong("CD_USUARIO_DONO"));
				}
			}
			return eventIdAndStatus;

		} catch (SQLException e) {
			LOGGER.error("getOlderBrother: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			LOGGER.error("getOlderBrother: " + e.getMessage());
			throw e;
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
	 * Finds the parent event that a newly filed event should join, with the same choice between
	 * grouped and plain SQL.
	 */
	@Override
	public EventIdStatusOwnerId getFatherEventIdStatusAndOwnerId(FiledEvent filedEvent, SigmaSettings sigmaSettings, String automaticClosedEventsIds) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		EventIdStatusOwnerId eventIdAndStatus = null;
		try {

			if((sigmaSettings.isGroupEventsByType() || sigmaSettings.isGroupEventsByZone() || sigmaSettings.isGroupEventsByPriority())){
				pstmt = super.getConnection().prepareStatement(EventSQL.mountGetFatherEventGroupByType(filedEvent, sigmaSettings, 
						automaticClosedEventsIds));
			} else {
				pstmt = super.getConnection().prepareStatement(EventSQL.mountGetFatherEvent(filedEvent, sigmaSettings, automaticClosedEventsIds));
			} 

			// The parameters are the reception time, the customer and, only under type grouping,
			// the code type; the SQL text must have the matching number of placeholders.
			pstmt.setTimestamp(1, new java.sql.Timestamp(filedEvent.getEvent().getReceptionTime().getTime()));
			pstmt.setLong(2, filedEvent.getEvent().getIdCustomer());
			if(sigmaSettings.isGroupEventsByType()){
				pstmt.setLong(3, filedEvent.getEvent().getCode().getType());
			}

			rs = pstmt.executeQuery();

			if (rs.next()) {
				eventIdAndStatus = new EventIdStatusOwnerId();
				eventIdAndStatus.setId(rs.getLong("CD_HISTORICO"));
				eventIdAndStatus.setStatus(rs.getInt("FG_STATUS"));
				if (rs.getLong("CD_USUARIO_DONO") > 0) {
					eventIdAndStatus.setOwnerId(rs.getLong("CD_USUARIO_DONO"));
				}
			}
			return eventIdAndStatus;
		} catch (SQLException e) {
			LOGGER.error("getFatherEventId: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			LOGGER.error("getFatherEventId: " + e.getMessage());
			throw e;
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
	 * Returns EVENT_COUNT for the customer and code, or 0 when the query yields no row. The boxed
	 * count is unboxed into the primitive return value.
	 */
	@Override
	public long checkIfEventExistsOnHistorico(String eventCode, Long idCliente) throws SQLException {

		Long eventCount = 0L;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = super.getConnection().
					prepareStatement(EventSQL.CHECK_IF_EVENT_EXISTS_ON_HISTORICO);
			// Binding order is customer then code, which is the reverse of the argument order.
			pstmt.setLong(1, idCliente);
			pstmt.setString(2, eventCode);

			rs = pstmt.executeQuery();
			if (rs.next()) {
				eventCount = rs.getLong("EVENT_COUNT");
			}
			return eventCount;
		} catch (SQLException e) {
			LOGGER.error("checkIfEventExistsOnHistorico: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			LOGGER.error("checkIfEventExistsOnHistorico: " + e.getMessage());
			throw e;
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
	 * True as soon as one row exists for the customer with CCTV recording on that was not started
	 * by recording on arming; the selected columns are never read.
	 */
	@Override
	public boolean clientHasEventWithRecordingFlagNotStartedByRecordWhenArmed(Long idCliente) throws SQLException{
		try (PreparedStatement pstmt = super.getConnection()
				.prepareStatement("SELECT * FROM HISTORICO WITH(NOLOCK) WHERE"
						+ " CD_CLIENTE = ? AND FG_GRAVANDO_CFTV = 1 "
						+ "AND FG_INICIADO_GRAVAR_IMAGENS_CENTRAL_ARMADA = 0")) {
			
			pstmt.setLong(1, idCliente);
			try (ResultSet rs = pstmt.executeQuery()) {
				return rs.next();
			}
			
		} catch (SQLException e) {
			LOGGER.error("clientHasEventWithRecordingFlagNotStartedByRecordWhenArmed.1: " + e.getMessage());
			throw e;
		} catch (Exception e) { 
			LOGGER.error("clientHasEventWithRecordingFlagNotStartedByRecordWhenArmed.2: " + e.getMessage());
			throw e;
		}	
	}
	
	/**
	 * True when any DBCODE entry with automatic treatment names cdCode as its closing code.
	 */
	@Override
	public boolean existAutomaticTreatment(String cdCode) throws Exception {
		try (PreparedStatement pstmt = super.getConnection().prepareStatement("SELECT * FROM DBCODE "
				+ "WITH(NOLOCK) WHERE FG_TRATAMENTO_AUTOMATICO = 1 AND CD_CODE_FECHAMENTO = ?"); ) {
			
			pstmt.setString(1, cdCode);
			
			try (ResultSet rs = pstmt.executeQuery()) {
				return rs.next();
			}
			
		}
	}
	
	
	/**
	 * The update text uses the parent id twice, so the same value fills both placeholders.
	 */
	@Override
	public void updateNewFatherForRestoredChildEvents(Long fatherId) throws Exception {
		
		try(PreparedStatement pstmt = super.getConnection().prepareStatement(
				EventSQL.UPDATE_NEW_FATHER_FOR_RESTORES_CHILD_EVENTS);) {
			
			pstmt.setLong(1, fatherId);
			pstmt.setLong(2, fatherId);
			pstmt.executeUpdate();
		}
	}
	
	
	/**
	 * Returns the stored description of one device of the customer, or null when the device is not
	 * registered.
	 */
	@Override
	public Dispositivo getDeviceDescription(Long idCustomer, String device) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = super.getConnection().
					prepareStatement("SELECT NM_DESCRICAO_DISPOSITIVO FROM DISPOSITIVO WHERE CD_CLIENTE = ? AND CD_DISPOSITIVO = ?");

			pstmt.setLong(1, idCustomer);
			pstmt.setString(2, device);
			rs = pstmt.executeQuery();
			
			if (rs.next()) {
				return new Dispositivo(rs.getString("NM_DESCRICAO_DISPOSITIVO"));
			} 
			return null;

		} catch (SQLException e) {
			LOGGER.error("SQLException.getDeviceDescription:" + e.getMessage());
			throw e;
		} catch (Exception e) {
			LOGGER.error("Exception.getDeviceDescription:" + e.getMessage());
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}
	
}
