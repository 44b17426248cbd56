/*
 * Borrows a ReceptedDataFacade from FacadePool to generate one event manually, then returns it in
 * finally whether the call succeeds or throws.
 */
package br.com.zenlalin.sigmaProcessor.business.delegate;

import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;

import java.sql.SQLException;

public class ReceptedDataDelegate {
	
	public void generateEventManually(Long idCompany, String central, String event, String partition, String auxiliary) throws SQLException, Exception {
		
		ReceptedDataFacade facade = null;
		
		try {
			
			facade = FacadePool.getInstance().borrowReceptedDataFacade();
			facade.generateEventManually(idCompany, central, event, partition, auxiliary);
			
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			
			// The null check covers a failed borrow, where there is nothing to return; the catch
			// blocks above rethrow the exception unchanged.
			if (facade != null) {
				FacadePool.getInstance().returnFacade(facade);
			}
		}
	}
	
}
