/*
 * Checked exception carrying a fixed message about unreadable proxy settings.
 */
package br.com.zenlalin.sigmaConfig.exception;

public class ProxyException extends Exception{

	public ProxyException() {
		super("Não foi possível recuperar as configurações do proxy");
	}
}
