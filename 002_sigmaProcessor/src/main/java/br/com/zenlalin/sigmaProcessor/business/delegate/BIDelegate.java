/*
 * Forwards aggregation-table requests to a BIFacade that each instance creates and owns, without
 * borrowing from FacadePool.
 */
package br.com.zenlalin.sigmaProcessor.business.delegate;

import br.com.zenlalin.sigmaProcessor.business.facade.BIFacade;

public class BIDelegate {
	
    BIFacade facade = new BIFacade();
	
	public boolean alertUserAggregationTablesCreation(boolean recriar) throws Exception {
		return facade.alertUserAggregationTablesCreation(recriar);
	}
	
	public void createAggregationTables() throws Exception {
		facade.createAggregationTables();
	}
	
}
