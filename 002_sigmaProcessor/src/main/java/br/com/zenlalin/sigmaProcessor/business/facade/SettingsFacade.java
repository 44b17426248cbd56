/*
 * Loads and stores the processor's Settings through pooled settings DAOs, with each public method
 * opening its own connection and committing or rolling back. saveSettings chooses between
 * insertSettings and updateSettings depending on whether getSettings finds a stored row. Only
 * insertSettings also writes the event-notification settings and, when that feature is enabled, an
 * operational-failure record with up to three linked colaboradores, all in one transaction.
 * migrateSettings fills an empty Sigma database from settings read over a direct connection, or
 * from defaults. Errors are logged and rethrown, mostly wrapped in Exception.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISettingsDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISigmaSettingsDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.EMailUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.util.List;

/**
 * The class SettingsFacade.
 */
public class SettingsFacade extends Facade {

	/** Associar colaborador
	 * 
	 * @param email
	 * @param dao
	 * @param idFalha
	 * @throws Exception 
	 */
	public void associarColaborador(String email, ISettingsDAO dao, Long idFalha) throws Exception {
		Long idColaborador;
		// A null email is skipped. Otherwise the colaborador is found or created with type 1 and
		// linked to the failure id, through the caller's DAO and therefore inside the caller's
		// transaction.
		if (email != null) {
			idColaborador = getIdColaborador(email, dao, 1L);
			dao.insertAssocFalhaOperacionalColaborador(idFalha, idColaborador);
		}
	}

