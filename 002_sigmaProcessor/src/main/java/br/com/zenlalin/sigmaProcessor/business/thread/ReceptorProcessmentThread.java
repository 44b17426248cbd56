package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.facade.EventInsertionFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ProcessmentFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptorShort;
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

/**
 * 
 * This class is responsible for processing the events belonging to a receptor.
 * 
 *
 */
public class ReceptorProcessmentThread
    extends Thread {

    /** Logger */
    private static final Logger logger = Logger.getLogger(LogUtils.class);

    /**
     * Replaced as a whole from the manager thread and read on each processEvent call.
     */
    private List<Long> companiesIds = new ArrayList<Long>();

    /** Facade to insert receipts into database */
    private final EventInsertionFacade eventInsertionFacade;

    /** Receptor that originated the events that will be processed */
    private final ReceptorShort receptor;

    /** Interface to add messages from processing thread */
    private final TOUpdateInterface to;

    /** Flag to determine whether URA is enabled or not. */
    private final boolean uraEnabled;

    /** Flag to determine if the processing thread is running. */
    private boolean running;

    /**
     * 
     * Creates a processment thread for a receptor.
     * 
     * @param to
     *            to update interface where the thread will write messages.
     * @param uraEnabled
     *            flag telling whether URA is enabled or not.
     * @param receptor
     *            receptor that originated the events.
     * @param eventInsertionFacade
     *            facade to insert receipts into processor.
     */
    public ReceptorProcessmentThread(final TOUpdateInterface to, final boolean uraEnabled,
                                     final ReceptorShort receptor,
                                     final EventInsertionFacade eventInsertionFacade) {

        this.uraEnabled = uraEnabled;
        this.to = to;
        this.eventInsertionFacade = eventInsertionFacade;

        this.receptor = receptor;
        // A null receptor yields an empty company list and leaves the default thread name.
        this.companiesIds = receptor == null ? new ArrayList<Long>() : receptor.getCompanies();

        this.running = true;

        if (receptor != null) {
            this.setName(receptor.getReceptorTable() + ": " + receptor.getId() + " port: " +
                         receptor.getPort());
        }

    }

    /**
     * Every second this fetches unprocessed events, tries each one up to 3 times 250 ms apart,
     * discards those that still fail, and then deletes the batch. An Error shows a dialog and
     * exits the application.
     */
    @Override
    public void run() {

        try {

            // header de processamento
            final ProcessmentFacade facade = new ProcessmentFacade(to, uraEnabled,
                                                                   eventInsertionFacade);

            // controla quantas vezes o evento foi processado, para não processar
            // eventos que por ventura apresentem erro
            int count = 0;
            // Reset after every event, so each event starts with its own 3 attempts.
            boolean success = false;

            while (running) {

                try {

                    sleep(1000L);

                    final Settings settings = ProcessorSettingsThread.getProcessorSettings();

                    // recebe todos os eventos não processados
                    final List<Event> events = facade.getReceivedEvents(receptor);

                    if (events.size() > 0) {

                        logger.info("PROCESSING " +
                                    events.size() +
                                    " event(s) for receptor " +
                                    (receptor == null ? null : receptor.getId() +
                                                               " " +
                                                               receptor.getReceptorTable().getTable()));
                    }

                    // verifica a configuração de desativação do processamento de
                    // eventos
                    if (settings.isProcessEventsEnabled()) {

                        // processamento dos eventos recebidos
                        for (Event ev : events) {

                            // A missing CUC discards the event at once, without retries.
                            try {

                                // processA o evento
                                while (count < 3 && !success) {

                                    // Results false, false, true succeed on the third try. Three
                                    // falses leave count at 3 and send the event to discard.
                                    success = facade.processEvent(ev, companiesIds);

                                    if (!success) {
                                        count++;
                                        sleep(250);
                                    }

                                }
                                // se conseguiu processar ele sai do loop e processa o
                                // proximo
                                count = 0;
                                // se ocorreu falha descarta o evento
                                if (!success) {
                                    logger.error("PCTHR03: EV=" + ev.getEventCode() +
                                                 " ID_CENTRAL= " + ev.getIdCentral() +
                                                 " AUX=" + ev.getAuxiliary() +
                                                 " CD_EMPRESA = " + ev.getIdCompany());
                                    // The discarded copy is stored separately, and the batch
                                    // delete below still removes the event from the received
                                    // events.
                                    discardEvent(ev);
                                }

                                // reseta a variavel de sucesso para a proxima iteração
                                // do for
                                success = false;

                            } catch (CUCNotFoundException e) {

                                final String msg = "Não foi possível encontrar a CUC de evento não definido (XXX). Descartando evento.";
                                to.addMessageReceptedData(msg);
                                logger.error(msg);

                                discardEvent(ev);

                            }

                        }

                        // deleta eventos recebidos
                        if (events.size() > 0) {

                            // Deletes every fetched event, discarded ones included. When
                            // processing is disabled nothing is deleted, so the events stay queued
                            // for a later pass.
                            facade.deleteReceivedEvents(events);

                        }

                    }

                } catch (SQLException e) {

                    // The loop keeps running, so the same events are fetched again on the next
                    // cycle.
                    to.addMessageKeepAlive("ERRO AO PROCESSAR EVENTO. Falha de comunicação com o banco de dados.");
                    logger.error("PCTHR01: " + LogUtils.getExceptionMessage(e));

                } catch (Exception e) {

                    logger.error("PCTHR02: " + LogUtils.getExceptionMessage(e));

                }

            }

        } catch (Error e) {

            // fecha o programa.
            final String msg = I18NUtils.getString(I18N_N_Z.UNABLE_TO_PROCESS_EVENT_COLON) +
                               e.getMessage() + ".\n" +
                               I18NUtils.getString(I18N_N_Z.THE_SYSTEM_WILL_SHUTDOWN);

            logger.fatal("PCTHR01: Finalizando thread de processamento");
            logger.fatal("PCTHR01: " + msg);
            logger.fatal(LogUtils.getExceptionMessage(e));

            to.showMessageDialogNoThread(I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR), msg,
                                         JOptionPane.ERROR_MESSAGE);

            SystemUtils.exitApplication();
        }

    }

    /**
     * 
     * Discards an event.
     * 
     * @param event
     *            event that will be discarded.
     */
    private void discardEvent(final Event event) {

        // Uses its own connection with an explicit commit. The DAO is returned and the connection
        // closed in every case, and failures are only logged.
        IEventDAO dao = null;
        Connection con = null;

        try {

            con = DataBaseConnectionPool.getSigmaConnection();
            dao = DAOPool.getInstance().borrowEventDAO(con);

            dao.insertDicartedEvent(event);

            con.commit();

        } catch (Exception ex) {

            logger.error("ProcessmentFacade.discardEvent: " + LogUtils.getExceptionMessage(ex));

        } finally {

            if (dao != null) {
                DAOPool.getInstance().returnDAO(dao);
            }

            if (con != null) {

                try {
                    con.close();
                } catch (Exception e2) {
                }

            }

        }

    }

    public void updateCompaniesIds(final List<Long> companiesIds) {
        this.companiesIds = companiesIds;
    }

    public List<Long> getCompaniesIds() {
        return companiesIds;
    }

    /**
     * run() leaves its loop only after the current cycle completes.
     */
    public void stopThread() {
        this.running = false;
    }

    /**
     * @return ReceptorShort
     */
    public ReceptorShort getReceptor() {
        return receptor;
    }

}
