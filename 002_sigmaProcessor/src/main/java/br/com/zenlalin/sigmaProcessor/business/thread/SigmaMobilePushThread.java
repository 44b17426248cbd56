/*
 * Polls MobilePushFacade for push notifications in an endless loop, pausing one second after each
 * successful pass.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.MobilePushFacade;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class SigmaMobilePushThread extends Thread {

	Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Each thread constructs its own facade instead of borrowing one from a pool.
	 */
	MobilePushFacade facade = new MobilePushFacade();

	public SigmaMobilePushThread() {
		this.setName(this.getClass().getName());
	}

	public void run() {

		while (true) {
			try {
				facade.handlePushNotifications();
				sleep(1 * 1000);
			} catch (Exception e) {
				logger.error("SigmaMobilePushThread.run: " + LogUtils.getExceptionMessage(e));
				try {
					// After an exception it waits one minute before retrying, and an interruption
					// during that wait is ignored.
					sleep(1 * 1000 * 60);
				} catch (Exception e2) {
				}
			}

		}
	}
}
