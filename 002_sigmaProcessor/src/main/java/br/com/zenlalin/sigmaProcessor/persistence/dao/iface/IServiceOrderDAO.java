/*
 * Declares a batch insert of a list of ServiceOrder objects, failing only with SQLException.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.ServiceOrder;

import java.sql.SQLException;
import java.util.List;

public interface IServiceOrderDAO  extends IBaseDAO{

	void insertServiceOrderBatch(List<ServiceOrder> serviceOrders) throws SQLException;

}
