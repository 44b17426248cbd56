package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * Appears only in DAO interface signatures that have no implementation, so it holds nothing.
 */
public class EmailMessageTemplate {
}
