/*
 * Keeps a static SigmaSettings snapshot that a background thread refreshes from
 * SigmaSettingsFacade once per second, and getSigmaSettings hands it to any caller. Until the
 * first successful load, the getter loads on demand and returns null if that load fails.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.SigmaSettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class SigmaSettingsThread extends Thread {
	private static SigmaSettings sigmaSettings;
	private static SigmaSettingsFacade facade = new SigmaSettingsFacade();

	static Logger logger = Logger.getLogger(LogUtils.class);

	public SigmaSettingsThread() {
		this.setName("SigmaSettingsThread");
	}

	@Override
	public void run() {
		while (true) {
			try {
				// A failed refresh leaves the previous snapshot in place.
				sigmaSettings = facade.getSigmaSettings();
			} catch (Exception e) {
				logger.error("SigmaSettingsThread.run 1: " + LogUtils.getExceptionMessage(e));
			}
			try {
				this.sleep(1000);
			} catch (Exception e) {
				logger.error("SigmaSettingsThread.run 2: " + LogUtils.getExceptionMessage(e));
			}

		}
	}

	/**
	 * Goes to the facade only while the snapshot is null; once a snapshot exists, it is returned
	 * as is.
	 */
	public synchronized static SigmaSettings getSigmaSettings() {
		if (sigmaSettings == null) {
			try {
				sigmaSettings = facade.getSigmaSettings();
			} catch (Exception e) {

				logger.error("SigmaSettingsThread.construtor: " + LogUtils.getExceptionMessage(e));
			}
		}
		return sigmaSettings;
	}
}
