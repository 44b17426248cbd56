/*
 * Keeps the SigmaX replication settings in DBCONFIG and moves events through two work tables. The
 * two settings writers have no WHERE clause, so they update every DBCONFIG row, while get reads
 * only the first row returned. insertEventForSigmaXReplication queues rows in SIGMAX_REPLICATION.
 * getEvents reads them back in batches of up to 20, and deleteEvents removes the IDs once the
 * caller has handled them. Refused packages follow the same read-then-delete cycle on
 * EVENTO_RECUSADO_SIGMAX. Every method takes BaseDAO's connection and closes its statement in
 * finally.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaXReceptedData;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaXReplication;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISigmaXReplicationDAO;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtilsSigmaX;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import org.apache.log4j.Logger;

public class SigmaXReplicationDAO extends BaseDAO implements ISigmaXReplicationDAO {

	/**
	 * The category is LogUtilsSigmaX, not this class, so messages follow that logger's
	 * configuration.
	 */
	static Logger logger = Logger.getLogger(LogUtilsSigmaX.class);
	
	/**
	 * Only the enabled flag, key, master company, host and port are written here, so protocol and
	 * context, which get reads, are left untouched.
	 */
	@Override
	public void save(SigmaXReplication sigmaxReplication) throws SQLException {
		PreparedStatement prepStmt = null;
		try {
			prepStmt = getConnection().prepareStatement("UPDATE DBCONFIG SET FG_HABILITAR_REPLICACAO_SIGMAX = ? , "
					+ "NM_CHAVE_TRANSMISSOR_SIGMAX = ?, ID_MASTER_COMPANY = ?,"
					+ " NM_HOST_SIGMAX = ?, NU_PORT_SIGMAX = ?");
			prepStmt.setBoolean(1, sigmaxReplication.isEnabled());
			prepStmt.setString(2, sigmaxReplication.getAccessKey());
			// Calling setInt on a null Integer would throw NullPointerException while unboxing, so
			// a missing value is written as SQL NULL instead.
			if (sigmaxReplication.getMasterCompanyId() == null) {
				prepStmt.setNull(3, java.sql.Types.INTEGER);
			} else {
				prepStmt.setInt(3, sigmaxReplication.getMasterCompanyId());
			}
			prepStmt.setString(4, sigmaxReplication.getHost());
			if (sigmaxReplication.getPort() == null) {
				prepStmt.setNull(5, java.sql.Types.INTEGER);
			} else {
				prepStmt.setInt(5, sigmaxReplication.getPort());
			}
			
			prepStmt.executeUpdate();
		} catch (SQLException e) {
			throw e;
		} finally {
			if (prepStmt != null) {
				prepStmt.close();
			}
		}

	}

	/**
	 * Returns null when DBCONFIG has no rows. JDBC getInt yields 0 for a SQL NULL, so a NULL port
	 * or master company comes back as 0 rather than null.
	 */
	@Override
	public SigmaXReplication get() throws Exception {

		SigmaXReplication replication = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("SELECT FG_HABILITAR_REPLICACAO_SIGMAX, NM_CHAVE_TRANSMISSOR_SIGMAX, "
					+ "NM_HOST_SIGMAX, ID_MASTER_COMPANY, NU_PORT_SIGMAX, NM_PROTOCOL_SIGMAX, NM_CONTEXT_SIGMAX "
					+ "FROM DBCONFIG");

			if (rs.next()) {
				replication = new SigmaXReplication();
				replication.setEnabled(rs.getBoolean("FG_HABILITAR_REPLICACAO_SIGMAX"));
				replication.setAccessKey(rs.getString("NM_CHAVE_TRANSMISSOR_SIGMAX"));
				replication.setHost(rs.getString("NM_HOST_SIGMAX"));
				replication.setPort(rs.getInt("NU_PORT_SIGMAX"));
				replication.setContext(rs.getString("NM_CONTEXT_SIGMAX"));
				replication.setProtocol(rs.getString("NM_PROTOCOL_SIGMAX"));
				replication.setMasterCompanyId(rs.getInt("ID_MASTER_COMPANY"));
			}

			return replication;
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}

	}

	/**
	 * masterCompanyId must not be null, because setInt unboxes it. An error while closing the
	 * statement is swallowed so it cannot hide the update's outcome.
	 */
	@Override
	public void updateMasterCompanyId(Integer masterCompanyId) throws Exception {
		PreparedStatement pstmt = null;
		try {
			pstmt = getConnection().prepareStatement("UPDATE DBCONFIG SET ID_MASTER_COMPANY = ?");
			pstmt.setInt(1, masterCompanyId);
			pstmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (pstmt != null) {
				if (pstmt != null) {
					try {
						pstmt.close();
					} catch (Exception e) {
					}
				}
			}
		}

	}

	/**
	 * Optional fields are bound as SQL NULL when absent. Reception time, protocol type, receptor
	 * type and reception type must be present, because they are dereferenced directly.
	 */
	@Override
	public void insertEventForSigmaXReplication(final Event event) throws Exception {

		PreparedStatement pstmt = null;
		try {
			pstmt = getConnection().prepareStatement("INSERT INTO SIGMAX_REPLICATION "
					+ "(ACCOUNT_CODE, EVENT_CODE, AUXILIARY, PARTITION, PORT, RECEIVER_NUMBER,"
					+ "LINE, PROTOCOL, RECEIVER_GROUP_NUMBER, RECEPTION_TIME, RECEIVER_TYPE,"
					+ "COMPANY_ID, RECEIVER_NAME, PATROL_CAR_ID, RECEPTION_TYPE) VALUES "
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			pstmt.setString(1, event.getIdCentral());
			pstmt.setString(2, event.getEventCode());
			pstmt.setString(3, event.getAuxiliary());
			pstmt.setString(4, event.getPartition());
			// For GPRS reception the numeric port is stored as text, e.g. port 9000 becomes
			// "9000"; every other reception type stores the port name.
			if (event.getReceptionType() != Enumeration.ReceptionType.GPRS_RECEPTION) {
				pstmt.setString(5, event.getPortName());
			} else {
				pstmt.setString(5, String.valueOf(event.getPort()));
			}
			if (event.getReceptorNumber() == null) {
				pstmt.setNull(6, java.sql.Types.VARCHAR);
			} else {
				pstmt.setString(6, event.getReceptorNumber());
			}
			 if (event.getLineNumber() == null) {
				pstmt.setNull(7, java.sql.Types.VARCHAR);
			} else {
				pstmt.setString(7, event.getLineNumber());
			}
			pstmt.setInt(8, event.getEventProtocolType().getType());
			
			if (event.getReceiverGroupNumber() == null) {
				pstmt.setNull(9, java.sql.Types.VARCHAR);
			} else {
				pstmt.setString(9, event.getReceiverGroupNumber());
			}
			pstmt.setTimestamp(10, new java.sql.Timestamp(event.getReceptionTime().getTime()));
			pstmt.setInt(11, event.getReceptorType().getType());

			if (event.getIdCompany() == null) {
				pstmt.setNull(12, java.sql.Types.INTEGER);
			} else {
				pstmt.setLong(12, event.getIdCompany());
			}
			if (event.getReceptorName() == null) {
				pstmt.setNull(13, java.sql.Types.VARCHAR);
			} else {
				pstmt.setString(13, event.getReceptorName());
			}
			if (event.getIdViaturaEvento() == null) {
				pstmt.setNull(14, java.sql.Types.INTEGER);
			} else {
				pstmt.setLong(14, event.getIdViaturaEvento());
			}
			// Stored as the string form of the reception type's value; getEvents decodes it from
			// the first character.
			pstmt.setString(15, String.valueOf(event.getReceptionType().getValue()));

			pstmt.execute();
		} catch (Exception e) {
			throw e;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					// Vou ignorar esse erro.
				}
			}
		}
	}
	
	/**
	 * setMaxRows(20) with ORDER BY ID returns at most the 20 lowest-ID rows. Rows stay in the
	 * table until deleteEvents removes them, so a repeat call without deleting returns the same
	 * batch. An empty table gives an empty list, not null.
	 */
	@Override
	public List<SigmaXReceptedData> getEvents(Integer masterCompanyId) throws Exception {
		List<SigmaXReceptedData> listResult = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
			statement = getConnection().createStatement();
			statement.setMaxRows(20); // Selecionando 20 eventos por vez.
			rs = statement.executeQuery("SELECT * FROM SIGMAX_REPLICATION ORDER BY ID");
			SigmaXReceptedData event = null;
			listResult = new ArrayList<SigmaXReceptedData>();
			while (rs.next()) {
				event = new SigmaXReceptedData();
				event.setId(String.valueOf(rs.getLong("ID")));
				event.setAccount(rs.getString("ACCOUNT_CODE"));
				event.setEvent(rs.getString("EVENT_CODE"));
				event.setAuxiliary(rs.getString("AUXILIARY"));
				event.setPartition(rs.getString("PARTITION"));
				event.setReceptionPort(rs.getString("PORT"));
				event.setReceiverNumber(rs.getString("RECEIVER_NUMBER"));
				event.setLineNumber(rs.getString("LINE"));
				event.setProtocol(Enumeration.SigmaXEventProtocolType.getEventProtocolType(rs.getInt("PROTOCOL")));
				event.setReceiverGroupNumber(rs.getString("RECEIVER_GROUP_NUMBER"));
				event.setReceptionTimeInTransmitter(new Date(rs.getTimestamp("RECEPTION_TIME").getTime()));
				// getInt returns 0 for NULL, so a NULL or non-positive COMPANY_ID leaves companyId
				// unset; PATROL_CAR_ID below is handled the same way.
				if (rs.getInt("COMPANY_ID") > 0) {
					event.setCompanyId(rs.getInt("COMPANY_ID"));	
				}
				event.setReceiverDescription(rs.getString("RECEIVER_NAME"));
				if (rs.getInt("PATROL_CAR_ID") > 0) {
					event.setPatrolCarId(rs.getInt("PATROL_CAR_ID"));					
				}
				// RECEPTION_TYPE must hold at least one character; charAt(0) throws on an empty
				// value.
				event.setReceptionType(Enumeration.EventReceptionType
						.getEventReceptionType(rs.getString("RECEPTION_TYPE").charAt(0)));
				// Each row is stamped with the caller's masterCompanyId and a fixed PHONE_LINE
				// communication mean, since neither is stored in the table.
				event.setMasterCompanyId(masterCompanyId);
				event.setCommunicationMean(Enumeration.CommunicationMean.PHONE_LINE);
				listResult.add(event);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception e) {
				}
			}
		}
		return listResult;
	}

	/**
	 * Builds one placeholder per ID. For three IDs the loop gives "IN (?,?,?," then the trailing
	 * comma is cut and ")" added. With an empty list the cut removes "(" instead, so callers must
	 * pass at least one ID. IDs are bound as strings, matching the String IDs set by getEvents.
	 */
	@Override
	public void deleteEvents(List<String> events) throws Exception {
		PreparedStatement statement = null;
		StringBuilder deleteQuery = null;
		try {
			deleteQuery = new StringBuilder("DELETE FROM SIGMAX_REPLICATION WHERE ID IN (");
			for (int i = 0; i < events.size(); i++) {
				deleteQuery.append("?").append(",");
			}
			String query = deleteQuery.substring(0, deleteQuery.length() - 1);
			statement = getConnection().prepareStatement(query + ")");
			int index = 1;
			for (String id : events) {
				statement.setString(index++, id);
			}
			statement.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}
	
	/**
	 * TOP 20 with ORDER BY CD_EVENTO_RECUSADO_SIGMAX caps each batch at 20 rows. Rows stay until
	 * deleteRefusedPackages removes them.
	 */
	@Override
	public List<SigmaXReceptedData> getRefusedPackages(Integer masterCompanyId) throws Exception {
		List<SigmaXReceptedData> listResult = null;
		Statement statement = null;
		SigmaXReceptedData event = null;
		try {
			statement = getConnection().createStatement();
			ResultSet rs = statement.executeQuery("SELECT top 20 * FROM EVENTO_RECUSADO_SIGMAX ORDER BY CD_EVENTO_RECUSADO_SIGMAX");
			listResult = new ArrayList<SigmaXReceptedData>();
			while (rs.next()) {
				event = new SigmaXReceptedData();
				event.setId(rs.getString("CD_EVENTO_RECUSADO_SIGMAX")); // O ID deverá ser a chave primária da tabela de eventos recusados do sigmaX  
				event.setReceptionPort(rs.getString("NU_PORTA"));
				event.setOriginalDataUnknownFormat(rs.getString("NM_RECEBIDO"));
				event.setRefuseReason(rs.getInt("TP_MOTIVO_RECUSA"));
				// Only refuse reason 3 with raw text is parsed. It is split on spaces into
				// KEY=VALUE tokens, e.g. "E=12 C=177716" sets companyId 12 and account "177716".
				// Keys other than E, IMEI, C and EV are ignored.
				if (event.getRefuseReason().intValue() == 3 && event.getOriginalDataUnknownFormat() != null) {
					// [E=null C=177716 QID=5118]
					String[] s = event.getOriginalDataUnknownFormat().split(" ");
					try {
						for (String x : s) {
							String[] param = x.split("=");
							if (param[0].equals("E")) {
								event.setCompanyId(getIdFromString(param[1]));
							} else if (param[0].equals("IMEI")) {
								event.setImei(param[1]);
							} else if (param[0].equals("C")) {
								event.setAccount(param[1]);
							} else if (param[0].equals("EV")) {
								event.setEvent(param[1]);
							}
							// This runs after every token, so the raw text is kept only if the
							// first token throws. A parse failure is logged and the row is still
							// returned with the fields set so far.
							event.setOriginalDataUnknownFormat(null);
							
						}
					} catch (Exception e) {
						logger.error("SigmaXReplicationDAO.getRefusedPackages: " + LogUtils.getExceptionMessage(e));	
					}
					
				}
				// DT_RECEPCAO must be non-null, because getTimestamp(...).getTime() is called on
				// it directly.
				event.setReceptionTimeInTransmitter(new Date(rs.getTimestamp("DT_RECEPCAO").getTime()));
				event.setMasterCompanyId(masterCompanyId);
				listResult.add(event);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
		return listResult;
	}
	
	/**
	 * Treats "null" in any letter case as no value. Otherwise it returns the first
	 * whitespace-separated integer, e.g. "42" gives 42. Non-numeric text makes Scanner throw,
	 * which getRefusedPackages catches and logs.
	 */
	private Integer getIdFromString(String s) {
		if (s != null && s.toLowerCase().equals("null")) {
			s = null;
		}
		if (s != null) {
			return new Scanner(s).nextInt();
		}
		return null;
	}

	/**
	 * Builds the IN list the same way as deleteEvents, so the list must again hold at least one
	 * ID.
	 */
	@Override
	public void deleteRefusedPackages(List<String> events) throws Exception {
		PreparedStatement statement = null;
		try {
			StringBuilder sb = new StringBuilder("DELETE FROM EVENTO_RECUSADO_SIGMAX WHERE CD_EVENTO_RECUSADO_SIGMAX IN (");
			for (int i = 0; i < events.size(); i++) {
				sb.append("?").append(",");
			}
			String query = sb.substring(0, sb.length() - 1);
			statement = getConnection().prepareStatement(query +")");
			int index = 1;
			for (String id : events) {
				statement.setString(index++, id);
			}
			statement.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

}
