/*
 * Timer job that visits each active SocketListener and drops each SocketReceptor whose
 * checkSocketIdentification call returns true for the configured limit. Other SocketReceptionable
 * types are never checked or removed.
 */
package br.com.zenlalin.sigmaProcessor.business.task;

import br.com.zenlalin.sigmaProcessor.business.thread.SocketListener;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class CheckSocketTask extends TimerTask {

	Logger  LOGGER = Logger.getLogger(LogUtils.class);
	
	/**
	 * Passed to every checkSocketIdentification call; TaskScheduler supplies it in milliseconds.
	 */
	private final int timeLimit;

	public CheckSocketTask(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	@Override
	public void run() {
		try {
			for (SocketListener socketListener : SocketListener.getActiveTransmitters().values()) {

				// Matches are collected first and removed after the inner loop, so the receptor
				// collection is not changed while it is being iterated.
				List<SocketReceptor> listToRemove = new ArrayList<SocketReceptor>();

				for (SocketReceptionable socketReceptionable : socketListener.getSocketReceptors()) {

					if (socketReceptionable instanceof SocketReceptor) {
						SocketReceptor socketReceptor = (SocketReceptor) socketReceptionable;

						if (socketReceptor.checkSocketIdentification(timeLimit)) {
							listToRemove.add(socketReceptor);
						}
					}
				}
				socketListener.getSocketReceptors().removeAll(listToRemove);
			}
		} catch (Exception e) {
			// Catching here keeps the exception inside run, because an exception escaping run
			// would cancel the shared java.util.Timer and stop all its tasks.
			LOGGER.error(LogUtils.getExceptionMessage(e));
		}
	}
}
