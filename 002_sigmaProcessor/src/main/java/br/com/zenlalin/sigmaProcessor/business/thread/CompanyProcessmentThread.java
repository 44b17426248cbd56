/*
 * Processes the received events of one company, or the events with no company when idCompany is
 * null, in a loop that wakes every second. Each pass fetches pending events through
 * ProcessmentFacade. When the processor settings allow it, each event gets up to three attempts,
 * events that still fail are recorded as discarded, and the batch is then deleted from the
 * received queue. SQL and other exceptions are logged and the loop goes on; an Error ends the
 * thread, shows a dialog and exits the application.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.facade.EventInsertionFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ProcessmentFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.exception.CUCNotFoundException;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IEventDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.SystemUtils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class CompanyProcessmentThread extends Thread {
	private static final Logger LOGGER = Logger.getLogger(LogUtils.class);
	private final EventInsertionFacade eventInsertionFacade;
	private final TOUpdateInterface to;
	private final boolean uraEnabled;
	private final Long idCompany;
	/**
	 * Holds only idCompany, or nothing for the null company, and is passed to processEvent with
	 * every event.
	 */
	private final List<Long> companiesIds = new ArrayList<>();

	public CompanyProcessmentThread(TOUpdateInterface to, boolean uraEnabled, Long idCompany,
			EventInsertionFacade eventInsertionFacade) {
		this.uraEnabled = uraEnabled;
		this.to = to;
		this.idCompany = idCompany;
		this.eventInsertionFacade = eventInsertionFacade;
		if (idCompany != null) {
			companiesIds.add(idCompany);
		}
		this.setName("Company: " + idCompany);
	}

	@Override
	public void run() {
		try {
			ProcessmentFacade facade = new ProcessmentFacade(to, uraEnabled, eventInsertionFacade);
			List<Event> events;
			boolean success = false;
			int count = 0;
			while (true) {
				try {
					sleep(1000);
					Settings settings = ProcessorSettingsThread.getProcessorSettings();
					// Events are fetched even when processing is disabled; they are then only
					// counted in the log and stay queued, because the delete happens inside the
					// enabled branch.
					events = facade.getReceivedEvents(this.idCompany);
					if (events.size() > 0) {
						LOGGER.info("PROCESSING " + events.size() + " event(s) for company " + this.idCompany);
					}
					if (settings.isProcessEventsEnabled()) {
						int handled = 0;
						for (Event ev : events) {
							try {
								// count and success carry over between events and are reset after
								// each one, so every event gets its own three attempts. For
								// example, two failures followed by a success cost 2 × 250 ms of
								// pauses.
								while (count < 3 && !success) {
									success = facade.processEvent(ev, companiesIds);
									if (!success) {
										count++;
										sleep(250);
									}
								}
								count = 0;
								if (!success) {
									LOGGER.error("PCTHR03: EV=" + ev.getEventCode() + " ID_CENTRAL= "
											+ ev.getIdCentral() + " AUX=" + ev.getAuxiliary() + " CD_EMPRESA = "
											+ ev.getIdCompany());
									// The discarded copy is written before the batch delete below,
									// so a failed event is kept in the discarded table rather than
									// lost.
									this.discardEvent(ev);
								}
								success = false;
							} catch (CUCNotFoundException e) {
								String msg = "Não foi possível encontrar a CUC de evento não definido (XXX). Descartando evento.";
								to.addMessageReceptedData(msg);
								LOGGER.error(msg);
								discardEvent(ev);
							} catch (Exception e) {
								if (handled > 0)
									facade.deleteReceivedEvents(events.subList(0, handled));
								throw e;
							}
							handled++;
						}
						// The whole batch is deleted here, discarded events included. An exception
						// other than CUCNotFoundException deletes only the events before it, so the
						// rest are fetched again on the next pass.
						if (events.size() > 0)
							facade.deleteReceivedEvents(events);
					}
				} catch (SQLException e) {
					to.addMessageKeepAlive(
							"ERRO AO PROCESSAR EVENTO. " + "Falha de comunicação com o banco de dados.");
					LOGGER.error("PCTHR01: " + LogUtils.getExceptionMessage(e));
				} catch (Exception e) {
					LOGGER.error("PCTHR02: " + LogUtils.getExceptionMessage(e));
				}
			}
		} catch (Error e) {
			// Only Errors reach this point, since every Exception is caught inside the loop; the
			// thread cannot recover, so the whole application shuts down.
			String msg = I18NUtils.getString(I18N_N_Z.UNABLE_TO_PROCESS_EVENT_COLON) + e.getMessage() + ".\n"
					+ I18NUtils.getString(I18N_N_Z.THE_SYSTEM_WILL_SHUTDOWN);
			LOGGER.fatal("PCTHR01: Finalizando thread de processamento");
			LOGGER.fatal("PCTHR01: " + msg);
			LOGGER.fatal(LogUtils.getExceptionMessage(e));
			this.to.showMessageDialogNoThread(I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR), msg,
					JOptionPane.ERROR_MESSAGE);
			SystemUtils.exitApplication();
		}
	}

	private void discardEvent(Event event) {
		try {
			// try-with-resources closes the connection and the DAO, and the insert is committed
			// explicitly. Any failure is only logged, so processing continues.
			try (Connection con = DataBaseConnectionPool.getSigmaConnection();
					IEventDAO dao = DAOPool.getInstance().borrowEventDAO(con)) {
				dao.insertDicartedEvent(event);
				con.commit();
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}
}
