/*
 * Reads and writes notification message rows over the connection supplied by BaseDAO, with the SQL
 * text built by MessageSQL and often chosen by the message's EventNotificationType. Pending
 * messages are loaded by getMessages or getMessagesUpdateHour, and a customer's delivery settings
 * by getMessagesSettings or getMessagesSettingsUpdateHour. deleteMessage removes a pending row by
 * the id those readers fill from CD_MENSAGEM_TEMP, using the type they stamped on each Message.
 * Each method opens and closes its own statement and leaves the connection open. Errors are logged
 * under a MEDAO code and rethrown; the write methods wrap non-SQL exceptions in a new Exception
 * whose cause is the original.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.Message;
import br.com.zenlalin.sigmaProcessor.business.pojo.MessageSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.SentMessage;
import br.com.zenlalin.sigmaProcessor.intelbras.amtmobile.AmtMobileDeviceType;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMessageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.MessageSQL;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds no state besides the logger, and every method gets its connection from getConnection().
 */
public class MessageDAO extends BaseDAO implements IMessageDAO
{
	/**
	 * Logger responsável por implementar os logs dos erros ocorridos nesta classe
	 */
	Logger logger = Logger.getLogger(LogUtils.class);

	@Override
	public void insertMessage(Message message) throws SQLException, Exception
	{
		PreparedStatement pstmt = null;

		try
		{
			// The INSERT text is built from the whole Message, so the placeholders bound below,
			// numbered 1 to 13, must match the column order that mountInsertMessages produces.
			pstmt = getConnection().prepareStatement(MessageSQL.mountInsertMessages(message));
			pstmt.setLong(1, message.getIdCustomer());
			pstmt.setInt(2, message.getEventType());
			// The reception time must be non-null, because its epoch milliseconds become the SQL
			// timestamp; a null time raises a NullPointerException, which the generic catch logs
			// as MEDAO02 and wraps.
			pstmt.setTimestamp(3, new Timestamp(message.getEventReceptionTime().getTime()));
			pstmt.setString(4, message.getEventDescription());
			pstmt.setString(5, message.getEventCode());

			// Address, neighborhood, city and state are optional; a null value is bound as a
			// VARCHAR NULL instead of being passed to setString.
			if (message.getAddress() != null)
			{
				pstmt.setString(6, message.getAddress());
			}

			else
			{
				pstmt.setNull(6, Types.VARCHAR);
			}

			if (message.getNeighborhood() != null)
			{
				pstmt.setString(7, message.getNeighborhood());
			}

			else
			{
				pstmt.setNull(7, Types.VARCHAR);
			}

			if (message.getCity() != null)
			{
				pstmt.setString(8, message.getCity());
			}

			else
			{
				pstmt.setNull(8, Types.VARCHAR);
			}

			if (message.getState() != null)
			{
				pstmt.setString(9, message.getState());
			}

			else
			{
				pstmt.setNull(9, Types.VARCHAR);
			}

			pstmt.setBoolean(10, message.isRecebimento());
			pstmt.setBoolean(11, message.isFechando());
			pstmt.setBoolean(12, message.wasDisplaced());

			// The value bound to parameter 13 depends on the notification type: the historico id
			// for MOBILE_PUSH, and the log text, or a VARCHAR NULL when it is absent, for EMAIL.
			if (Enumeration.EventNotificationType.MOBILE_PUSH.equals(message.getType()))
			{
				pstmt.setLong(13, message.getIdHistorico());
			}

			else if (Enumeration.EventNotificationType.EMAIL.equals(message.getType()))
			{
				if (message.getLog() != null)
				{
					pstmt.setString(13, message.getLog());
				}
				else
				{
					pstmt.setNull(13, Types.VARCHAR);
				}
			}

			pstmt.execute();
		}

		catch (SQLException e)
		{
			logger.error("MEDAO01: " + e.getMessage());
			// SQL errors are rethrown as the same SQLException, which keeps its SQL state and
			// vendor code, while any other exception is wrapped in a plain Exception.
			throw e;
		}

		catch (Exception e)
		{
			logger.error("MEDAO02: " + e.getMessage());
			throw new Exception(e);
		}

		finally
		{
			// pstmt is still null when prepareStatement itself failed, so the check prevents a
			// second exception in finally.
			if (pstmt != null)
			{
				pstmt.close();
			}
		}
	}

