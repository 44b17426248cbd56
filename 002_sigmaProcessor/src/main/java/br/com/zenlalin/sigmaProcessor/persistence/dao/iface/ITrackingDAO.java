/*
 * Declares a single insert that persists a Tracking record and can throw SQLException or
 * Exception.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.Tracking;

import java.sql.SQLException;

public interface ITrackingDAO  extends IBaseDAO{
	
	void insertTracking(Tracking tracking) throws SQLException, Exception;

}
