/*
 * Runs a loop that, once a minute, asks the facade to adjust test fields and then check test
 * failures against MainUI.getTo(). It does this only while the processor settings exist and enable
 * verifications. Exceptions are logged and the loop continues; an Error ends the thread.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.AutomaticTestFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.view.MainUI;

import org.apache.log4j.Logger;

/**
 * Utilizada para verificar os testes automáticos e tomar as providências
 * necessárias.
 */
public class AutomaticTestVerificationThread extends Thread {

	Logger logger = Logger.getLogger(LogUtils.class);

	AutomaticTestFacade facade = new AutomaticTestFacade();

	public AutomaticTestVerificationThread() {
		setName(this.getClass().getName());
	}

	public void run() {
		try {
			while (true) {
				try {
					Settings settings = ProcessorSettingsThread
							.getProcessorSettings();
					// Null settings skip this round's checks but still wait for the next one.
					if ((settings != null)
							&& (settings.isExecuteVerifications())) {

						facade.adjustTestFields();
						facade.verifyTestFailures(MainUI.getTo());

					}
					// An exception thrown earlier in this round skips this wait, so the next round
					// starts at once.
					sleep(1000 * 60);
				} catch (Exception e) {
					logger.error("ATTHR01: " + e.getMessage());
				}
			}
		} catch (Error e) {
			logger.error("ATTHR02: " + e.getMessage());
		}
	}
}
