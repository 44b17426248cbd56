/*
 * Maintains and checks the ronda schedule of monitored zones over a Sigma database connection.
 * adjustFields runs four timing adjustments in one transaction. verifyRondaFailures reads the
 * zones whose ronda failed and decides, for each zone, whether a ronda was due on that weekday or
 * holiday. For each zone that was due, it queues an X7 event built by generateX7, flags the zone
 * and reports the event to the caller. Both public methods log their errors instead of throwing,
 * and they return the borrowed DAOs and close the connection in finally.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Zona;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAlarmScheduleDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class RondaFacade.
 */
public class RondaFacade extends Facade {

	Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Adjust fields.
	 */
	public void adjustFields() {
		Connection con = null;
		ICentralDAO dao = null;
		try {
			// All four adjustments share this connection, so the single commit applies them
			// together and an SQLException rolls all of them back. Any other exception is only
			// logged before the connection is closed.
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowCentralDAO(con);
			dao.adjustRondaFailureGenerationTimeBiggerThan20Days();
			dao.adjustRondaFailureGenerationTime();
			dao.adjustRondaReceptionTimeBiggerThan20Days();
			dao.adjustRondaReceptionTime();
			con.commit();
		} catch (SQLException e) {
			if (con != null) {
				try {
					con.rollback();
				} catch (SQLException e1) {
					/* Ignore */
				}
			}
			logger.error("RondaFacade.adjustFields 1: " + e.getMessage());
		} catch (Exception e) {
			logger.error("RondaFacade.adjustFields 2: " + e.getMessage());
		} finally {
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					/* Ignore */
				}
			}
		}
	}

	/**
	 * Verify ronda failures.
	 *
	 * @param to
	 *            receives the keep-alive messages for each generated event
	 */
	public void verifyRondaFailures(TOUpdateInterface to) {
		Connection con = null;
		ICentralDAO dao = null;
		List<Zona> list = null;
		IReceptedDataDAO rdDao = null;
		ICentralDAO centralDAO = null;
		IAlarmScheduleDAO asDao = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowCentralDAO(con);
			rdDao = DAOPool.getInstance().borrowReceptedDataDAO(con);
			centralDAO = DAOPool.getInstance().borrowCentralDAO(con);
			asDao = DAOPool.getInstance().borrowAlarmScheduleDAO(con);
			SigmaSettings sigmaSettings = SigmaSettingsThread.getSigmaSettings();
			// When X7 control is off in the current Sigma settings, no zone is read and no commit
			// is issued.
			if (sigmaSettings.isX7Controled()) {
				list = dao.getRondaFailures();
				Event ev;
				for (Zona z : list) {
					Calendar c = new GregorianCalendar();
					// The weekday comes from the time the DAO reports for the customer's central,
					// not from the local clock, and that same instant becomes the event's
					// reception time.
					c.setTime(centralDAO.getTimeCentral(z.getIdCustomer()));
					// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so pos indexes the
					// ronda days string from 0 to 6; a Wednesday (4) checks charAt(3). A holiday
					// overrides this with index 7, so that string needs eight characters.
					int pos = c.get(Calendar.DAY_OF_WEEK) - 1;
					// Holidays use the eighth position of the ronda days
					if (!z.isIgnoreHolidays() && asDao.isHoliday(c, z.getIdCity(), z.getIdState())) {
						pos = 7;
					}
					// Only a '1' at that position means the ronda was due, so a failure on a day
					// marked '0' produces nothing. A due zone gets its event inserted and its X7
					// flag set, then the global counter and the caller's message are updated.
					if (pos > -1 && z.getRondaDays().charAt(pos) == '1') {
						ev = generateX7(z);
						ev.setReceptionTime(c.getTime());
						rdDao.insertEventToProcess(ev);
						centralDAO.updateEmitidoX7(z.getId(), z.getIdCustomer());
						SerialPortListener.incrementGeneratedEventsCounter();
						to.addMessageKeepAlive(I18NUtils.getString(
								I18N_A_M.AN_X_EVENT_WAS_GENERATED_FOR_ACCOUNT_COMPANY_ZONE,
								"X7 ( " + I18NUtils.getString(I18N_N_Z.PATROL_EVENT_FAILURE) + ")", z.getIdCentral(),
								z.getIdCompany(), z.getIdEvent()));
					}
				}
				// One commit covers every zone, so an SQLException on any zone rolls back the
				// events and flags already written in this run.
				con.commit();
			}
		} catch (SQLException e) {
			if (con != null) {
				try {
					con.rollback();
				} catch (SQLException e1) {
					/* Ignore */
				}
			}
			logger.error("RondaFacade.verifyRondaFailures 1: " + e.getMessage());
		} catch (Exception e) {
			logger.error("RondaFacade.verifyRondaFailures 2: " + e.getMessage());
		} finally {
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
			if (rdDao != null) {
				DAOPool.getInstance().returnDAO(rdDao);
			}
			if (centralDAO != null) {
				DAOPool.getInstance().returnDAO(centralDAO);
			}
			if (asDao != null) {
				DAOPool.getInstance().returnDAO(asDao);
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					/* Ignore */
				}
			}
		}
	}

	/**
	 * Generate x7.
	 *
	 * @param z
	 *            the zone that missed its ronda
	 * @return the event
	 */
	private Event generateX7(Zona z) {
		// The event carries the zone's company, central, customer and partition, with the zone's
		// event id as auxiliary text. It also gets the X7 code from the event itself, the fixed
		// port 99, and the automatic-generation receptor name and reception type.
		Event ev = new ContactIdEvent();
		ev.setIdCompany(z.getIdCompany());
		ev.setEventCode(ev.getX7());
		ev.setIdCentral(z.getIdCentral());
		ev.setIdCustomer(z.getIdCustomer());
		ev.setAuxiliary(z.getIdEvent().toString());
		ev.setPartition(z.getPartition());
		ev.setPort(99);
		ev.setReceptorType(Enumeration.ReceptorType.SURGARD);
		ev.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
		ev.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);
		return ev;
	}
}
