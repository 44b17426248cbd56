/*
 * Declares lookups of a Zona by its id, by customer id plus auxiliary code, or by button code.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.Zona;

public interface IZoneDAO extends IBaseDAO  {
	
	Zona getZonaById(Long idZona) throws Exception;

	Zona getZonaByCentralAndAuxiliary(Long idCustomer, String auxiliary) throws Exception;
	
	Zona getZonaByButtonCode(String buttonCode) throws Exception;


}
