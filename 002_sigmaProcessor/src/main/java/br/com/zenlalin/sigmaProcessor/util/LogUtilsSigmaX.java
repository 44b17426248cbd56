/*
 * Sets up logging for the SigmaX mode. A properties file, when present, configures log4j, and the
 * class logger then gets its own daily rolling file and console appenders. getExceptionMessage
 * builds the same string format used by the other log utility classes, and main only runs the
 * setup.
 */
package br.com.zenlalin.sigmaProcessor.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

public class LogUtilsSigmaX {

	static Logger logger = Logger.getLogger(LogUtilsSigmaX.class);

	/**
	 * Inicia o log de erros
	 */
	public static void initLogger() {
		try {
			BasicConfigurator.configure();

			String path = "config/log4j.properties";

			File f = new File(path);

			// Relative path, resolved against the working directory; without the file, only this
			// logger's level is set and the rest keeps the basic setup.
			if (f.exists()) {
				PropertyConfigurator.configure(path);
			} else {
				// Sem arquivo de configuração, usa o nível INFO
				logger.setLevel(Level.INFO);
			}

			// Keeps this logger's messages out of the root console appender that BasicConfigurator
			// added.
			logger.setAdditivity(false);
			logger.setAdditivity(false);

			PatternLayout layout = new PatternLayout("%d{dd-MM-yyyy HH:mm:ss} - %p: %m%n");

			// Fixed file name, rolled daily with a '.yyyy-MM-dd' suffix; if the file cannot be
			// opened, the IOException skips every later step.
			Appender fileAppender = new DailyRollingFileAppender(layout, "./log/sigmaProcessadorSigmaX.log", "'.'yyyy-MM-dd");
			Appender consoleAppender = new ConsoleAppender(layout);

			logger.addAppender(fileAppender);
			logger.addAppender(consoleAppender);

			// These categories are lowered to ERROR.
			Logger httpClientLogger = Logger.getLogger("log4j.logger.httpclient.wire.content");
			if (httpClientLogger != null) httpClientLogger.setLevel(Level.ERROR);

			Logger httpClientWireHeaderLogger = Logger.getLogger("log4j.logger.httpclient.wire.header");
			if (httpClientLogger != null) httpClientWireHeaderLogger.setLevel(Level.ERROR);

		} catch (IOException e) {
			System.out.println("Não foi possível inicializer o log.");
		}
	}

	/**
	 * Builds the class name, message when not null, cause message when a cause exists, and the
	 * full stack trace into one string.
	 */
	public static String getExceptionMessage(Exception e) {
		String exception = e.getClass().getName() + ": ";

		if (e.getMessage() != null) {
			exception += e.getMessage();
		}

		if (e.getCause() != null) {
			exception += " - causa: " + e.getCause().getMessage();
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		exception += " \r\n\tStack Trace: " + sw.toString();

		return exception;
	}

	public static void main(String[] args) {
		LogUtilsSigmaX.initLogger();
	}

}
