/*
 * Loads the license key (`Iofnavche`) from `SigmaConfiguration` and enforces it. `run` first
 * requires the disk serial to match the key, then runs `ValidacaoLicencaThread.validateLicense`
 * synchronously before starting that thread. It then calls `checkLicense` once a minute during
 * hours 9 to 17 of the settings clock. `checkLicense` reloads the key each time and exits the
 * application when no licensed module is still in date. The public counters compare pooled-DAO
 * counts of active centrals against the key's account limits, exiting when exceeded; `run` calls
 * none of them.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigma9.lib.branding.BrandingLoader;
import br.com.zenlalin.sigmaConfig.business.SigmaConfiguration;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche3;
import br.com.zenlalin.sigmaConfig.exception.LeituraChaveException;
import br.com.zenlalin.sigmaConfig.util.DiskInfo;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.exception.InvalidMachineException;
import br.com.zenlalin.sigmaProcessor.persistence.dao.ClienteDao;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.SystemUtils;
import br.com.zenlalin.sigmaProcessor.view.MainUI;
import br.com.zenlalin.util.I18NUtils;

import java.awt.HeadlessException;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class LicenseKeyValidationThread extends Thread {

	Logger logger = Logger.getLogger(LogUtils.class);
	TOUpdateInterface toUpdate;
	/**
	 * Null when reading the key failed; `checkMachinePermission` then throws
	 * `NullPointerException`, which `run`'s last catch only logs before the thread ends.
	 */
	Iofnavche iofnavche;

	public LicenseKeyValidationThread(TOUpdateInterface toUpdate) {
		this.toUpdate = toUpdate;
		iofnavche = loadIofnavche();
	}

	/**
	 * Returns null instead of throwing on a read failure; every caller treats null as "no key".
	 */
	private Iofnavche loadIofnavche() {
		try {
			return SigmaConfiguration.getIofnavche();
		} catch (LeituraChaveException e) {
			logger.error(LogUtils.getExceptionMessage(e));
			return null;
		}
	}

	@Override
	public void run() {
		try {

			// Runs once, before the loop; a mismatch goes to the `InvalidMachineException` catch,
			// which shows a message and exits.
			checkMachinePermission();

			// `validateLicense` runs on this thread first, then the helper is started as its own
			// thread.
			ValidacaoLicencaThread validacaoLicencaThread = new ValidacaoLicencaThread();
			validacaoLicencaThread.validateLicense();
			validacaoLicencaThread.start();

			while (true) {

				try {
					Calendar c = new GregorianCalendar();
					// The hour comes from the settings' current time (`getHoraAtual`), not from
					// the local system clock.
					c.setTime(SigmaSettingsThread.getSigmaSettings().getHoraAtual());
					int currentHour = c.get(Calendar.HOUR_OF_DAY);

					// Both bounds are inclusive: 17:59 is still checked, while 18:00 to 8:59 is
					// skipped.
					if (currentHour >= 9 && currentHour <= 17) {
						checkLicense();
					}
				} catch (Exception e) {
					// `checkLicense` catches its own exceptions, so this handles what escapes
					// outside it, such as failing settings access, and always ends with
					// application exit.
					logger.error(LogUtils.getExceptionMessage(e));
					JOptionPane.showMessageDialog(((MainUI) toUpdate.getMainUI()), e.getMessage(), I18NUtils.getString(I18N_N_Z.UNABLE_TO_VERIFY_LICENCE), JOptionPane.ERROR_MESSAGE);
					SystemUtils.exitApplication();
				}

				/* Verifica o status da licenca depois de aguardar um minuto */
				sleep(60000);
			}

		} catch (InterruptedException e) {
			// An interrupt, including one during the sleep, ends the loop and this thread after
			// logging.
			logger.error(LogUtils.getExceptionMessage(e));
		} catch (InvalidMachineException e) {
			logger.error(LogUtils.getExceptionMessage(e));
			showMessageAndExit(I18NUtils.getString(I18N_A_M.COMPUTER_NOT_ALLOWED_TO_RUN_SIGMA_PROCESSOR));
		} catch (Exception e) {
			logger.error(LogUtils.getExceptionMessage(e));
		}
	}

	/**
	 * Valida a chave da licença
	 * 
	 */
	public void checkLicense() {

		try {

			boolean hasKiper, hasDesktop, expirouDesktop, expirouKiper;
			// All false by default, so a module absent from the key counts as neither licensed nor
			// expired.
			hasDesktop = hasKiper = expirouDesktop = expirouKiper = false;
			iofnavche = loadIofnavche();

			if (iofnavche != null) {
				// `Iofnavche3` keys carry separate module flags; any other key type is treated as
				// desktop-only.
				if (iofnavche instanceof Iofnavche3) {
					Iofnavche3 io3 = (Iofnavche3) iofnavche;
					hasDesktop = io3.getAlarm();
					if (hasDesktop) {
						// Expired only when the expiry date is strictly before the settings'
						// current time.
						expirouDesktop = (iofnavche.getDataExpiracao().compareTo(SigmaSettingsThread.getSigmaSettings().getHoraAtual()) < 0);
					}
					hasKiper = io3.isKiper();
					if (hasKiper) {
						Date kiperDate = null;
						// Falls back to the key's general expiry date when no module-specific date
						// is set.
						if (io3.getDataExpiracaoKiper() != null) {
							kiperDate = io3.getDataExpiracaoKiper();
						} else {
							kiperDate = iofnavche.getDataExpiracao();
						}
						expirouKiper = (kiperDate.compareTo(SigmaSettingsThread.getSigmaSettings().getHoraAtual()) < 0);
					}
				} else {
					hasDesktop = true;
					expirouDesktop = (iofnavche.getDataExpiracao().compareTo(SigmaSettingsThread.getSigmaSettings().getHoraAtual()) < 0);
				}
			} else {
				String msg = I18NUtils.getString(I18N_A_M.LICENSE_NOT_VALIDATED_OR_INVALID);
				showMessageAndExit(msg);
			}

			// Returns while at least one licensed module is in date. Example: desktop expired but
			// `isKiper` set with a future date, so it returns and nothing exits.
			if ((hasDesktop && !expirouDesktop) || (hasKiper && !expirouKiper)) {
				return;
			}

			((MainUI) toUpdate.getMainUI()).dispose();

			String modulosExpirados = "";
			if (expirouDesktop) {
				modulosExpirados = I18NUtils.getString(I18N_N_Z.SIGMA).toUpperCase();
				logger.error("LicenseKeyValidationThread.chekcLicense 1: : SigmaProcessador desktop esta com seu prazo de validade expirado.");
			}
			// The second module is listed only when `isRunningDigifortAlarmMonitor()` is false.
			// Example: with both expired, the text becomes the upper-cased SIGMA string followed
			// by " / KIPER".
			if (expirouKiper && !(new BrandingLoader().isRunningDigifortAlarmMonitor())) {
				modulosExpirados += (StringUtils.isNotBlank(modulosExpirados) ? " / KIPER" : "KIPER");
				logger.error("LicenseKeyValidationThread.chekcLicense 1: :  SigmaProcessador kiper esta com seu prazo de validade expirado.");
			}

			String msg = I18NUtils.getString(I18N_N_Z.THE_SIGMA_PROCESSOR_LICENCE_EXPIRED_FULL, modulosExpirados);
			showMessageAndExit(msg);

		} catch (HeadlessException e) {
			// A `HeadlessException` is only logged, with no exit; any other exception exits,
			// showing its message.
			logger.error("LKTHR02: " + LogUtils.getExceptionMessage(e));
		} catch (Exception e) {
			logger.error(LogUtils.getExceptionMessage(e));
			showMessageAndExit(e.getMessage());
		}
	}

	public void checkMachinePermission() throws Exception {
		// Compares the disk serial read by `DiskInfo` with the serial stored in the key; on
		// mismatch it logs both values and throws.
		if (!DiskInfo.getNumeroSerialHD().equals(iofnavche.getNumeroSerieHD())) {
			logger.error("Máquina inválida-> HD: " + DiskInfo.getNumeroSerialHD() + " - Chave: " + iofnavche.getNumeroSerieHD());
			throw new InvalidMachineException(I18NUtils.getString(I18N_A_M.COMPUTER_NOT_ALLOWED_TO_RUN_SIGMA_PROCESSOR));
		}
	}

	private void showMessageAndExit(String msg) {
		try {
			// Builds `msg /time:0 <user> "<msg>"` from the current OS user name. The process is
			// not waited on, and any exec failure is ignored.
			String command = "msg /time:0 " + System.getProperty("user.name") + " \"" + msg + "\"";
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			//do nothing
		} finally {
			// Runs whether or not the command could be started.
			SystemUtils.exitApplication();
		}
	}

	/**
	 * Borrows a connection and a central DAO, returns 0 on any failure, closes the connection, and
	 * hands the DAO back to the pool in finally. The next two counters follow the same pattern.
	 */
	public int getAllNumCentraisAtivas() {

		Connection con = null;
		int n = 0;
		ICentralDAO dao = null;

		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowCentralDAO(con);

			n = dao.getAllNumActiveCentrals();

		} catch (Exception e) {
			logger.error("LKTHR05: " + LogUtils.getExceptionMessage(e));
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
				}
			}
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
		}

		return n;

	}

	/**
	 * Same pattern as `getAllNumCentraisAtivas`, but uses `getNumActiveCentrals`.
	 */
	public int getNumCentraisAtivas() {

		Connection con = null;
		int n = 0;
		ICentralDAO dao = null;

		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowCentralDAO(con);

			n = dao.getNumActiveCentrals();

		} catch (Exception e) {
			logger.error("LKTHR05: " + LogUtils.getExceptionMessage(e));
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
				}
			}
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
		}

		return n;

	}

	/**
	 * Same pattern, counting through `getNumActiveKiperCentrals` and logging under `LKTHR07`.
	 */
	public int getNumCentraisKiperAtivas() {

		Connection con = null;
		int n = 0;
		ICentralDAO dao = null;

		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowCentralDAO(con);

			n = dao.getNumActiveKiperCentrals();

		} catch (Exception e) {
			logger.error("LKTHR07: " + LogUtils.getExceptionMessage(e));
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
				}
			}
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
		}

		return n;

	}

	/**
	 * Returns early for an `Iofnavche3` key whose `getAlarm` is explicitly false. For any other
	 * non-`Iofnavche3` key the active count stays 0, so the limit is never exceeded. A missing key
	 * takes its limit from `ClienteDao`.
	 */
	public void checkActiveCentrals() {

		int centraisAtivas, centraisLicenca;
		centraisAtivas = centraisLicenca = 0;

		try {

			Iofnavche iofnavche = loadIofnavche();

			if (iofnavche != null) {
				if (iofnavche instanceof Iofnavche3) {
					Iofnavche3 i3 = (Iofnavche3) iofnavche;
					if (i3.getAlarm() != null) {
						if (!i3.getAlarm()) {
							return;
						}
					}
					// With no module-specific account limit, all active centrals count against the
					// general limit; otherwise only the narrower `getNumActiveCentrals` count
					// does.
					if (i3.getNumContasKiper() == null) {
						centraisAtivas = getAllNumCentraisAtivas();
					} else {
						centraisAtivas = getNumCentraisAtivas();
					}
				}
				centraisLicenca = iofnavche.getNumContasLiberadas();
			} else {
				centraisLicenca = ClienteDao.getContasLiberadas();
				centraisAtivas = getAllNumCentraisAtivas();
			}

		} catch (Exception e) {
			// On failure the counts keep whatever was assigned before the error, starting from 0
			// for both.
			logger.error(LogUtils.getExceptionMessage(e));
		}

		// The limit is strict: 50 active against 50 licensed passes, while 51 shows the dialog and
		// exits.
		if (centraisAtivas > centraisLicenca) {
			String msg = I18NUtils.getString(I18N_N_Z.THE_NUMBER_OF_ACTIVE_ACCOUNTS_EXCEEDED_THE_ALLOWED_LIMIT_FULL, centraisAtivas, centraisLicenca);
			JOptionPane.showMessageDialog(((MainUI) this.toUpdate.getMainUI()), msg, I18NUtils.getString(I18N_N_Z.THE_NUMBER_OF_ACTIVE_ACCOUNTS_EXCEEDED_THE_ALLOWED_LIMIT), JOptionPane.ERROR_MESSAGE);

			logger.error("LKTHR06 : Número de contas ativas ultrapassou o máximo permitido.");
			SystemUtils.exitApplication();
		}
	}

	/**
	 * Applies only to `Iofnavche3` keys with a non-null `getNumContasKiper`. Their active count is
	 * taken only when `isKiper` is true; otherwise it stays 0 and cannot exceed the limit.
	 */
	public void checkActiveKiperCentrals() {

		int centraisAtivas;
		Integer centraisLicenca;
		// An Integer, so the null limit can be detected and returned on before the unboxing
		// comparison below.
		centraisAtivas = centraisLicenca = 0;

		try {

			Iofnavche iofnavche = loadIofnavche();

			if (iofnavche != null) {
				if (!(iofnavche instanceof Iofnavche3)) {
					return;
				}

				Iofnavche3 i3 = (Iofnavche3) iofnavche;

				centraisLicenca = i3.getNumContasKiper();

				if (centraisLicenca == null) {
					return;
				}

				if (i3.isKiper() != null && i3.isKiper()) {
					centraisAtivas = getNumCentraisKiperAtivas();
				}

			} else {
				// A missing key falls back to the same limit and count that `checkActiveCentrals`
				// uses.
				centraisLicenca = ClienteDao.getContasLiberadas();
				centraisAtivas = getAllNumCentraisAtivas();
			}

		} catch (Exception e) {
			logger.error(LogUtils.getExceptionMessage(e));
		}

		if (centraisAtivas > centraisLicenca) {
			String msg = I18NUtils.getString("THE_NUMBER_OF_ACTIVE_KIPER_ACCOUNTS_EXCEEDED_THE_ALLOWED_LIMIT_FULL", centraisAtivas, centraisLicenca);
			JOptionPane.showMessageDialog((MainUI) this.toUpdate.getMainUI(), msg, I18NUtils.getString(I18N_A_M.ERRO), JOptionPane.ERROR_MESSAGE);
			logger.error("LKTHR08 : Número de contas Kiper ativas ultrapassou o máximo permitido.");
			SystemUtils.exitApplication();
		}
	}
}
