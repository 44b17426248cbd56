/*
 * Declares one query returning a list of the imported server type, with failures raised as
 * Exception.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.ServidorDigifort;

import java.util.List;

public interface IServidorDigifortDAO extends IBaseDAO {
	
	public List<ServidorDigifort> getServidoresAtivosERecebemEventos() throws Exception;

}
