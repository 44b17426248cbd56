/*
 * Registers the recurring jobs on one java.util.Timer, and each job first runs immediately. The
 * radio automatic test runs every minute and the log size check every ten minutes. The socket
 * identification check runs every 15 seconds, but only when its limit is above zero. A Timer runs
 * all its tasks on one thread, so a slow task delays the others.
 */
package br.com.zenlalin.sigmaProcessor.business.task;

import br.com.zenlalin.sigmaProcessor.business.thread.RadioAutomaticTestVerificationTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Timer;

public class TaskScheduler {

	private static final long RADIO_AUTOMATIC_TASK_INVERVAL_MILIS = 60000L;
	private static final long LOG_FILE_SIZE_CHECK = 10 * 60000L;

	public void scheduleTasks() throws Exception {
		Timer timer = new Timer();
		timer.schedule(new RadioAutomaticTestVerificationTask(), 0L, RADIO_AUTOMATIC_TASK_INVERVAL_MILIS);
		
		timer.schedule(new LogFileSizeCheckTask(), 0L, LOG_FILE_SIZE_CHECK);

		int timeLimit = getTimeLimit();
		if (timeLimit > 0) {
			// hardcoded 15 seconds
			timer.schedule(new CheckSocketTask(timeLimit), 0L, 1000 * 15);
		}
	}

	/**
	 * Reads socketIdentificationLimit in seconds and returns it in milliseconds, so "45" gives
	 * 45000. Without the file or the property it returns 30000. A non-numeric value throws
	 * NumberFormatException after the first two tasks are already scheduled.
	 */
	private int getTimeLimit() throws Exception {
		Properties properties = new Properties();
		String propertiesFilePath = "config/app.properties";
		File propFile = new File(propertiesFilePath);
		if (propFile.exists()) {
			properties.load(new FileInputStream(propertiesFilePath));
		}

		int thirtySeconds = 1000 * 30;

		String propertyName = "socketIdentificationLimit";
		if (properties.getProperty(propertyName) != null) {
			return (Integer.valueOf(properties.getProperty(propertyName))) * 1000;
		}

		return thirtySeconds;
	}
}
