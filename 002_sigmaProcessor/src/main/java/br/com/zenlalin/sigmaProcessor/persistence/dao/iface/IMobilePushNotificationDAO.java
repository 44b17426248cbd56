package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.MobilePushMessage;

import java.util.List;

public interface IMobilePushNotificationDAO extends IBaseDAO {
	
	List<MobilePushMessage> getMessages() throws Exception;
	
	/**
	 * Takes one String rather than a list; its format is not fixed by this signature.
	 */
	void deleteMessages(String ids) throws Exception;

	/**
	 * The text and the phone are given as Strings, and the type as an int id.
	 */
	void insert(String texto, String telefone, int tipo) throws Exception;
	
}
