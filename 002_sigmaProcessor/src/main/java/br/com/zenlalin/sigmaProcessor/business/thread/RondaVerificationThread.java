/*
 * Every 60 seconds this thread reads the processor settings, and when they exist and allow
 * verifications it calls adjustFields and then verifyRondaFailures with MainUI.getTo(). Exceptions
 * are logged and the loop continues; only an Error ends the thread.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.RondaFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.view.MainUI;

import org.apache.log4j.Logger;

public class RondaVerificationThread extends Thread {
	Logger logger = Logger.getLogger(LogUtils.class);
	RondaFacade facade;

	public RondaVerificationThread() {
		this.setName(this.getClass().getName());
		facade = new RondaFacade();
	}

	@Override
	public void run() {

		try {
			while (true) {
				try {
					Settings settings = ProcessorSettingsThread
							.getProcessorSettings();

					// A null settings object skips the facade calls for this pass without raising
					// an error.
					if (settings != null&& settings.isExecuteVerifications()) {
						facade.adjustFields();
						facade.verifyRondaFailures(MainUI.getTo());
					}

					// An interruption during this sleep is caught below as an exception, and the
					// loop goes on.
					sleep(60000);

				} catch (Exception e) {
					logger.error("RondaVerificationThread.run 1: "  + LogUtils.getExceptionMessage(e));
				}
			}
		} catch (Error t) {
			logger.error("RondaVerificationThread.run 2: "  + t.getMessage());
		}
	}
}