	/**
	 * Gets the settings.
	 *
	 * @return the settings
	 * @throws Exception
	 */
	public synchronized Settings getSettings() throws Exception {
		// Synchronized, so concurrent callers read one at a time. A null result means no settings
		// row exists, which saveSettings uses to choose insert over update.
		Connection con = null;
		ISettingsDAO dao = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowSettingsDAO(con);
			return dao.getSettings();
		} catch (Exception e) {
			logger.error("STFCD01: " + e.getMessage());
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
	 * Gets the settings from derby.
	 *
	 * @return the settings from derby
	 * @throws Exception
	 */
	public synchronized Settings getSettingsFromDerby() throws Exception {
		Connection con = null;
		ISettingsDAO dao = null;
		try {
			// Unlike getSettings, this reads through DataBaseConnectionPool.getConnection rather
			// than the Sigma connection, using the same DAO query.
			con = DataBaseConnectionPool.getConnection();
			dao = DAOPool.getInstance().borrowSettingsDAO(con);
			return dao.getSettings();
		} catch (Exception e) {
			logger.error("SettingsDAO.getSettingsFromDerby: " + e.getMessage());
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
	 * Update settings.
	 *
	 * @param settings
	 *            the settings
	 * @throws Exception
	 */
	public void updateSettings(Settings settings) throws Exception {
		Connection con = null;
		ISettingsDAO dao = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowSettingsDAO(con);
			dao.updateSettings(settings);
			// The commit happens only after the DAO call succeeds; any failure rolls back and is
			// rethrown wrapped after STFCD02 is logged.
			con.commit();
		} catch (Exception e) {
			if (con != null) {
				con.rollback();
			}
			logger.error("STFCD02: " + e.getMessage());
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
	 * Insert settings.
	 *
	 * @param settings
	 *            the settings
	 * @throws Exception
	 */
	public void insertSettings(Settings settings) throws Exception {
		Connection con = null;
		ISettingsDAO dao = null;
		ISigmaSettingsDAO ssDao = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowSettingsDAO(con);
			// Both DAOs share con, so the settings row, the notification settings and any
			// operational-failure rows are committed or rolled back together.
			ssDao = DAOPool.getInstance().borrowSigmaSettingsDAO(con);
			dao.insertSettings(settings);
			ssDao.updateEventNotificationSettings(settings);
			if (settings.isOperationalFailureEnabled()) {
				tratarFalhaOperacional(settings, dao);
			}
			con.commit();
		} catch (Exception e) {
			if (con != null) {
				con.rollback();
			}
			logger.error("SettingsFacade.insertSettings: " + LogUtils.getExceptionMessage(e));
			throw new Exception(e);
		} finally {
			if (con != null) {
				con.close();
			}
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
			if (ssDao != null) {
				DAOPool.getInstance().returnDAO(ssDao);
			}
		}
	}

	/**
	 * Insert default settings.
	 *
	 * @throws Exception
	 */
	public void insertDefaultSettings() throws Exception {
		Connection con = null;
		ISettingsDAO dao = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowSettingsDAO(con);
			dao.insertDefaultSettings();
			con.commit();
		} catch (Exception e) {
			if (con != null) {
				con.rollback();
			}
			logger.error("SettingsFacade.insertDefaultSettings: " + LogUtils.getExceptionMessage(e));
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
	 * Save settings.
	 *
	 * @param settings
	 *            the settings
	 * @throws Exception
	 */
	public void saveSettings(Settings settings) throws Exception {
		try {
			Settings savedSettings = this.getSettings();
			// Any stored row, even one with different values, leads to an update. Only a missing
			// row leads to insertSettings, the one path that also writes notification and
			// operational-failure data.
			if (savedSettings == null) {
				this.insertSettings(settings);
			} else {
				this.updateSettings(settings);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Send test email.
	 *
	 * @param recipient
	 *            the recipient
	 * @throws Exception
	 */
	public void sendTestEmail(Settings settings, String recipient) throws Exception {
		try {
			// The recipient is written into the given settings object, changing the caller's copy.
			// The message goes only to that address and carries two localized test texts.
			settings.setNotificationRecipientEmail(recipient);
			EMailUtils emailUtils = new EMailUtils(
					I18NUtils.getString(I18N_N_Z.TESTING_SIGMA_PROCESSOR_EMAIL_NOTIFICATION_SENDING),
					I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR_EMAIL_NOTIFICATION_TEST), null, recipient, null, null);
			emailUtils.sendEmail();
		} catch (Exception e) {
			logger.error("STFCD03: " + e.getMessage());
			throw new Exception(e);
		} finally {
		}
	}

	/**
	 * Migrate settings.
	 *
	 * @throws Exception
	 */
	public void migrateSettings() throws Exception {
		SigmaSettingsFacade facade = null;
		ISettingsDAO settingsDao = null;
		Connection con = null;
		try {
			facade = FacadePool.getInstance().borrowSigmaSettingsFacade();
			con = DataBaseConnectionPool.getSigmaConnection();
			settingsDao = DAOPool.getInstance().borrowSettingsDAO(con);
			Settings settings = settingsDao.getSettings();
			// Migration runs only when the Sigma database has no settings, so later calls do
			// nothing once a save has succeeded.
			if (settings == null) {
				ISettingsDAO daoDerby = null;
				Connection conDerby = null;
				try {
					// The fallback source is read over a direct connection. A found Settings is
					// stored through saveSettings, which opens its own Sigma connections;
					// otherwise the defaults are inserted.
					conDerby = DataBaseConnectionPool.getDirectConnection();
					daoDerby = DAOPool.getInstance().borrowSettingsDAO(conDerby);
					settings = daoDerby.getSettingsFromDerby();
					if (settings != null) {
						this.saveSettings(settings);
					} else {
						this.insertDefaultSettings();
					}
				} catch (Exception e) {
					throw e;
				} finally {
					if (conDerby != null) {
						conDerby.close();
					}
					if (daoDerby != null) {
						DAOPool.getInstance().returnDAO(daoDerby);
					}
				}
			}
		} catch (Exception e) {
			logger.error("SettingsFacade.migrateSettings:" + LogUtils.getExceptionMessage(e));
			throw e;
		} finally {
			if (facade != null) {
				FacadePool.getInstance().returnFacade(facade);
			}
			if (settingsDao != null) {
				DAOPool.getInstance().returnDAO(settingsDao);
			}
			if (con != null) {
				con.close();
			}
		}
	}

	/** Get id colaborador
	 * 
	 * @param email
	 * @param dao
	 * @param tipoColaborador
	 * @return Long
	 * @throws Exception 
	 */
	public Long getIdColaborador(String email, ISettingsDAO dao, Long tipoColaborador) throws Exception {
		try {
			// The lookup by email comes first, so an existing colaborador is reused. A new one is
			// inserted with the location list returned by getEstadoCidadeBairro.
			Long idColaborador = dao.getIdColaborador(email);
			if (idColaborador == null) {
				List localizacao = dao.getEstadoCidadeBairro();
				idColaborador = dao.insertColaborador(email, tipoColaborador, localizacao);
			}
			return idColaborador;
		} catch (Exception e) {
			throw e;
		} finally {
		}
	}

	/** Tratar a falha operacional
	 * 
	 * @param settings
	 * @param dao
	 * @throws Exception 
	 */
	private void tratarFalhaOperacional(Settings settings, ISettingsDAO dao) throws Exception {
		Long idFalha;
		try {
			// Without a time limit nothing is written, even though the feature is enabled.
			// Otherwise the feature is enabled, a failure row is inserted, and its returned id
			// links the first, second and third emails in that order.
			if (settings.getTimeLimitOperationalFailure() != null) {
				dao.habilitarFalhaOperacional();
				idFalha = dao.insertFalhaOperacional(settings);
				this.associarColaborador(settings.getFirstEmailOperationalFailure(), dao, idFalha);
				this.associarColaborador(settings.getSecondEmailOperationalFailure(), dao, idFalha);
				this.associarColaborador(settings.getThirdEmailOperationalFailure(), dao, idFalha);
			}
		} catch (Exception e) {
			throw e;
		}
	}
}
