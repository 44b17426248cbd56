/*
 * Answers two fixed branding questions: the prefix of the log file names, and whether the
 * alarm-monitor branding was switched on by a system property.
 */
package br.com.zenlalin.sigma9.lib.branding;

/**
 * The program's branding. The Sigma branding is the default; the Digifort alarm monitor branding
 * is chosen by starting the program with -Dsigma.branding.digifortAlarmMonitor=true.
 */
public class BrandingLoader {

	private static final String LOG_FILE_NAME = "sigma";

	private static final String DIGIFORT_ALARM_MONITOR = "sigma.branding.digifortAlarmMonitor";

	/**
	 * The prefix of the log file names; the callers append the module, e.g. "Processador".
	 */
	public String getLogFileName() {
		return LOG_FILE_NAME;
	}

	public boolean isRunningDigifortAlarmMonitor() {
		// Boolean.getBoolean is true only when the system property equals "true", ignoring case;
		// an absent or different value gives false.
		return Boolean.getBoolean(DIGIFORT_ALARM_MONITOR);
	}
}
