/*
 * Declares one save for a ChamadaEvento; unlike its sibling DAO interfaces, it does not extend
 * IBaseDAO.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.ChamadaEvento;

import java.sql.SQLException;

public interface IChamadaEventoDAO{
	public void salvar(ChamadaEvento chamadaEvento) throws SQLException;
}
