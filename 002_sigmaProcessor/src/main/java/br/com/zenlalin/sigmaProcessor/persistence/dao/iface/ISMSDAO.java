/*
 * Declares SMS storage: insert a message, list the stored messages, and update one message by id
 * with an attempt count.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.SMS;

import java.sql.SQLException;
import java.util.List;

public interface ISMSDAO extends IBaseDAO {

	void insertSMS(SMS sms) throws SQLException, Exception;

	List<SMS> getSMSMessages() throws SQLException, Exception;

	void updateSMSMessage(Long id_sms, Integer attempts) throws SQLException, Exception;


}
