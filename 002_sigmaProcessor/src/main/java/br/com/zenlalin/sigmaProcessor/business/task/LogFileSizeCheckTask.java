/*
 * Each run checks ./log/sigmaProcessador.log and reports through LogUtils.logInPapertrail once the
 * file exceeds 3 Gb, which is 3,221,225,472 bytes.
 */
package br.com.zenlalin.sigmaProcessor.business.task;

import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.io.File;
import java.util.TimerTask;

public class LogFileSizeCheckTask extends TimerTask {

	@Override
	public void run() {
		// 3 Gb in bytes:
		long maxLogFileSize = 1024L * 1024L * 1024L * 3L;

		File logFile = new File("./log/sigmaProcessador.log");

		if (logFile.exists() && logFile.length() > maxLogFileSize) {
			// Integer division truncates, so a 3.9 Gb file is reported as 3 Gb.
			LogUtils.logInPapertrail("Processor log file is too large: " + (logFile.length() / 1024 / 1024 / 1024) + " Gb");
		}
	}
}
