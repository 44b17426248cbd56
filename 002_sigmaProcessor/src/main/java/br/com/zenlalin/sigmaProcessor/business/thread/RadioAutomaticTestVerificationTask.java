/*
 * Timer task that, when the SIGMA settings enable the automatic radio test, first adjusts the
 * radio test dates and then checks for test failures. Any exception is logged inside the task.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.RadioAutomaticTestFacade;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.util.TimerTask;

public class RadioAutomaticTestVerificationTask
    extends TimerTask {

    RadioAutomaticTestFacade facade = new RadioAutomaticTestFacade();

    @Override
    public void run() {

        try {

            if (SigmaSettingsThread.getSigmaSettings().isRadioAutomaticTestEnabled()) {

                facade.adjustRadioAutomaticTestDates();
                facade.verifyRadioAutomaticTestFailures();

            }

        } catch (Exception e) {

            // Catching here stops an exception from leaving run, which would cancel the Timer that
            // schedules this task.
            LogUtils.logException(e);

        }

    }

}
