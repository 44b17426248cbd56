/*
 * Logs a shutdown message, then ends the JVM with exit status zero.
 */
package br.com.zenlalin.sigmaProcessor.util;

import org.apache.log4j.Logger;

/**
 * Classe utilitária para abordagem do sistema.
 * 
 */
public class SystemUtils {

	static Logger logger = Logger.getLogger(LogUtils.class);
	
	public static void exitApplication() {
		logger.info("Finalizando o sistema...");
		System.exit(0);
	}
	
}
