/*
 * Checked exception carrying no message, cause or extra state.
 */
package br.com.zenlalin.sigmaProcessor.exception;

public class FalhaRequisicaoDGuardCenterException extends Exception {

}
