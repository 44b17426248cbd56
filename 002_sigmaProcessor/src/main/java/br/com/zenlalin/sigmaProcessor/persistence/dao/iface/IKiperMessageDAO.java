/*
 * Declares one insert for the imported message type, failing with SQLException or Exception.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.KiperMessage;

import java.sql.SQLException;

public interface IKiperMessageDAO extends IBaseDAO{

	void insertKiperMessage(KiperMessage kiperMessage) throws SQLException, Exception;

}
