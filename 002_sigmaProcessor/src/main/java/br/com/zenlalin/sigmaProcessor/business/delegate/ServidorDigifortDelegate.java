/*
 * Borrows a ServidorDigifortFacade from FacadePool to list the servers that are active and receive
 * events. Any failure is wrapped in a new Exception with the original as its cause, and the facade
 * is always returned in finally.
 */
package br.com.zenlalin.sigmaProcessor.business.delegate;

import br.com.zenlalin.sigmaProcessor.business.facade.ServidorDigifortFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.ServidorDigifort;

import java.util.List;

public class ServidorDigifortDelegate {

	public List<ServidorDigifort> getServidoresAtivosERecebemEventos() throws Exception {
		ServidorDigifortFacade facade = null;
		try {
			facade = FacadePool.getInstance().borrowServidorDigifortFacade();
			return facade.getServidoresAtivosERecebemEventos();
		} catch (Exception e) {
			throw new Exception (e);
		} finally {
			
			if (facade != null) {
				FacadePool.getInstance().returnFacade(facade);
			}
			
		}
	}
}
