/*
 * Reads and clears a queue of notification messages, looks up users by email or id, and records
 * per-user notification history. Every method takes its connection from getConnection() in BaseDAO
 * and closes its statements in a finally block. getMessages returns at most 100 queued rows, and
 * deleteMessages removes rows by an id string. getDatetimeUserId and getDatetimeUserIdById return
 * a user id with a central time, but leave the time unset when DT_HORARIO_CENTRAL is null.
 * insertNotificationHistory skips any user whose time is unset, so history rows always carry a
 * timestamp.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.MySafetyCurrentTimeUserId;
import br.com.zenlalin.sigmaProcessor.business.pojo.MySafetyMessage;
import br.com.zenlalin.sigmaProcessor.business.pojo.MySafetyUser;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMySafetyDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.MySafetySQL;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class MySafetyDAO extends BaseDAO implements IMySafetyDAO {

	/**
	 * Only insertNotificationHistory uses this logger: it warns about skipped users and logs a
	 * failed batch before rethrowing.
	 */
	Logger logger = Logger.getLogger(LogUtils.class);

	@Override
	public List<MySafetyMessage> getMessages() throws Exception {
		Statement stmt = null;

		ResultSet rs = null;

		// The list is never null; an empty buffer table yields an empty list.
		ArrayList<MySafetyMessage> list = new ArrayList<MySafetyMessage>();

		try {
			stmt = getConnection().createStatement();

			// TOP 100 caps each call. Rows come in ascending NU_PRIORIDADE, and ties are broken by
			// ascending buffer id, so repeated calls drain the lowest priority numbers first.
			rs = stmt.executeQuery("SELECT TOP 100 * FROM MY_SAFETY_NOTIFICATION_BUFFER ORDER BY NU_PRIORIDADE, CD_MY_SAFETY_NOTIFICATION_BUFFER");

			MySafetyMessage msg = null;

			while (rs.next()) {

				msg = new MySafetyMessage();
				msg.setId(rs.getLong("CD_MY_SAFETY_NOTIFICATION_BUFFER"));
				msg.setEmails(rs.getString("NM_EMAIL"));
				msg.setSender(rs.getString("NM_SOLICITANTE"));
				msg.setDescription(rs.getString("NM_DESCRICAO"));
				msg.setPriority(rs.getInt("NU_PRIORIDADE"));
				msg.setType(Enumeration.MySafetyNotificationType.get(rs.getInt("TP_TIPO")));
				// getLong returns 0 for SQL NULL, so a missing requester id shows up as 0, not
				// null.
				msg.setSenderId(rs.getLong("CD_MY_SAFETY_SOLICITANTE"));

				list.add(msg);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			closeResources(rs, stmt);
		}
		return list;
	}

	@Override
	public void deleteMessages(String ids) throws Exception {
		Statement stmt = null;

		try {
			stmt = getConnection().createStatement();

			// MySafetySQL.mountDeleteMessages builds the whole statement text from ids, so ids
			// must be in the form that builder expects.
			stmt.execute(MySafetySQL.mountDeleteMessages(ids));
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	@Override
	public MySafetyUser getMySafetyUser(String email) throws Exception {

		PreparedStatement pstmt = null;

		ResultSet rs = null;

		MySafetyUser user = null;

		try {
			pstmt = getConnection().prepareStatement(MySafetySQL.GET_USER_NAME);

			pstmt.setString(1, email);

			rs = pstmt.executeQuery();

			if(rs.next()){
				user = new MySafetyUser();
				user.setId(rs.getLong("CD_MY_SAFETY_USUARIO"));
				user.setName(rs.getString("NM_NOME"));
			}
		} catch (Exception e) {
			throw e;
		} finally {
			closeResources(rs, pstmt);
		}
		return user;
	}
	
	@Override
	public void insertNotificationHistory(List<MySafetyCurrentTimeUserId> users, MySafetyMessage message) throws SQLException {
		// When users or message is null, or message.isValidForHistory() is false, the call does
		// nothing and does not touch the database.
		if(users != null && message != null && message.isValidForHistory()){
			PreparedStatement pstmt = null;
			
			MySafetyCurrentTimeUserId userToLog = null;
			
			try {
				pstmt = getConnection().prepareStatement(MySafetySQL.INSERT_NOTIFICATION_HISTORY);
				
				// The lookups below leave getDatetime() unset when DT_HORARIO_CENTRAL is null;
				// such users are logged and left out of the batch.
				for(MySafetyCurrentTimeUserId user : users){
					if(user.getDatetime() == null){
						logger.warn("Message not inserted in history, central time unset: " + String.valueOf(user) + ", " + message.toString());
						continue;
					}
					// Holds the last user added to the batch, so the error log below names a user
					// even though the batch fails as a whole.
					userToLog = user;
					//CD_MY_SAFETY_USUARIO
					pstmt.setLong(1, user.getUserId());
					//TP_NOTIFICACAO
					pstmt.setInt(2, message.getType().getType());
					//NM_MENSAGEM
					pstmt.setString(3, message.getDescription());
					//DT_HORARIO_CENTRAL
					pstmt.setTimestamp(4, new Timestamp(user.getDatetime().getTime()));
					//NM_EMAIL_REMETENTE
					pstmt.setString(5, message.getSender());
					//FG_RECEBIDA
					pstmt.setBoolean(6, message.isReceived());
					
					pstmt.addBatch();
				}
				
				// All collected rows go to the database in a single batch after the loop, not one
				// by one.
				pstmt.executeBatch();
			} catch (SQLException e) {
				logger.error("Message not inserted in history: " + String.valueOf(userToLog) + ", " + message.toString());
				
				// The exception is rethrown after logging, so the caller still sees the failure.
				throw e;
			
			} finally {
				closeResources(null, pstmt);
			}
		}
	}

	@Override
	public MySafetyCurrentTimeUserId getDatetimeUserId(String email) throws SQLException {
		
		MySafetyCurrentTimeUserId currentTimeAndUserId = null;
		
		if(email != null){
			PreparedStatement pstmt = null;
			
			ResultSet rs = null;
			
			try {
				pstmt = getConnection().prepareStatement(MySafetySQL.GET_CURRENT_DATETIME_USER);
				
				pstmt.setString(1, email);
				
				rs = pstmt.executeQuery();
				
				if(rs.next()){
					currentTimeAndUserId = new MySafetyCurrentTimeUserId();
					
			           String dateColumnName = "DT_HORARIO_CENTRAL";
			          	// Checking for null first keeps a null column from throwing on getTime();
			          	// the datetime then stays unset.
			          	if(rs.getTimestamp(dateColumnName) != null)
			          		currentTimeAndUserId.setDatetime(new Date(rs.getTimestamp(dateColumnName).getTime()));
	
			          	currentTimeAndUserId.setUserId(rs.getLong("CD_MY_SAFETY_USUARIO"));
				}
			} catch (SQLException e) {
				throw e;
			
			} finally {
				closeResources(null, pstmt);
			}
		}
		return currentTimeAndUserId;
	}
	
	@Override
	public MySafetyCurrentTimeUserId getDatetimeUserIdById(Long id) throws SQLException {
		
		MySafetyCurrentTimeUserId currentTimeAndUserId = null;
		
		if(id != null){
			PreparedStatement pstmt = null;
			
			ResultSet rs = null;
			
			try {
				pstmt = getConnection().prepareStatement(MySafetySQL.GET_CURRENT_DATETIME_USER_BY_ID);
				
				pstmt.setLong(1, id);
				
				rs = pstmt.executeQuery();
				
				if(rs.next()){
					currentTimeAndUserId = new MySafetyCurrentTimeUserId();
					
			           String dateColumnName = "DT_HORARIO_CENTRAL";
			          	if(rs.getTimestamp(dateColumnName) != null)
			          		currentTimeAndUserId.setDatetime(new Date(rs.getTimestamp(dateColumnName).getTime()));
	
			          	// The user id is taken from the argument rather than read back from the
			          	// result set.
			          	currentTimeAndUserId.setUserId(id);
				}
			} catch (SQLException e) {
				throw e;
			
			} finally {
				closeResources(null, pstmt);
			}
		}
		return currentTimeAndUserId;
	}
	
}
