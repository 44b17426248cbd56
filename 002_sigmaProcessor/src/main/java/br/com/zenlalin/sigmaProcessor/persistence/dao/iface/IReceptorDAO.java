/*
 * Declares receptor administration. It covers insert, update, delete and lookup, association rows
 * per receptor, and reception, acknowledgement and status timestamps. It also covers keep-alive
 * and event-reception failure tracking, and replication status and listings of companies.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.pojo.Company;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptorShort;
import br.com.zenlalin.sigmaProcessor.business.pojo.Replication;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;

import java.util.List;

public interface IReceptorDAO extends IBaseDAO {

	/**
	 * The no-argument form returns full Receptor objects. The overload taking a ReceptorTable
	 * returns ReceptorShort, as getReceptorShort does for one id.
	 */
	List<Receptor> getAllReceptors() throws Exception;

	/**
	 * Returns a Long for the inserted receptor.
	 */
	Long insertReceptor(Receptor receptor) throws Exception;

	void updateReceptor(Receptor receptor) throws Exception;

	/**
	 * Association rows are deleted by receptor id but inserted from a whole Receptor.
	 */
	void deleteAssocReceptorSerialCompanyByReceptor(Long id) throws Exception;

	void insertAssocReceptorSerialCompany(Receptor receptor) throws Exception;

	void deleteReceptor(Long id) throws Exception;

	Receptor getReceptor(Long id) throws Exception;

	/**
	 * isEvent tells the update whether the reception was an event.
	 */
	void updateLastReceptionTime(Long id, boolean isEvent) throws Exception;

	List<Receptor> getKeepAliveFailuredReceptors() throws Exception;

	/**
	 * updateKeepAliveInfo is passed alongside the new status and the receptor id.
	 */
	void updateStatus(Enumeration.ReceptorStatus receptorStatus, Long id, boolean updateKeepAliveInfo) throws Exception;

	/**
	 * Receives a list of receptors, the same element type that getKeepAliveFailuredReceptors
	 * returns.
	 */
	void updateKeepAliveFailure(List<Receptor> receptors) throws Exception;

	List<ReceptorShort> getAllReceptors(ReceptorTable receptorTable) throws Exception;

	List<Replication> getAllReplicationEnabledReceptors() throws Exception;

	void resetReceptorsStatus() throws Exception;

	void updateLastAck(Long id) throws Exception;

	/**
	 * The TCPIP keep-alive pair works on Replication rather than Receptor.
	 */
	List<Replication> getTCPIPKeepAliveFailuredReceptors() throws Exception;

	void updateTCPIPKeepAliveFailure(List<Replication> replications) throws Exception;

	/**
	 * Takes the status as a plain int, whereas updateStatus takes Enumeration.ReceptorStatus.
	 */
	void updateReplicationStatus(int status, Long id) throws Exception;

	List<Company> getAllCompanies() throws Exception;

	void updateEventReceptionFailure(List<Receptor> receptors) throws Exception;

	List<Receptor> getEventReceptionFailuredReceptors() throws Exception;
	
	ReceptorShort getReceptorShort(Long id, ReceptorTable receptorTable) throws Exception;

}
