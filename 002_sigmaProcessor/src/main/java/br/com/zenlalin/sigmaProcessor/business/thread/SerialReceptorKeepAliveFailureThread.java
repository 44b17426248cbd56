/*
 * Runs an endless loop that, once a second, asks a ReceptorFacade borrowed from FacadePool to
 * handle keep-alive failures for the TOUpdateInterface given at construction.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class SerialReceptorKeepAliveFailureThread extends Thread {

	Logger logger = Logger.getLogger(LogUtils.class);

	TOUpdateInterface to;

	public SerialReceptorKeepAliveFailureThread(TOUpdateInterface to) {
		super();
		this.to = to;
	}

	public void run() {
		ReceptorFacade facade = null;
		try {
			// The facade is borrowed once and kept for the thread's whole life; the finally block
			// returns it only after an Error escapes the loop.
			facade = FacadePool.getInstance().borrowReceptorFacade();
			while (true) {
				try {
					sleep(1000);
					facade.handleKeepAliveFailuredReceptors(to);
				} catch (Exception e) {
					// Exceptions are logged and the loop continues, so one failed pass does not
					// end the thread.
					logger.error("SRTHR01" + e.getMessage());
				}
			}

		} catch (Error e) {
			logger.error("SRTHR02" + e.getMessage());
		} finally {
			FacadePool.getInstance().returnFacade(facade);
		}
	}
}
