/*
 * Sets up log4j and formats exceptions as text. initLogger applies config/log4j.properties when
 * present, else sets INFO level, then gives this class's logger its own daily file and console
 * appenders; getExceptionMessage joins class, message, cause message and stack trace into one
 * string.
 */
package br.com.zenlalin.sigmaConfig.util;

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

public class LogUtils {

	static Logger logger = Logger.getLogger(LogUtils.class);

	public static void initLogger() {

		try {
			BasicConfigurator.configure();
			File f = new File("config/log4j.properties");
			if (f.exists()) {
				PropertyConfigurator.configure("config/log4j.properties");
			} else {
				logger.setLevel(Level.INFO);
			}
			
			// With additivity off, this logger's events bypass root appenders and reach only the
			// two added below.
			logger.setAdditivity(false);
			logger.setAdditivity(false);

			PatternLayout layout = new PatternLayout("%d{dd-MM-yyyy HH:mm:ss} - %p: %m%n");
			// Logs to ./log/sigmaConfig.log, rolling to a dated copy each day.
			Appender fileAppender = new DailyRollingFileAppender(layout, "./log/sigmaConfig.log", "'.'yyyy-MM-dd");
			Appender consoleAppender = new ConsoleAppender(layout);
			logger.addAppender(fileAppender);
			logger.addAppender(consoleAppender);
		} catch (IOException e) {
			System.out.println("Não foi possível inicializer o log.");
		}
	}
	
	public static String getExceptionMessage(Exception e) {
		String exception = e.getClass().getName() + ": ";
		if (e.getMessage() != null)
			exception += e.getMessage();
		// Only the cause's message is added, not its class.
		if (e.getCause() != null)
			exception += " - causa: " + e.getCause().getMessage();
		
		// Imprime o Stack Trace na mensagem
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		
		exception += " \r\n\tStack Trace: " + sw.toString();
		
		return exception;
	}

	
	public static void main(String[] args) {
		initLogger();
	}
}
