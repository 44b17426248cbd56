/*
 * Declares replication storage for SigmaX: read and save the SigmaXReplication record and update a
 * master company id. It also queues events and fetches received events and refused packages per
 * company, each with a delete that takes a list of String ids.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaXReceptedData;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaXReplication;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;

import java.sql.SQLException;
import java.util.List;

public interface ISigmaXReplicationDAO extends IBaseDAO {

	SigmaXReplication get() throws Exception;
	
	public void save(SigmaXReplication sigmaXReplication) throws SQLException;

	void updateMasterCompanyId(Integer id) throws Exception;
	
	void insertEventForSigmaXReplication(Event event) throws Exception;

	List<SigmaXReceptedData> getEvents(Integer id_empresa) throws Exception;

	void deleteEvents(List<String> ids) throws Exception;

	List<SigmaXReceptedData> getRefusedPackages(Integer id_empresa) throws Exception;

	void deleteRefusedPackages(List<String> ids) throws Exception;

}
