/*
 * Sets up the log4j loggers for the processor or transmitter process and turns exceptions and
 * errors into single log strings. Until initLogger runs, these loggers have no appenders of their
 * own. initLogger gives the class logger and the Hikari logger a shared daily rolling file
 * appender and a console appender, and gives a separate Papertrail logger a syslog appender.
 * logException writes through the class logger only, and logInPapertrail writes only through the
 * Papertrail logger after shouldBeSentToPaperTrail filters the message.
 */
package br.com.zenlalin.sigmaProcessor.util;

import br.com.zenlalin.sigma9.lib.branding.BrandingLoader;
import br.com.zenlalin.sigmaConfig.business.SigmaConfiguration;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.net.SyslogAppender;

/**
 * Contém métodos para definir o logger e manipulação de logs
 * 
 */
public class LogUtils {

	/**
	 * initLogger gives this logger its own appenders and turns off additivity, so its messages are
	 * not printed a second time by the root console appender that BasicConfigurator adds.
	 */
	static Logger logger = Logger.getLogger(LogUtils.class);
	/**
	 * Third-party categories that initLogger lowers to ERROR; they keep additivity and print
	 * through the root appender.
	 */
	static Logger loggerHttpClient = Logger.getLogger("org.apache.commons.httpclient");
	static Logger loggerHttpClientWireHeader = Logger.getLogger("httpclient.wire.header");
	static Logger loggerHttpClientWireContent = Logger.getLogger("httpclient.wire.content");
	static Logger loggerHikari = Logger.getLogger("com.zaxxer.hikari");
	/**
	 * Used only for remote output; it gets the syslog appender and nothing else.
	 */
	static Logger loggerPaperTrail = Logger.getLogger("paper.trail.logger");

	static final BrandingLoader brandingLoader = new BrandingLoader();

	/**
	 * Processor name by default; the file is written as ./log/ plus this name plus .log.
	 */
	static String logFileName = brandingLoader.getLogFileName() + "Processador";

	/**
	 * Inicia o log de erros
	 */
	public static void initLogger(Enumeration.SigmaModule module) {
		try {
			// Any module other than TRANSMITTER, including null, keeps the processor file name.
			if (module != null && module == Enumeration.SigmaModule.TRANSMITTER) logFileName = brandingLoader.getLogFileName() + "Transmissor";

			// Adds a console appender to the root logger, which the httpclient categories above
			// still print through.
			BasicConfigurator.configure();
			loggerHttpClient.setLevel(Level.ERROR);
			loggerHttpClientWireHeader.setLevel(Level.ERROR);
			loggerHttpClientWireContent.setLevel(Level.ERROR);

			// settando a propriedade para imprimir os logs
			loggerHikari.setLevel(Level.DEBUG);
			// With additivity off, Hikari messages reach only the file and console appenders added
			// below.
			loggerHikari.setAdditivity(false);
			Logger.getLogger("log4j.logger.com.zaxxer.hikari=DEBUG").setLevel(Level.INFO);

			logger.setLevel(Level.DEBUG);
			logger.setAdditivity(false);
			Logger.getLogger("log4j.logger.org.apache.commons.httpclient=DEBUG").setLevel(Level.INFO);

			PatternLayout layout = new PatternLayout("%d{dd-MM-yyyy HH:mm:ss} -  %t - %p: %m%n");

			// Rolls at midnight, and each past day's file is renamed with a '.yyyy-MM-dd' suffix;
			// the constructor throws IOException if the file cannot be opened.
			Appender fileAppender = new DailyRollingFileAppender(layout, "./log/" + logFileName + ".log", "'.'yyyy-MM-dd");
			Appender consoleAppender = new ConsoleAppender(layout);
			logger.addAppender(fileAppender);
			logger.addAppender(consoleAppender);

			// settando a propriedade para imprimir os logs do Hikari
			loggerHikari.addAppender(fileAppender);
			// The same appender instances serve both loggers, so Hikari and class messages
			// interleave in one file.
			loggerHikari.addAppender(consoleAppender);

			// Configuração do Papertrail
			PatternLayout paperTrailLayout = new PatternLayout("%d{dd-MM-yyyy HH:mm:ss} - MASTER COMPANY ID: " + getMasterCompanyId() + " -  %t - %p: %m%n");
			// The layout embeds the master company id, read once here; getMasterCompanyId may log
			// through the class logger, which already has its appenders at this point.
			SyslogAppender sysLogAppender = new SyslogAppender(paperTrailLayout, SyslogAppender.LOG_LOCAL7); 
			sysLogAppender.setFacilityPrinting(false);
			sysLogAppender.setSyslogHost("logs6.papertrailapp.com:PAPERTRAIL_PORT");

			// Only ERROR and above reach the syslog host, and with additivity off these messages
			// stay out of the local file and console.
			loggerPaperTrail.setLevel(Level.ERROR);
			loggerPaperTrail.setAdditivity(false);
			loggerPaperTrail.addAppender(sysLogAppender);

		} catch (IOException e) {
			// Reached when the file appender cannot open its file; every step after it in the try
			// is skipped, so the Hikari and Papertrail appenders are not added.
			System.out.println("Não foi possível inicializer o log.");
		}
	}

	/**
	 * A null message is left out; for example, a NullPointerException with no message and no cause
	 * gives the class name, ': ' and then the stack trace.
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

	/**
	 * Same format for Error, which is not an Exception and so cannot use the overload above.
	 */
	public static String getExceptionMessage(Error e) {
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

	/**
	 * Returns -1 both when there is no configuration object and when reading it throws, so the
	 * Papertrail prefix always shows a number.
	 */
	private static int getMasterCompanyId() {
		try {
			Iofnavche iofnavche = SigmaConfiguration.getIofnavche();
			if (iofnavche == null) {
				return -1;
			} else {
				return iofnavche.getNumCliente();
			}
		} catch (Exception ex) {
			logException(ex);
			return -1;
		}
	}

	/**
	 * Writes at ERROR to the file and console only; nothing goes to Papertrail from here.
	 */
	public static void logException(Exception e) {
		logger.error(getExceptionMessage(e));
	}

	public static void logInPapertrail(String exceptionMessage) {
		if (shouldBeSentToPaperTrail(exceptionMessage)) {
			loggerPaperTrail.error(exceptionMessage);
		}
	}

	/**
	 * Null or empty messages are dropped, as is any message containing the lowercase word
	 * 'deadlock'.
	 */
	private static boolean shouldBeSentToPaperTrail(String exceptionMessage) {
		return StringUtils.isNotEmpty(exceptionMessage) && !exceptionMessage.contains("deadlock");
	}
}
