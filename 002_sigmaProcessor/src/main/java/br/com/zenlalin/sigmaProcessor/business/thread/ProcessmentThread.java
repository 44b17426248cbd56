/*
 * Polls stored received events for the company given in idCompany, which may be null, once a
 * second, and processes them through ProcessmentFacade while the settings allow it. Each event
 * gets up to three processing attempts, 250 ms apart. An event that never succeeds, or whose CUC
 * cannot be found, is recorded as discarded through its own pooled connection and DAO.
 * SQLException and other exceptions end only the current cycle. An Error reaching the outer catch
 * shows a dialog and exits the application.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.facade.EventInsertionFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ProcessmentFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SettingsFacade;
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
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Thread criada para fazer o processamento dos eventos gravados temporariamente.
 * 
 */
public class ProcessmentThread extends Thread {

    Logger logger = Logger.getLogger(LogUtils.class);

    TOUpdateInterface to;

    private boolean uraEnabled;

    private Long idCompany;
    
    EventInsertionFacade eventInsertionFacade;

    public ProcessmentThread(TOUpdateInterface to, boolean uraEnabled, Long idCompany, EventInsertionFacade insertionFacade) {
        this.uraEnabled = uraEnabled;
        this.to = to;
        this.idCompany = idCompany;
        this.eventInsertionFacade = insertionFacade;
    }

    @Override
    public void run() {

        try {
            ProcessmentFacade facade = new ProcessmentFacade(to, uraEnabled, eventInsertionFacade);
            // Retry state shared by every event of a batch. The normal path resets it to false and
            // 0 after each event.
            boolean eventoProcessado = false;
            int numeroTentativas = 0;
            SettingsFacade settingsFacade = new SettingsFacade();

            while (true) {

                try {
                    sleep(1000);

                    // Settings are read again each cycle, so switching processing off takes effect
                    // within about a second. Events are still fetched and counted in the log.
                    Settings settings = settingsFacade.getSettings();
                    List<Event> receivedEvents = facade.getReceivedEvents(idCompany);
                    if (receivedEvents.size() > 0) {
                        logger.info("PROCESSING " + receivedEvents.size() + " for company " + idCompany);
                    }

                    // When processing is disabled, nothing is deleted, so the same events are
                    // fetched again on the next cycle.
                    if (settings.isProcessEventsEnabled()) {

                        // Counts events finished in this batch, including discarded ones. Only the
                        // unexpected-exception path below reads it.
                        int handled = 0;
                        for (Event evento : receivedEvents) {

                            try {

                                // Trace: two failures then a success give counts 0, 1, 2 and three
                                // calls to processEvent. Three failures leave the count at 3 with
                                // 750 ms of pauses, and the event is discarded.
                                while (numeroTentativas < 3 && !eventoProcessado) {
                                    // A company-bound thread passes its own id as a one-element
                                    // list. The thread with a null idCompany passes an empty list.
                                    eventoProcessado = facade.processEvent(evento, idCompany != null ? Collections.singletonList(idCompany) : Collections.<Long>emptyList());

                                    if (!eventoProcessado) {
                                        numeroTentativas++;
                                        sleep(250);
                                    }
                                }

                                if (!eventoProcessado) {

                                    logger.error("PCTHR03: EV=" + evento.getEventCode() + " ID_CENTRAL= " + evento.getIdCentral() + " AUX="
                                            + evento.getAuxiliary() + " CD_EMPRESA = " + evento.getIdCompany());

                                    discardEvent(evento);
                                }

                                eventoProcessado = false;
                                numeroTentativas = 0;

                            } catch (CUCNotFoundException ex) {
                                // A missing CUC is not retried. The event is discarded at once,
                                // and the message is sent to the transfer object as well as
                                // logged.
                                String msg = "Não foi possível encontrar a CUC de evento não definido (XXX). Descartando evento.";
                                to.addMessageReceptedData(msg);
                                logger.error(msg);
                                discardEvent(evento);
                            } catch (Exception ex) {
                                if (handled > 0) {
                                    facade.deleteReceivedEvents(receivedEvents.subList(0, handled));
                                }
                                // The rethrown exception is caught by the per-cycle handlers
                                // below, so the thread keeps running and fetches the remaining
                                // events again.
                                throw ex;
                            }
                            handled++;
                        }

                        // The whole batch is deleted, processed and discarded alike. An exception
                        // while processing an event deletes only the events before it, so the rest
                        // are fetched again.
                        if (receivedEvents.size() > 0) {
                            facade.deleteReceivedEvents(receivedEvents);
                        }
                    }

                } catch (SQLException sqlEx) {
                    // A database failure is shown on the keep-alive display as well as logged. The
                    // next cycle starts after the usual one-second sleep.
                    to.addMessageKeepAlive("ERRO AO PROCESSAR EVENTO. Falha de comunicação com o banco de dados.");
                    logger.error("PCTHR01: " + LogUtils.getExceptionMessage(sqlEx));
                } catch (Exception ex) {
                    logger.error("PCTHR02: " + LogUtils.getExceptionMessage(ex));
                }
            }

        } catch (Error e) {
            // Only an Error gets past the per-cycle catches. It stops event processing for the
            // whole application, not just for this company.
            String msg = I18NUtils.getString(I18N_N_Z.UNABLE_TO_PROCESS_EVENT_COLON) + e.getMessage() + ".\n"
                    + I18NUtils.getString(I18N_N_Z.THE_SYSTEM_WILL_SHUTDOWN);
            logger.fatal("PCTHR01: Finalizando thread de processamento");
            logger.fatal("PCTHR01: " + msg);
            logger.fatal(LogUtils.getExceptionMessage(e));
            to.showMessageDialogNoThread(I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR), msg, JOptionPane.ERROR_MESSAGE);
            SystemUtils.exitApplication();
        }
    }

    /**
     * Grava o evento como descartado no banco de dados.
     */
    private void discardEvent(Event evento) {

        // Borrows a connection and a pooled event DAO, inserts the event as discarded and commits.
        // Any failure is only logged, so the caller carries on and the event is still deleted with
        // its batch.
        Connection connection = null;
        IEventDAO eventoDAO = null;

        try {
            connection = DataBaseConnectionPool.getSigmaConnection();
            eventoDAO = DAOPool.getInstance().borrowEventDAO(connection);
            eventoDAO.insertDicartedEvent(evento);
            connection.commit();

        } catch (Exception e) {
            logger.error("ProcessmentFacade.discardEvent: " + LogUtils.getExceptionMessage(e));
        } finally {
            // Null checks cover a failure before borrowing. The DAO goes back to the pool and the
            // connection is closed whenever they were obtained.
            if (eventoDAO != null) {
                DAOPool.getInstance().returnDAO(eventoDAO);
            }

            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
