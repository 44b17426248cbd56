/*
 * Loads config/app.properties once into shared static state and exposes typed lookups over it.
 * loadSystemProperties must run before any getter, because properties is null until then. Numeric
 * getters fall back to fixed defaults when a key is absent.
 */
package br.com.zenlalin.sigmaProcessor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Utility class para leitura do arquivo de propriedades do sistema
 * 
 *
 */
public class SystemPropertiesUtils {
	
	private static final int DEFAULT_MAX_EVENTS_INSERTION = 20;
	private static final int DEFAULT_TIME_TO_LOG_SLOW_OPERATIONS = 5000;
	private static final int DEFAULT_RECEPTION_BATCH_SIZE = 200;
	
	/**
	 * Uses the LogUtils category, so these messages go to the appenders that LogUtils.initLogger
	 * attaches there.
	 */
	private static final Logger logger = Logger.getLogger(LogUtils.class);
	private static Properties properties;

	public static void loadSystemProperties() {
		Properties props = null;
		try {
			// When the file is missing, nothing is logged and the finally block leaves an empty
			// Properties object.
			if (new File("config/app.properties").exists()) {
				props = new Properties();
				props.load(new FileInputStream("config/app.properties"));
				
				String timezone = props.getProperty("user.timezone");
				if(timezone!=null) {
					// Changes the JVM-wide default time zone for date code that runs afterwards.
					TimeZone.setDefault(TimeZone.getTimeZone(timezone));
				}			
				properties = props;
				logProperties();
			}
		} catch (FileNotFoundException e) {
			logger.error(": " + e.getMessage());
		} catch (IOException e) {
			logger.error(": " + e.getMessage());
		} finally {
			// On a failed read, any earlier loaded set is kept; otherwise an empty one is used, so
			// the getters never see null after this call.
			if (properties == null) {
				properties = new Properties();
			}
		}
	}
	
	public static void logProperties() {
		logger.info("Loaded properties: ");
		for(Map.Entry<Object, Object> property: properties.entrySet()) {
			logger.info(property.getKey() + ": " + property.getValue());
		}
	}
	
	public static Properties getProperties() {
		return properties;
	}
	
	public static boolean isSigmaXmode() {
		// Only the key's presence counts; for example, sigmax= with an empty value still returns
		// true.
		return getProperties().getProperty("sigmax") != null;
	}
	
	public static boolean isConvertSiaAtoZero() {
		// True only for the exact lowercase value 'true'.
		return getProperties().getProperty("convertSiaAto0") != null && getProperties().getProperty("convertSiaAto0").equals("true");
	}
	
	public static int getMaxConcurrentEventInsertions() {
		String maxEventInsertionsProperty = getProperties().getProperty("maxConcurrentEventInsertions");
		// A value that is not an integer throws NumberFormatException rather than falling back to
		// 20.
		return maxEventInsertionsProperty != null ? new Integer(maxEventInsertionsProperty) : DEFAULT_MAX_EVENTS_INSERTION;
	}
	
	public static int getTimeToLogSlowOperations() {
		String timeToLogSlowOperations = getProperties().getProperty("timeToLogSlowOperations");
		return timeToLogSlowOperations != null ? new Integer(timeToLogSlowOperations) : DEFAULT_TIME_TO_LOG_SLOW_OPERATIONS;
	}
	
	public static int getReceptionBatchSize() {
		String receptionBatchSize = getProperties().getProperty("receptionBatchSize");
		return receptionBatchSize != null ? new Integer(receptionBatchSize) : DEFAULT_RECEPTION_BATCH_SIZE;
	}
}
