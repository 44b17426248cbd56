/*
 * Delivers pending MySafety alerts as push notifications and records who received them.
 * handlePushNotifications loads the queued messages and renders each with getMessageText. It sends
 * each to the message's address list, deletes it, then writes history through
 * insertNotificationHistory. Loading, deletion and history each open and close their own pooled
 * connection and DAO, so a message stays deleted even if its history write fails. History covers
 * recipients missing from the response's error map and, when the message asks for it, a separate
 * entry for the sender.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.pushNotification.MobilePushNotificationFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.MySafetyCurrentTimeUserId;
import br.com.zenlalin.sigmaProcessor.business.pojo.MySafetyMessage;
import br.com.zenlalin.sigmaProcessor.business.pojo.notification.PushNotificationResponse;
import br.com.zenlalin.sigmaProcessor.exception.LicenseExpiredException;
import br.com.zenlalin.sigmaProcessor.exception.LicenseNotValidatedException;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMySafetyDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class MySafetyFacade extends Facade {

	private MobilePushNotificationFacade facade = new MobilePushNotificationFacade();

	public void handlePushNotifications() throws Exception {

		try {
			List<MySafetyMessage> list = getMessages();
			for (MySafetyMessage m : list) {
				
				String[] users = m.getEmailsArray();
				String message = getMessageText(m);
				PushNotificationResponse notificationSent = null;

				// A license exception is logged and leaves the response null, so the message is
				// still deleted but no history is written; any other exception ends the run with
				// the message still queued.
				try {
					notificationSent = facade.sendPushNotification(users, message, Enumeration.PushNotificationTarget.MY_SAFETY, m.getSender(), null);
					// After a call that does not throw, the description is replaced by the
					// rendered text, so history stores the full message.
					m.setDescription(message);
				} catch (LicenseExpiredException e) {
					logger.error(e.getMessage());
				} catch (LicenseNotValidatedException e) {
					logger.error(e.getMessage());
				}

				deleteMessages(m.getId().toString());
				insertNotificationHistory(m, notificationSent);
			}

		} catch (Exception e) {
			throw e;
		}
	}

	public String getMessageText(MySafetyMessage msm) {
		String msg = "";

		// Only the four listed types produce text; any other type leaves the empty string.
		switch (msm.getType()){
		case PANIC:msg = getPanicMessage(msm);
		break;
		case HELPME:msg = getHelpMeMessage(msm);
		break;
		case REQUEST_RECEIVED:msg = getRequestReceivedMessage(msm);
		break;
		case REQUEST_ACCEPTED:msg = getRequestAcceptedMessage(msm);
		break;
		}

		return msg;
	}

	public String getPanicMessage(MySafetyMessage msm) {
		return I18NUtils.getString(I18N_N_Z.PANIC_ALARM_MESSAGE, new Object[] {msm.getSender()});
	}

	public String getHelpMeMessage(MySafetyMessage msm) {
		String msg = I18NUtils.getString(I18N_A_M.HELPME_ALARM_MESSAGE, new Object[] {msm.getSender()});
		
		msg = addDescriptionToRequestMessage(msm, msg);

		return msg;
	}

	public String getRequestReceivedMessage(MySafetyMessage msm) {
		String msg = I18NUtils.getString(I18N_N_Z.REQUEST_RECEIVED_FROM, new Object[] {msm.getSender()});

		msg = addDescriptionToRequestMessage(msm, msg);

		return msg;
	}

	public String getRequestAcceptedMessage(MySafetyMessage msm) {
		return I18NUtils.getString(I18N_N_Z.REQUEST_ACCEPTED_BY, new Object[] {msm.getSender()});
	}

	/**
	 * Appends ": " plus the description when one is set, then always a period: base "A" with
	 * description "Teste" gives "A: Teste.", and without a description gives "A.".
	 */
	private String addDescriptionToRequestMessage(MySafetyMessage msm, String msg) {
		if(msm.getDescription() != null){
			msg += ": " + msm.getDescription();
		}
		msg += ".";
		return msg;
	}

	private void insertNotificationHistory(MySafetyMessage m, PushNotificationResponse push) {

		// History is written only when a response exists and reports the message as sent; both
		// inserts share one connection and commit together, and failures are logged, not rethrown.
		if (push != null && push.isMessageSent()) {
			IMySafetyDAO dao = null;
			List<MySafetyCurrentTimeUserId> users = new ArrayList<MySafetyCurrentTimeUserId>();

			Connection con = null;

			try {
				Collection<String> emailsNotNotificated = getAllEmailsThatWereNotNotificated(push);

				con = DataBaseConnectionPool.getConnection();

				dao = DAOPool.getInstance().borrowMySafetyDAO(con);

				insertReceivedMessagesInHistory(m, emailsNotNotificated, dao, users);

				insertSentMessageInHistory(dao, m);

				con.commit();
			} catch (Exception e) {
				logger.error("REDCALL: Error inserting in notification history: " + LogUtils.getExceptionMessage(e));
			} finally {
				if (con != null) {
					try {
						con.close();
					} catch (SQLException e) {}
				}

				DAOPool.getInstance().returnDAO(dao);
			}
		}
	}

	/**
	 * The connection is closed before the returned list is used, so the list must not depend on
	 * it.
	 */
	private List<MySafetyMessage> getMessages() throws Exception {

		IMySafetyDAO dao  = null;
		Connection con = null;

		try {
			con = DataBaseConnectionPool.getConnection();
			dao = DAOPool.getInstance().borrowMySafetyDAO(con);
			return dao.getMessages();
		} catch (Exception e) {
			throw e;
		} finally {
			if (con != null) {
				con.close();
			}

			DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * Commits the deletion at once on its own connection, independent of the later history
	 * transaction.
	 */
	private void deleteMessages(String ids) throws Exception {
		IMySafetyDAO dao  = null;
		new ArrayList<Long>();

		Connection con = null;

		try {
			con = DataBaseConnectionPool.getConnection();
			dao = DAOPool.getInstance().borrowMySafetyDAO(con);
			dao.deleteMessages(ids);
			con.commit();
		} catch (Exception e) {
			throw e;
		} finally {
			if (con != null) {
				con.close();
			}
			DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * Prints the four rendered texts for a sample message with a sender and a description, without
	 * touching the database.
	 */
	public static void main(String[] args) {
		MySafetyFacade f = new MySafetyFacade();
		MySafetyMessage m = new MySafetyMessage();
		m.setDescription("Teste");
		m.setSender("Remetente");
		System.out.println(f.getHelpMeMessage(m));
		System.out.println(f.getPanicMessage(m));
		System.out.println(f.getRequestReceivedMessage(m));
		System.out.println(f.getRequestAcceptedMessage(m));
	}

	private void insertSentMessageInHistory(IMySafetyDAO dao, MySafetyMessage m) throws CloneNotSupportedException, SQLException {

		// The sender entry is a clone with no recipients and received cleared, stored against the
		// user looked up by sender id.
		if (m.registerSentMessageInHistory()) {
			MySafetyCurrentTimeUserId sender = dao.getDatetimeUserIdById(m.getSenderId());
			MySafetyMessage sentMessage = (MySafetyMessage) m.clone();
			sentMessage.setEmails(null);
			sentMessage.setReceived(false);

			List<MySafetyCurrentTimeUserId> senders = new ArrayList<MySafetyCurrentTimeUserId>();
			senders.add(sender);

			dao.insertNotificationHistory(senders, sentMessage);
		}
	}

	private void insertReceivedMessagesInHistory(MySafetyMessage m, Collection<String> emailsNotNotificated, IMySafetyDAO dao, List<MySafetyCurrentTimeUserId> users) throws SQLException {

		// Each address absent from the error set that resolves to a user joins the list; addresses
		// with no user are skipped.
		for (String email : m.getEmailsArray()) {

			if(!emailsNotNotificated.contains(email)){
				MySafetyCurrentTimeUserId timeUserId = dao.getDatetimeUserId(email);

				if (timeUserId != null) {
					users.add(timeUserId);
				}
			}
		}

		// The received flag is set on the original message before the insert; the sender entry
		// later clones the message and clears this flag.
		m.setReceived(true);

		dao.insertNotificationHistory(users, m);
	}

	/**
	 * Returns an empty set when the response has no error map, otherwise that map's keys, treated
	 * as the addresses that were not notified.
	 */
	private Collection<String> getAllEmailsThatWereNotNotificated(PushNotificationResponse push) {
		
		Collection<String> emailsNotNotificated = new HashSet<String>();
		
		if(push.getErrors() != null && push.getErrors().keySet() != null){
			emailsNotNotificated = push.getErrors().keySet();
		}
		return emailsNotNotificated;
	}
}
