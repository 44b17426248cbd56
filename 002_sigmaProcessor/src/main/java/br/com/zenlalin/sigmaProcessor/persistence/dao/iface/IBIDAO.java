/*
 * Declares one check on aggregation tables that returns a boolean.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

public interface IBIDAO extends IBaseDAO{

	boolean verifyAgregationTables() throws Exception;

}
