/*
 * Declares the message operations: inserting, listing by Enumeration.EventNotificationType and
 * deleting messages, each in a plain and an UpdateHour form. It also covers reading message
 * settings per customer, recording sent messages and writing manager logs.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.Message;
import br.com.zenlalin.sigmaProcessor.business.pojo.MessageSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.SentMessage;

import java.sql.SQLException;
import java.util.List;

public interface IMessageDAO extends IBaseDAO {

	void insertMessage(Message message) throws SQLException, Exception;

	/**
	 * The UpdateHour forms take the same arguments as insertMessage and getMessages.
	 */
	void insertMessageUpdateHour(Message message) throws SQLException, Exception;

	List<Message> getMessages(Enumeration.EventNotificationType destination) throws SQLException, Exception;

	List<Message> getMessagesUpdateHour(Enumeration.EventNotificationType destination) throws SQLException, Exception;

	void deleteMessage(Message message) throws SQLException, Exception;

	/**
	 * day is a boxed Integer, while idCustomer is a Long.
	 */
	List<MessageSettings> getMessagesSettings(Long idCustomer, Integer day, Enumeration.EventNotificationType notificationType)
			throws SQLException, Exception;

	/**
	 * Takes only idCustomer, with no day or notification type filter.
	 */
	List<MessageSettings> getMessagesSettingsUpdateHour(Long idCustomer) throws SQLException, Exception;

	/**
	 * Declares Exception before SQLException, and the order in a throws clause has no effect.
	 */
	void insertSentMessage(SentMessage sentMessage) throws Exception, SQLException;

	/**
	 * Takes the log text first and the event id second.
	 */
	void insertManagerLog(String log, Long idEvent) throws SQLException, Exception;

}
