/*
 * Declares a single lookup that returns company ids as a list of Long.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import java.util.List;

public interface ICompanyDAO extends IBaseDAO {
	List<Long> getCompaniesIds() throws Exception;
	
}
