/*
 * Declares the buffer of received events. It inserts single events to transmit, process or refuse,
 * inserts batches to process, reads events per receptor or company or by serial port, and deletes
 * them by id or as a list.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptedData;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptorShort;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;

import java.sql.SQLException;
import java.util.List;

/**
 * getReceivedEvents is overloaded to take either a ReceptorShort or a company id.
 */
public interface IReceptedDataDAO extends IBaseDAO{
	
	/**
	 * This and insertEventToProcess take one Event each, and batchInsertEventsToProcess takes a
	 * list.
	 */
	void insertEventToTransmitt(Event event) throws Exception;

	void insertEventToProcess(Event event) throws Exception;

	List<ReceptedData> getReceptedDataBySerialPort(String serialPort) throws Exception;

	void deleteEventById(Long id) throws Exception;

	/**
	 * The refusing motive is an Enumeration.RefusingMotive stored with the event.
	 */
	void insertEventToRefusedEvents(Event event, Enumeration.RefusingMotive refusingMotive) throws SQLException, Exception;
	
	List<Event> getReceivedEvents(ReceptorShort receptor) throws SQLException, Exception;

	List<Event> getReceivedEvents(Long idCompany) throws SQLException, Exception;

	/**
	 * Takes the event objects themselves, named dequeuedEvents, rather than their ids.
	 */
	void deleteReceivedEvents(List<Event> dequeuedEvents) throws SQLException, Exception;

	/**
	 * Returns a boxed Long count.
	 */
	Long getNumberOfEventsInBuffer() throws SQLException;

	/**
	 * Needs both the receptor id and the ReceptorTable to answer.
	 */
	boolean hasUnprocessedEvents(Long receptorId, ReceptorTable receptorTable) throws Exception;

	void batchInsertEventsToProcess(List<Event> events) throws Exception;


}
