/*
 * Checked exception carrying only a message; DadosBdFacade.getDadosDB throws it when config/sysgm
 * is absent.
 */
package br.com.zenlalin.sigmaConfig.exception;

/**
 * The settings file config/sysgm is missing or cannot be read.
 */
public class ConfigurationFileNotFound extends Exception {

	public ConfigurationFileNotFound(String message) {
		super(message);
	}
}
