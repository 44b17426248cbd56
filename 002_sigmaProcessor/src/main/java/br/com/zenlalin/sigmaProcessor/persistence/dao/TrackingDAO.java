/*
 * Inserts one tracking record into RASTREAMENTO with its type, reference and status. Failures are
 * logged under separate codes and then rethrown, and the statement is closed in finally.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.pojo.Tracking;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ITrackingDAO;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class TrackingDAO extends BaseDAO implements ITrackingDAO {

	Logger logger = Logger.getLogger(LogUtils.class);
	
	@Override
	public void insertTracking(Tracking tracking) throws SQLException, Exception {
		PreparedStatement prepStmt = null;
		try {
			prepStmt = this.getConnection().prepareStatement(
					"INSERT INTO RASTREAMENTO (TP_RASTREAMENTO, NM_REFERENCIA, TP_SITUACAO) VALUES (?, ?, ?)");
			
			prepStmt.setInt(1, tracking.getType());
			prepStmt.setString(2, tracking.getReference());
			prepStmt.setInt(3, tracking.getStatus());
			
			prepStmt.executeUpdate();
		} catch (SQLException e) {
			// SQL errors are logged as TRDAO01 and any other failure as TRDAO02, then rethrown
			// unchanged so the caller still decides how to recover.
			logger.error("TRDAO01: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			logger.error("TRDAO02: " + e.getMessage());
			throw e;
		} finally {
			if (prepStmt != null) {
				prepStmt.close();
			}
		}
	}
}
