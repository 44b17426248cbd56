/*
 * Once a minute, this thread passes the shared TOUpdateInterface to a ReceptorFacade, which
 * handles receptors with event reception failures. The facade is borrowed from FacadePool once and
 * kept for the whole life of the thread. Exceptions are logged and the loop continues; an Error
 * ends it.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class SerialReceptorEventReceptionFailureThread extends Thread {

	Logger logger =Logger.getLogger(LogUtils.class);
	TOUpdateInterface to;
	int tempo;

	public SerialReceptorEventReceptionFailureThread(TOUpdateInterface to) {

		this.to = to;
		this.tempo = tempo;

	}

	@Override
	public void run() {

		ReceptorFacade facade = null;
		try {
			facade = FacadePool.getInstance().borrowReceptorFacade();
			while (true) {
				try {
					// Because the sleep comes first, the first check runs about a minute after the
					// thread starts.
					this.sleep(60000);
					facade.handleEventReceptionFailuredReceptors(to);
				} catch (Exception e) {
					logger.error("SerialReceptorEventReceptionFailureThread 1:" + e.getMessage());
				}
			}
		} catch (Error e) {
			logger.error("SerialReceptorEventReceptionFailureThread 2:" + e.getMessage());
		}
	}
}
