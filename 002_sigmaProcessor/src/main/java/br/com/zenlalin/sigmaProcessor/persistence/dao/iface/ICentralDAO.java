/*
 * Declares the persistence operations on centrals. It covers finding them by central id, partition
 * identifier and company ids or by customer id, and recording event, automatic-test, ronda and
 * alarm-status updates. Argument-free batch jobs adjust reception and failure-generation times,
 * reset received-event counts and end maintenance, and listing calls return centrals in various
 * not-armed or failure states. Many methods declare the broad Exception, so callers must handle
 * it, though a few declare only SQLException.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.CentralTask;
import br.com.zenlalin.sigmaProcessor.business.pojo.InfoMaintenance;
import br.com.zenlalin.sigmaProcessor.business.pojo.Zona;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface ICentralDAO extends IBaseDAO {


	/**
	 * Returns a list even when asked for one central id. The overload taking a Long customer id
	 * returns a single Central instead.
	 */
	public List<Central> getCentral(final String centralId, final boolean excludeUsedCompanies, final List<Long> companiesIds) throws Exception;

	/**
	 * eventsNumberToday and eventsNumberInHour are plain ints, so they cannot be null, while
	 * adjustedEvent is passed as an object.
	 */
	public void updateLastEventTime(Event adjustedEvent, final boolean updateAutomaticTestTime, final boolean autoEnableTestControl, final int eventsNumberToday, final int eventsNumberInHour)
			throws SQLException, Exception;

	/**
	 * Takes only the event, without the flags and counters that updateLastEventTime receives.
	 */
	public void updateLastAutomaticTestTime(Event adjustedEvent) throws SQLException, Exception;

	public void updateCentralAlarmStatus(final Central central, Event centralEvent) throws SQLException, Exception;

	/**
	 * Takes a whole list of events in one call rather than one event at a time.
	 */
	public void updateAutomaticTestMissing(final List<Event> events) throws SQLException, Exception;

	public void updateOutOfCellCredits(Event centralEvent) throws SQLException, Exception;

	/**
	 * This and adjustTestFailureGenerationTime take no arguments and return nothing, so the rows
	 * they change are chosen entirely by the implementation. The BiggerThan20Days variants further
	 * down form a separate set.
	 */
	public void adjustTestReceptionTime() throws SQLException, Exception;

	public void adjustTestFailureGenerationTime() throws SQLException, Exception;

	public List<Central> getAutomaticTestFailures() throws SQLException, Exception;

	/**
	 * The variants below differ only by the Ura, X5 and X2 parts of their names, and each returns
	 * a list of Central.
	 */
	public List<Central> getNotArmed() throws SQLException, Exception;

	public List<Central> getNotArmedUra() throws SQLException, Exception;

	public List<Central> getNotArmedURAWithoutTreatedX5() throws SQLException, Exception;

	public List<Central> getNotUnarmed() throws SQLException, Exception;

	public void endMaintenance() throws SQLException, Exception;

	public void cleanTempObservations() throws SQLException, Exception;

	public List<Central> getOutOfCredits(Long period, Date notificationTime) throws SQLException, Exception;

	public void activateTestControl(final Central central) throws SQLException, Exception;

	

	/**
	 * Counts come back as primitive int, so there is no null to signal missing data.
	 */
	public int getAllNumActiveCentrals() throws SQLException, Exception;

	public int getNumActiveCentrals() throws SQLException, Exception;

	public int getNumActiveKiperCentrals() throws SQLException, Exception;

	/**
	 * Groups unexecuted tasks in a HashMap keyed by Enumeration.TipoTarefa, with one list per task
	 * type.
	 */
	public HashMap<Enumeration.TipoTarefa, List<CentralTask>> getUnexecutedCentralsTasks() throws SQLException, Exception;

	/**
	 * Takes ids as a single String rather than a list, and disableCentralsMonitoring takes the
	 * same form.
	 */
	public void enableCentralsMonitoring(final String ids) throws SQLException, Exception;

	public void disableCentralsMonitoring(final String ids) throws SQLException, Exception;

	/**
	 * Vacation mode is switched per Long customer id, unlike monitoring, which takes a String of
	 * ids.
	 */
	public void enableCentralsVacationsMode(final Long idCustomer) throws SQLException, Exception;

	public void disableCentralsVacationsMode(final Long idCustomer) throws SQLException, Exception;

	/**
	 * Takes the task ids as one comma-separated string rather than individual tasks.
	 */
	public void markCentralsTasksAsExecuted(String ids) throws SQLException, Exception;

	/**
	 * The ronda methods follow the automatic-test ones: an update per event, argument-free time
	 * adjustments and a failure listing. The listing here returns Zona instead of Central.
	 */
	void updateRonda(Event event) throws SQLException, Exception;

	void adjustRondaReceptionTime() throws SQLException, Exception;

	void adjustRondaFailureGenerationTime() throws SQLException, Exception;

	List<Zona> getRondaFailures() throws SQLException, Exception;

	/**
	 * Needs both the event code and the customer code.
	 */
	void updateEmitidoX7(Long cdEvent, Long cdCustomer) throws SQLException, Exception;

	InfoMaintenance getInfoMaintenance(Long cdCustomer) throws Exception;

	/**
	 * Three argument-free resets of received-event counts: a plain one, one with time zone and one
	 * per hour.
	 */
	public void resetNumberReceivedEvents() throws SQLException, Exception;
	
	public void resetNumberReceivedEventsWithTimeZone() throws SQLException, Exception;	

	public void resetNumberReceivedEventsPerHour() throws SQLException, Exception;

	/**
	 * cdCliente is a primitive long here, so null cannot be passed, unlike the Long ids elsewhere.
	 */
	public Date getTimeCentral(final long cdCliente) throws Exception;

	public int getTodayIdClient(Long customerId) throws Exception;

	/**
	 * notificated is a primitive boolean, so the flag must always be given explicitly.
	 */
	void updateX2Notification(Long idCustomer, boolean notificated) throws SQLException, Exception;

	void desabilitarTodasZonasAnuladasCliente(Long idCustomer) throws SQLException, Exception;

	void desabilitarZonaAnulada(Long idZone) throws SQLException, Exception;

	/**
	 * Shares its name with the list-returning getCentral but returns a single Central for a Long
	 * customer id.
	 */
	Central getCentral(Long idCustomer) throws SQLException, Exception;

	public List<Central> getNotArmedWithoutTreatedX5() throws SQLException, Exception;

	public List<Central> getNotArmedWithoutTreatedX5AndTreatedX2() throws SQLException, Exception;

	public List<Central> getNotArmedWithoutTreatedX2() throws SQLException, Exception;

	/**
	 * Takes both centralId and partitionIdentifier plus company ids. The Or variant with the same
	 * parameters is declared further down.
	 */
	public Central getCentralByCentralIdAndPartitionIdentifier(String centralId, String partitionIdentifier,
			List<Long> companiesIds) throws Exception;

	/**
	 * Declares only SQLException, unlike most of its neighbours.
	 */
	void updateLineLastEvent(final Central central, Event event) throws SQLException;

	/**
	 * Looks a Zona up by server id and camera name.
	 */
	Zona getZonaFromCamera(Long serverId, String cameraName) throws SQLException;

	void adjustTestFailureGenerationTimeBiggerThan20Days() throws SQLException, Exception;

	void adjustTestReceptionTimeBiggerThan20Days() throws SQLException, Exception;

	void adjustRondaReceptionTimeBiggerThan20Days() throws SQLException, Exception;

	void adjustRondaFailureGenerationTimeBiggerThan20Days() throws SQLException, Exception;

	/**
	 * Schedule control is switched per single id, in the same way as disableScheduleControl.
	 */
	void enableScheduleControl(Long id) throws Exception;

	void disableScheduleControl(Long id) throws Exception;

	/**
	 * Returns a java.sql.Timestamp, whereas getTimeCentral returns a java.util.Date.
	 */
	public Timestamp getClienteTimeFromAccountInfo(String centralId, String partitionIdentifier, Long id) throws Exception;

	Central getCentralByCentralIdOrPartitionIdentifier(String centralId, String partitionIdentifier, List<Long> companiesIds) throws Exception;

	/**
	 * Takes the whole task list in one call and declares only SQLException.
	 */
	public void insertTasks(List<CentralTask> tasks) throws SQLException;

}
