/*
 * Every 5 seconds, reads the receptors of one receptor table and starts a
 * ReceptorProcessmentThread for each receptor with no live thread. For live threads, it pushes
 * changed company lists. Threads are tracked in a map keyed by receptor id and are started or
 * checked 100 ms apart. stopReceptorThread removes a thread from the map and asks it to stop, and
 * updateReceptorCompaniesIds replaces the company list of a tracked thread.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.EventInsertionFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptorShort;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReceptorProcessingThreadManager
        extends Thread {

    private static final Logger logger = Logger.getLogger(LogUtils.class);

    public static final long NULL_RECEPTOR_IDENTIFIER = -1;

    /**
     * One entry per receptor id; starting a thread for an id replaces any older, dead thread
     * stored under it.
     */
    private final Map<Long, ReceptorProcessmentThread> receptorThreads = new HashMap<Long, ReceptorProcessmentThread>();

    private final EventInsertionFacade eventInsertionFacade;

    private final ReceptorFacade receptorFacade = new ReceptorFacade();

    private final ReceptorTable receptorTable;

    private final TOUpdateInterface to;

    private final boolean uraEnabled;

    public ReceptorProcessingThreadManager(final TOUpdateInterface to, final boolean uraEnabled,
                                           final ReceptorTable receptorTable,
                                           final EventInsertionFacade eventInsertionFacade) {
        this.to = to;
        this.uraEnabled = uraEnabled;
        this.receptorTable = receptorTable;
        this.eventInsertionFacade = eventInsertionFacade;
        // Names the thread after its class for logs and thread dumps.
        this.setName(this.getClass().getName());
    }

    @Override
    public void run() {

        while (true) {

            try {

                // Only receptors from the table given at construction are checked.
                List<ReceptorShort> receptors = receptorFacade.getAllReceptors(receptorTable);

                // verifica se alguma thread não foi iniciada para algum receptor novo
                startThreadForReceptors(receptors);

                // The wait happens both after a normal pass and in the catch below, so a failing
                // query retries every 5 seconds instead of looping without pause.
                waitForNextReceptorCheck();

            } catch (Exception e) {
                logger.error(LogUtils.getExceptionMessage(e));
                waitForNextReceptorCheck();
            }

        }

    }

    /**
     * An interruption during the wait is ignored and the next check follows at once.
     */
    private void waitForNextReceptorCheck() {
        // aguarda antes de verificar se existem novos receptores
        try {
            sleep(5000);
        } catch (Exception ex) {
        }
    }

    private void startReceptorProcessingThread(final ReceptorShort receptor) {

        final ReceptorProcessmentThread thread = new ReceptorProcessmentThread(to, uraEnabled,
                                                                               receptor,
                                                                               eventInsertionFacade);
        logger.info("Starting processing thread for receptorId: " + receptor.getId() +
                    ", type: " + receptorTable.getTable());
        // The thread is added to the map only after it starts, under the receptor's id.
        thread.start();
        receptorThreads.put(receptor.getId(), thread);

    }

    private void startThreadForReceptors(final List<ReceptorShort> receptors) {

        for (ReceptorShort receptor : receptors) {
            final ReceptorProcessmentThread thread = receptorThreads.get(receptor.getId());

            // A receptor is started if it has no entry or its thread has ended; this also restarts
            // a thread that died from an Error.
            if (thread == null || !thread.isAlive()) {
                startReceptorProcessingThread(receptor);
            } else if (thread.getCompaniesIds().size() != receptor.getCompanies().size() ||
                       !thread.getCompaniesIds().containsAll(receptor.getCompanies())) {
                // A change is detected by size or by missing ids. Example: thread [1, 2] and
                // receptor [1] differ by size; thread [1, 2] and receptor [2, 3] have equal sizes
                // but containsAll fails. Either case replaces the thread's list.
                updateReceptorCompaniesIds(receptor.getId(), receptor.getCompanies());
            }

            // Pauses 100 ms after each receptor, even when nothing was started.
            waitBeforeStartAnotherThread();

        }

    }

    /**
     * Removing first means the next pass starts a fresh thread if the receptor is still listed.
     * stopThread only clears the running flag, so the thread ends after its current iteration.
     */
    public void stopReceptorThread(final Long id) {
        final ReceptorProcessmentThread thread = receptorThreads.remove(id);
        if (thread != null) {
            thread.stopThread();
            final ReceptorShort receptor = thread.getReceptor();
            logger.info("Receptor id=" + id + " type=" +
                        (receptor != null ? receptor.getReceptorTable().getTable() : null) +
                        " stopped.");
        }
    }

    /**
     * Ignored for ids with no tracked thread; otherwise the thread gets this list reference as its
     * new company list.
     */
    public void updateReceptorCompaniesIds(final Long id, final List<Long> companiesIds) {

        final ReceptorProcessmentThread thread = this.receptorThreads.get(id);

        if (thread != null) {
            thread.updateCompaniesIds(companiesIds);
            logger.info("Receptor " + id + " update companies to: " +
                        Utils.arrayToString(companiesIds.toArray()));
        }

    }

    /**
     * An interruption cuts the pause short and is logged.
     */
    public void waitBeforeStartAnotherThread() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            LogUtils.logException(ex);
        }
    }

}