	@Override
	public void insertMessageUpdateHour(Message message) throws SQLException, Exception
	{
		PreparedStatement pstmt = null;

		try
		{
			// Here the SQL depends only on the notification type, and the five placeholders are
			// the customer, historico id, event type, reception time and event code, in that
			// order.
			pstmt = getConnection().prepareStatement(MessageSQL.mountInsertMessagesUpdateHour(message.getType()));
			pstmt.setLong(1, message.getIdCustomer());
			pstmt.setLong(2, message.getIdHistorico());
			pstmt.setInt(3, message.getEventType());
			pstmt.setTimestamp(4, new Timestamp(message.getEventReceptionTime().getTime()));
			pstmt.setString(5, message.getEventCode());

			pstmt.execute();
		}

		catch (SQLException e)
		{
			logger.error("MEDAO01: " + e.getMessage());
			throw e;
		}

		catch (Exception e)
		{
			logger.error("MEDAO02: " + e.getMessage());
			throw new Exception(e);
		}

		finally
		{
			if (pstmt != null)
			{
				pstmt.close();
			}
		}

	}

	/**
	 * Runs a plain Statement whose whole SQL text comes from mountGetMessages(type) and maps each
	 * row to a Message stamped with that type, returning an empty list when no rows match. The
	 * columns read depend on the type: ID_EVENTO only for MOBILE_PUSH, TX_LOG only for EMAIL, and
	 * the displacement and receipt flags for every type except UPDATE_HOUR_MOBILE_PUSH. The query
	 * for each type must therefore return the columns read for it.
	 */
	@Override
	public List<Message> getMessages(Enumeration.EventNotificationType type) throws SQLException, Exception
	{
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(MessageSQL.mountGetMessages(type));
			List<Message> list = new ArrayList<>();
			Message m = null;

			while (rs.next())
			{
				m = new Message();
				m.setId(rs.getLong("CD_MENSAGEM_TEMP"));
				m.setIdCustomer(rs.getLong("CD_CLIENTE"));
				m.setEventType(rs.getInt("TP_EVENTO"));

				if (Enumeration.EventNotificationType.MOBILE_PUSH.equals(type))
				{
					m.setIdEvent(rs.getLong("ID_EVENTO"));
				}
				else if (Enumeration.EventNotificationType.EMAIL.equals(type))
				{
					m.setLog(rs.getString("TX_LOG"));
				}

				m.setEventDescription(rs.getString("NM_EVENTO"));
				// DT_EVENTO must be non-null: getTimestamp returns null for SQL NULL, getTime then
				// throws, and the row loop ends through the MEDAO04 catch.
				m.setEventReceptionTime(new Date(rs.getTimestamp("DT_EVENTO").getTime()));
				m.setEventCode(rs.getString("CD_EVENTO"));
				m.setAddress(rs.getString("NM_ENDERECO"));
				m.setNeighborhood(rs.getString("NM_BAIRRO"));
				m.setCity(rs.getString("NM_CIDADE"));
				m.setState(rs.getString("CD_ESTADO"));
				// getLong and getBoolean return 0 and false for SQL NULL, so a missing city id
				// reads as 0 and a missing flag reads as false.
				m.setIdCity(rs.getLong("ID_CIDADE"));
				m.setSentByDesktop(rs.getBoolean("FG_ENVIADO_PELO_DESKTOP"));
				m.setType(type);

				// For UPDATE_HOUR_MOBILE_PUSH these two columns are not read, so both flags keep
				// the values a new Message starts with.
				if (!Enumeration.EventNotificationType.UPDATE_HOUR_MOBILE_PUSH.equals(type))
				{
					m.setWasDisplaced(rs.getBoolean("FG_HOUVE_DESLOCAMENTO"));
					m.setRecebimento(rs.getBoolean("FG_RECEBIMENTO"));
				}


				list.add(m);
			}

			return list;
		}

		catch (SQLException e)
		{
			logger.error("MEDAO03: " + e.getMessage());
			throw e;
		}

		catch (Exception e)
		{
			logger.error("MEDAO04: " + e.getMessage());
			throw e;
		}

