/*
 * Endless background loop that, every ten seconds, asks the transmitter facade to reconnect
 * disconnected clients for the update interface given at construction.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaConfig.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;

import org.apache.log4j.Logger;

public class ClientReconnectionThread extends Thread {

	private TOUpdateInterface to;
	Logger logger = Logger.getLogger(LogUtils.class);
	TransmitterFacade facade;

	public ClientReconnectionThread(TOUpdateInterface to) {
		this.to = to;
		facade = new TransmitterFacade();
	}

	@Override
	public void run() {

		while (true) {

			try {
				// Sleeping before the call delays the first attempt by ten seconds; an interrupt
				// or facade failure is only logged, and the loop goes on.
				sleep(10000);
				
				facade.reconnectDisconnectedClients(to);

			} catch (Exception e) {

				logger.error("ClientReconnectionThread.run " + LogUtils.getExceptionMessage(e));
			}
		}

	}
}
