/*
 * Declares data access for MySafety notifications. Pending messages are listed, then deleted by a
 * single String of ids, and users are looked up by email. Notification history is written for one
 * message against a list of MySafetyCurrentTimeUserId records, and each record can be fetched by
 * email or by Long id.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.MySafetyCurrentTimeUserId;
import br.com.zenlalin.sigmaProcessor.business.pojo.MySafetyMessage;
import br.com.zenlalin.sigmaProcessor.business.pojo.MySafetyUser;

import java.sql.SQLException;
import java.util.List;

public interface IMySafetyDAO extends IBaseDAO {
	
	List<MySafetyMessage> getMessages() throws Exception;
	
	void deleteMessages(String ids) throws Exception;
	
	MySafetyUser getMySafetyUser(String email) throws Exception;

	void insertNotificationHistory(List<MySafetyCurrentTimeUserId> currentTimeUsers, MySafetyMessage message) throws SQLException;

	/**
	 * Looks the user up by email; getDatetimeUserIdById looks up by Long id.
	 */
	MySafetyCurrentTimeUserId getDatetimeUserId(String email) throws SQLException;

	MySafetyCurrentTimeUserId getDatetimeUserIdById(Long id_user) throws SQLException;
	
}
