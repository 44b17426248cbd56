/*
 * Holds process-wide static settings: a flag, starting true, that says whether the Sigma database
 * is connected, and a fixed transmitter compatibility key string.
 */
package br.com.zenlalin.sigmaProcessor.business.config;

public class Configuration {

	static boolean connectedToSigmaDatabase = true;
	
	public static final String TRANSMITTER_COMPATIBILITY_KEY = "SIG0004";

	public static boolean isConnectedToSigmaDatabase() {
		return connectedToSigmaDatabase;
	}

	public static void setConnectedToSigmaDatabase(boolean connectedToSigmaDatabase) {
		Configuration.connectedToSigmaDatabase = connectedToSigmaDatabase;
	}
}
