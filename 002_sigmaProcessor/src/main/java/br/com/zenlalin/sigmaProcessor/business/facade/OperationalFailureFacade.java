/*
 * Mails an alert for each operational failure the event DAO reports. processOperationalFailures
 * does nothing unless the feature is enabled and a time limit is set. Otherwise it queries
 * failures using the current processor settings and sends one email per failure, synchronously, to
 * the three configured addresses. Errors are logged with OFFCD codes, and the connection and DAO
 * are released in the finally block.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.sigmaProcessor.business.pojo.OperationalFailure;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IEventDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.EMailUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

import org.apache.log4j.Logger;

public class OperationalFailureFacade extends Facade {

	/**
	 * Logs under the LogUtils category, as HttpFacade does.
	 */
	Logger logger = Logger.getLogger(LogUtils.class);

	public void processOperationalFailures() {

		IEventDAO dao = null;
		Connection con = null;

		try {

			Settings settings = ProcessorSettingsThread.getProcessorSettings();
			if (!settings.isOperationalFailureEnabled() ||
					settings.getTimeLimitOperationalFailure() == null) {

				return;
			}

			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowEventDAO(con);

			List<OperationalFailure> list = dao.getOperationalFailures(settings);

			if (list != null) {

				for (OperationalFailure of : list) {

					try {

						// The subject lists central id, event code and auxiliary, separated by two
						// spaces, two spaces and one space, then the reception time as dd/MM/yyyy
						// HH:mm:ss.
						String subject = "FALHA OPERACIONAL: " + of.getIdCentral() + "  "
								+ of.getEventCode() + "  "
								+ of.getAuxiliary() + " "
								+ DateUtils.dateToString(of.getEventReceptionTime(), "dd/MM/yyyy HH:mm:ss");

						// The email body is empty; all details are in the subject.
						String msg = "";

						EMailUtils emailUtils = new EMailUtils(msg,
								subject,
								null,
								settings.getFirstEmailOperationalFailure(),
								settings.getSecondEmailOperationalFailure(),
								settings.getThirdEmailOperationalFailure());

						emailUtils.sendEmail();

					}
					catch (AddressException e) {

						// An address or mail transport failure returns from the whole method, so
						// the remaining failures in this run are not mailed; the finally block
						// still releases resources.
						logger.error("OFFCD01: " + e.getMessage());

						return;
					}
					catch (MessagingException e) {

						logger.error("OFFCD01: " + e.getMessage());

						return;
					}
					catch (SQLException e) {

						// Other per-failure errors are logged, and the loop continues with the
						// next failure.
						logger.error("OFFCD03: " + e.getMessage());
					}
					catch (Exception e) {

						logger.error("OFFCD04: " + e.getMessage());
					}
				}
			}
		}
		catch (SQLException e) {

			logger.error("OFFCD05: " + e.getMessage());
		}
		catch (Exception e) {

			logger.error("OFFCD06: " + e.getMessage());
		}
		finally {

			// The connection is closed before the DAO goes back to the pool, and close errors are
			// ignored.
			if (con != null) {

				try{
					con.close();
				} catch (Exception e) {}
			}

			if (dao != null) {

				DAOPool.getInstance().returnDAO(dao);
			}
		}
	}
}
