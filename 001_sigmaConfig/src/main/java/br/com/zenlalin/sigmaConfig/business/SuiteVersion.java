/*
 * Holds the fixed version text, which getSuiteVersion returns unchanged on every call.
 */
package br.com.zenlalin.sigmaConfig.business;

/**
 * Version of the Sigma suite this build belongs to; the processor stores it in
 * DBCONFIG.NU_VERSAO_PROCESSADOR.
 */
public class SuiteVersion {

    private static final String VERSAO = "9.8.0.0";

    public static String getSuiteVersion() {
        return VERSAO;
    }
}
