package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.MobilePushMessage;

import java.util.List;

public interface IMobilePushNotificationDAO extends IBaseDAO {
	
	List<MobilePushMessage> getMessages() throws Exception;
	
	/**
	 * Takes one String rather than a list; its format is not fixed by this signature.
	 */
	void deleteMessages(String messasges) throws Exception;

	/**
	 * The type is given both as a String and as an int id.
	 */
	void insert(String name, String type_message, int id_type_messge) throws Exception;
	
}
