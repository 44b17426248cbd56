/*
 * Holds one insert into dbORDEM for service orders; its nine placeholders are bound in the listed
 * column order.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class ServiceOrderSQL {
    
    public static final String INSERT_SERVICE_ORDER = "INSERT INTO dbORDEM (CD_CLIENTE, ID_INSTALADOR, "
            + "ABERTURA, DEFEITO, EXECUTADO, OPABRIU, IDOSDEFEITO, TEMPOEXECUCAOPREVISTO, "
            + "CD_OS_SOLICITANTE) values (?,?,?,?,?,?,?,?,?)";
}
