/*
 * Sets up logging for the URA processor in the same way as the SigmaX setup. The difference is
 * that the file name comes from the branding loader with a ProcessadorURA suffix.
 * getExceptionMessage returns class name, message, cause message and stack trace as one string,
 * and main only runs initLogger.
 */
package br.com.zenlalin.sigmaProcessor.util;

import br.com.zenlalin.sigma9.lib.branding.BrandingLoader;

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

public class LogUtilsUra {

	static Logger logger = Logger.getLogger(LogUtilsUra.class);
	
	/**
	 * Inicia o log de erros
	 */
	public static void initLogger() {
		try {
			BasicConfigurator.configure();

			String path = "config/log4j.properties";

			File f = new File(path);

			// Relative to the working directory; when it is absent, only this logger is set to
			// INFO.
			if (f.exists()) {
				PropertyConfigurator.configure(path);
			} else {
				// Sem arquivo de configuração, usa o nível INFO
				logger.setLevel(Level.INFO);
			}
			
			// Stops messages from also reaching the root console appender added above.
			logger.setAdditivity(false);
			logger.setAdditivity(false);
			
			PatternLayout layout = new PatternLayout("%d{dd-MM-yyyy HH:mm:ss} - %p: %m%n");
			
			// The branding base name plus ProcessadorURA.log, rolled daily; failure to open the
			// file throws IOException and leaves both appenders unattached.
			Appender fileAppender = new DailyRollingFileAppender(layout, "./log/" + new BrandingLoader().getLogFileName() + "ProcessadorURA.log", "'.'yyyy-MM-dd");
			Appender consoleAppender = new ConsoleAppender(layout);
			logger.addAppender(fileAppender);
			logger.addAppender(consoleAppender);
			
		} catch (IOException e) {
			System.out.println("Não foi possível inicializer o log.");
		}
	}

	/**
	 * Null messages are omitted, and the cause is added only by its message, while the stack trace
	 * carries the full chain.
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
	
	public static void main(String[] args){
		LogUtilsUra.initLogger();
	}
	
}