		finally
		{
			// The result set is closed before its statement, and each null check covers a failure
			// in createStatement or executeQuery that left the variable unset.
			if (rs != null)
			{
				rs.close();
			}

			if (stmt != null)
			{
				stmt.close();
			}
		}
	}

	@Override
	public void deleteMessage(Message message) throws SQLException, Exception
	{
		PreparedStatement pstmt = null;

		try
		{
			// The DELETE text is chosen from the message's type, which both readers set to the
			// type they queried with, and the key bound is the id they read from CD_MENSAGEM_TEMP.
			pstmt = getConnection().prepareStatement(MessageSQL.mountDeleteMessage(message.getType()));
			pstmt.setLong(1, message.getId());
			pstmt.execute();
		}

		catch (SQLException e)
		{
			logger.error("MEDAO05: " + e.getMessage());
			throw e;
		}

		catch (Exception e)
		{
			logger.error("MEDAO06: " + e.getMessage());
			throw new Exception(e);
		}

		finally
		{
			if (pstmt != null)
			{
				pstmt.close();
			}
		}
	}

	@Override
	public List<MessageSettings> getMessagesSettings(Long idCustomer, Integer day, Enumeration.EventNotificationType notificationType) throws SQLException, Exception
	{
		// The customer, day and notification type go into the SQL text through
		// mountGetMessagesTemplates, and no parameters are bound afterwards. Only the inner try
		// has catch clauses. They cover executeQuery and the row loop, but a failure in
		// prepareStatement propagates without a log line. Both resources are closed automatically.
		try (PreparedStatement pstmt = getConnection().prepareStatement(MessageSQL.mountGetMessagesTemplates(idCustomer, day, notificationType)))
		{
			try (ResultSet rs = pstmt.executeQuery())
			{
				List<MessageSettings> settingsList = new ArrayList<>();

				while (rs.next())
				{
					MessageSettings m = new MessageSettings();
					m.setId(rs.getLong("CD_MENSAGEM_CONFIG"));
					m.setIdCustomer(rs.getString("CD_CLIENTE"));
					m.setRecipient(rs.getString("NM_NOME_PESSOA"));
					m.setEmail(rs.getString("NM_EMAIL"));
					m.setPhoneNumber(rs.getString("NU_TELEFONE"));
					m.setType(rs.getString("TP_MENSAGEM_ENVIO"));
					m.setEventType(rs.getString("TP_EVENTO_ENVIO"));
					// DT_INICIAL and DT_FINAL must both be non-null for a row to map, because
					// getTime is called on each timestamp directly.
					m.setInitialTime(new Date(rs.getTimestamp("DT_INICIAL").getTime()));
					m.setFinalTime(new Date(rs.getTimestamp("DT_FINAL").getTime()));
					m.setActive(rs.getBoolean("FG_ATIVAR_ENVIO"));
					m.setEmailTemplate(rs.getString("TX_TEMPLATE_EMAIL"));
					m.setSMSTemplate(rs.getString("TX_TEMPLATE_SMS"));
					m.setMySecurityTemplate(rs.getString("TX_TEMPLATE_MYSECURITY"));
					m.setMonitoringCompanyName(rs.getString("NOME_EMPRESA"));
					m.setDaysToSendMessage(rs.getString("TP_DIA_ENVIO"));
					m.setClientCompanyTradeName(rs.getString("FANTASIA"));
					m.setNotificationMoment(rs.getInt("TP_MOMENTO_NOTIFICACAO"));
					m.setAmtMobile(rs.getBoolean("FG_AMT_MOBILE"));
					m.setIdAmtMobile(rs.getString("NM_ID_AMT_MOBILE"));
					// The column is checked with getObject first because getInt returns 0 for SQL
					// NULL, so a NULL device type becomes a null AmtMobileDeviceType instead of
					// valueOfCode(0).
					m.setAmtMobileDeviceType(rs.getObject("TP_DISPOSITIVO_AMT_MOBILE") != null
							? AmtMobileDeviceType.valueOfCode(rs.getInt("TP_DISPOSITIVO_AMT_MOBILE")) : null);
					m.setNotifyArmDisarm(rs.getBoolean("FG_NOTIFICAR_ARME_DESARME"));
					m.setMonitoringOnDemand(rs.getBoolean("FG_MONITORAMENTO_ON_DEMAND"));
					m.setClientCompanyCorporationName(rs.getString("RAZAO"));
					settingsList.add(m);
				}

				return settingsList;
			}

			catch (SQLException e)
			{
				logger.error("MEDAO07: " + e.getMessage());
				throw e;
			}

			catch (Exception e)
			{
				logger.error("MEDAO08: " + e.getMessage());
				throw e;
			}
		}
	}

	@Override
	public void insertSentMessage(SentMessage message) throws Exception, SQLException
	{
		PreparedStatement pstmt = null;

		try
		{
			// INSERT_SENT_MESSAGE is a fixed statement with seven placeholders. Email, phone, SMS
			// status and name may be null and are bound as typed NULLs, while the customer id,
			// text and type are bound directly.
			pstmt = getConnection().prepareStatement(MessageSQL.INSERT_SENT_MESSAGE);
			pstmt.setLong(1, message.getIdCustomer());
			pstmt.setString(2, message.getText());

			if (message.getEmail() == null)
			{
				pstmt.setNull(3, Types.VARCHAR);
			}

			else
			{
				pstmt.setString(3, message.getEmail());
			}

			if (message.getPhoneNumber() == null)
			{
				pstmt.setNull(4, Types.VARCHAR);
			}

			else
			{
				pstmt.setString(4, message.getPhoneNumber());
			}

			pstmt.setInt(5, message.getType());

			if (message.getStatusSMS() == null)
			{
				pstmt.setNull(6, Types.INTEGER);
			}

			else
			{
				pstmt.setInt(6, message.getStatusSMS());
			}

			if (message.getName() == null)
			{
				pstmt.setNull(7, Types.VARCHAR);
			}

			else
			{
				pstmt.setString(7, message.getName());
			}

			pstmt.execute();
		}

		catch (SQLException e)
		{
			logger.error("MEDAO09: " + e.getMessage());
			throw e;
		}

		catch (Exception e)
		{
			logger.error("MEDAO10: " + e.getMessage());
			throw new Exception(e);
		}

		finally
		{
			if (pstmt != null)
			{
				pstmt.close();
			}
		}
	}

	/**
	 * Reads a smaller column set than getMessages: ID_EVENTO is read for every type, and no
	 * description, address, TX_LOG, displacement or receipt columns are read.
	 */
	@Override
	public List<Message> getMessagesUpdateHour(Enumeration.EventNotificationType type) throws SQLException, Exception
	{
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(MessageSQL.mountGetMessagesUpdateHour(type));
			List<Message> list = new ArrayList<>();
			Message m = null;

			while (rs.next())
			{
				m = new Message();
				m.setId(rs.getLong("CD_MENSAGEM_TEMP"));
				m.setIdCustomer(rs.getLong("CD_CLIENTE"));
				m.setIdEvent(rs.getLong("ID_EVENTO"));
				m.setEventType(rs.getInt("TP_EVENTO"));

				m.setEventReceptionTime(new Date(rs.getTimestamp("DT_EVENTO").getTime()));
				m.setEventCode(rs.getString("CD_EVENTO"));
				m.setSentByDesktop(rs.getBoolean("FG_ENVIADO_PELO_DESKTOP"));
				m.setType(type);
				m.setEventReceptionTime(new Date(rs.getTimestamp("DT_EVENTO").getTime()));

				list.add(m);
			}

			return list;
		}

		catch (SQLException e)
		{
			logger.error("MEDAO03: " + e.getMessage());
			throw e;
		}

		catch (Exception e)
		{
			logger.error("MEDAO04: " + e.getMessage());
			throw e;
		}

		finally
		{
			if (rs != null)
			{
				rs.close();
			}

			if (stmt != null)
			{
				stmt.close();
			}
		}
	}

	/**
	 * Reuses the template query built for MOBILE_PUSH with a null day. Only the send type, event
	 * type and the active, arm/disarm and on-demand flags are copied, so every other
	 * MessageSettings field stays unset.
	 */
	@Override
	public List<MessageSettings> getMessagesSettingsUpdateHour(Long idCustomer) throws SQLException, Exception
	{
		try (PreparedStatement pstmt = getConnection().prepareStatement(MessageSQL.mountGetMessagesTemplates(idCustomer,
				null, Enumeration.EventNotificationType.MOBILE_PUSH)))
		{
			try (ResultSet rs = pstmt.executeQuery())
			{
				List<MessageSettings> settingsList = new ArrayList<>();
				while (rs.next())
				{
					MessageSettings m = new MessageSettings();

					m.setType(rs.getString("TP_MENSAGEM_ENVIO"));
					m.setEventType(rs.getString("TP_EVENTO_ENVIO"));
					m.setActive(rs.getBoolean("FG_ATIVAR_ENVIO"));
					m.setNotifyArmDisarm(rs.getBoolean("FG_NOTIFICAR_ARME_DESARME"));
					m.setMonitoringOnDemand(rs.getBoolean("FG_MONITORAMENTO_ON_DEMAND"));

					settingsList.add(m);
				}

				return settingsList;
			}

			catch (SQLException e)
			{
				logger.error("MEDAO07: " + e.getMessage());
				throw e;
			}

			catch (Exception e)
			{
				logger.error("MEDAO08: " + e.getMessage());
				throw e;
			}
		}
	}

	/**
	 * Runs UPDATE_LOG_STATUS_HISTORICO, binding the log text first and the historico id second.
	 */
	@Override
	public void insertManagerLog(String log, Long historicoId) throws SQLException, Exception
	{
		PreparedStatement pstmt = null;

		try
		{
			pstmt = getConnection().prepareStatement(MessageSQL.UPDATE_LOG_STATUS_HISTORICO);

			pstmt.setString(1, log);
			pstmt.setLong(2, historicoId);

			pstmt.execute();
		}

		catch (SQLException e)
		{
			logger.error("MEDAO09: " + e.getMessage());
			throw e;
		}

		catch (Exception e)
		{
			logger.error("MEDAO10: " + e.getMessage());
			throw new Exception(e);
		}

		finally
		{
			if (pstmt != null)
			{
				pstmt.close();
			}
		}

	}
}
