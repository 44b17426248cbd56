/*
 * Declares storage for email messages: insert one, list the stored ones, fetch the templates for a
 * message by an int type, and delete by a Long id. The template lookup takes both the message and
 * the type, so a single call can return several templates.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.EmailMessage;
import br.com.zenlalin.sigmaProcessor.business.pojo.EmailMessageTemplate;

import java.sql.SQLException;
import java.util.List;

public interface IEmailMessageDAO extends IBaseDAO {

	void insertEmailMessage(EmailMessage email) throws SQLException, Exception;

	List<EmailMessage> getEmailMessages() throws SQLException, Exception;

	List<EmailMessageTemplate> getEmailTemplates(EmailMessage email, int type) throws SQLException, Exception;

	void deleteEmailMessage(Long id_sms) throws SQLException, Exception;

}
