/*
 * Declares persistence for Transmitter records: insert returning the new id, update, delete by
 * receptor id, and lookups by id, nickname, port use and disconnected state. It also keeps
 * liveness data (status, last reception time, keep-alive failures, a reset of all statuses and a
 * store-side current date) and the links between a receptor and companies.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface ITransmitterDAO extends IBaseDAO {

	Long insertTransmitter(Transmitter t) throws Exception;

	void updateTransmitter(Transmitter t) throws Exception;

	void deleteTransmitter(Long idReceptor) throws Exception;

	List<Transmitter> getAllTransmitter() throws Exception;

	Transmitter getTransmitterByNickname(String nickname) throws Exception;

	boolean isPortUsed(String porta) throws Exception;

	Transmitter getTransmitterById(Long id) throws Exception;

	void updateStatus(Long id, Enumeration.TransmitterStatus ts) throws Exception;

	List<Transmitter> getKeepAliveFailures(Date dateNow) throws Exception;

	/**
	 * Takes a whole list, so the transmitters found by getKeepAliveFailures can be written back in
	 * one call.
	 */
	void updateKeepAliveFailure(List<Transmitter> lst) throws Exception;

	void updateLastReceptionTime(Long id) throws Exception;

	void resetTransmittersStatus() throws Exception;

	Date getDateNow(Long id) throws SQLException, Exception;

	List<Transmitter> getDisconnectedClients() throws Exception;
	
	void deleteAssocReceptorTCPIPCompanyByReceptor(Long id) throws Exception;

	void insertAssocReceptorTCPIPCompany(Transmitter tcpip)throws Exception;
}
