/*
 * Loops forever, once every 60 seconds, running operational-failure processing whenever the cached
 * processor settings enable it. An exception in one pass is logged and the loop goes on. An Error
 * ends the loop and the thread after it is logged.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.OperationalFailureFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class OperationalFailureThread
    extends Thread {

    Logger logger = Logger.getLogger(LogUtils.class);

    @Override
    public void run() {

        // A single facade is reused for every pass.
        OperationalFailureFacade facade = new OperationalFailureFacade();

        try {

            while (true) {

                try {

                    // Reads the shared cache; if settings were never loaded this is null, and the
                    // resulting exception is caught below, so the pass is skipped.
                    Settings settings = ProcessorSettingsThread.getProcessorSettings();

                    if (settings.isOperationalFailureEnabled()) {
                        facade.processOperationalFailures();
                    }

                } catch (Exception e) {
                    logger.error("OFTHR02: " + e.getMessage());
                }

                // The sleep is kept apart from the work so that a failed pass still waits 60
                // seconds before retrying.
                try {
                    sleep(60000L);
                } catch (InterruptedException e) {
                    logger.error("OFTHR02: " + e.getMessage());
                }

            }

        } catch (Error e) {
            // Only an Error escaping the inner catches reaches here, and it ends the thread.
            logger.error("OFTHR03: " + e.getMessage());
        }

    }

}
