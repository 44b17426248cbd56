package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISigmaSettingsDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The class SigmaSettingsFacade.
 */
public class SigmaSettingsFacade extends Facade {

	/**
	 * Gets the sigma settings.
	 *
	 * @return the sigma settings
	 * @throws SQLException the SQL exception
	 * @throws Exception the exception
	 */
	public SigmaSettings getSigmaSettings() throws SQLException, Exception {
		// Both failure kinds are logged. An SQLException is rethrown as is, and any other
		// exception is wrapped.
		Connection con = null;
		ISigmaSettingsDAO dao = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowSigmaSettingsDAO(con);
			return dao.getSigmaSettings();
		} catch (SQLException e) {
			logger.error("SSFCD01: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			logger.error("SSFCD02: " + e.getMessage());
			throw new Exception(e);
		} finally {
			if (con != null) {
				con.close();
			}
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
		}
	}

	/**
	 * Gets the sigma settings ura.
	 *
	 * @return the sigma settings ura
	 * @throws SQLException the SQL exception
	 * @throws Exception the exception
	 */
	public SigmaSettings getSigmaSettingsUra() throws SQLException, Exception {
		// Same flow as getSigmaSettings, reusing the SSFCD01 and SSFCD02 log codes, so the log
		// does not tell the two methods apart.
		Connection con = null;
		ISigmaSettingsDAO dao = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowSigmaSettingsDAO(con);
			return dao.getSigmaSettingsUra();
		} catch (SQLException e) {
			logger.error("SSFCD01: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			logger.error("SSFCD02: " + e.getMessage());
			throw new Exception(e);
		} finally {
			if (con != null) {
				con.close();
			}
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
		}
	}

	/**
	 * Update version.
	 *
	 * @throws Exception the exception
	 */
	public void updateVersion() throws Exception {
		// Errors are only logged and not rethrown, so a failed version update does not stop the
		// caller.
		Connection con = null;
		ISigmaSettingsDAO dao = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowSigmaSettingsDAO(con);
			dao.updateVersion();
			con.commit();
		} catch (Exception e) {
			logger.error("SigmaSettingsFacade.updateVersion: " + LogUtils.getExceptionMessage(e));
		} finally {
			if (con != null) {
				con.close();
			}
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
		}
	}

	/**
	 * Update last idiom.
	 *
	 * @param idiom the idiom
	 * @throws Exception the exception
	 */
	public void updateLastIdiom(String idiom) throws Exception {
		// Uses getConnection, not getSigmaConnection. Errors propagate unlogged and unwrapped.
		Connection con = null;
		ISigmaSettingsDAO dao = null;
		try {
			con = DataBaseConnectionPool.getConnection();
			dao = DAOPool.getInstance().borrowSigmaSettingsDAO(con);
			dao.updateLastIdiom(idiom);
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
	 * Update processor ura mode.
	 *
	 * @param enableUra the enable ura
	 * @throws Exception the exception
	 */
	public void updateProcessorUraMode(boolean enableUra) throws Exception {
		// Uses getConnection like updateLastIdiom. Errors propagate unlogged and unwrapped.
		Connection con = null;
		ISigmaSettingsDAO dao = null;
		try {
			con = DataBaseConnectionPool.getConnection();
			dao = DAOPool.getInstance().borrowSigmaSettingsDAO(con);
			dao.updateProcessorUraMode(enableUra);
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
}
