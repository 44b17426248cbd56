/*
 * Declares the event persistence operations. It resolves EventModel and closing texts per variant,
 * reads sensor, access, device and camera details for a customer, and stores filed events, phrases
 * and discarded events. It also manages parent and child links, closing, restoring, color changes,
 * management logs and automatic dispatch of events. Several methods pass ids as one String, and
 * getChildrenEvents returns them grouped in a HashMap keyed by Long.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.AutomaticallyDispatchedEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.DVRCamera;
import br.com.zenlalin.sigmaProcessor.business.pojo.DetalheEvento;
import br.com.zenlalin.sigmaProcessor.business.pojo.Dispositivo;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventCode;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventColorChange;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventIdStatusOwnerId;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventInfo;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventModel;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventRestoring;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventToDispatch;
import br.com.zenlalin.sigmaProcessor.business.pojo.FiledEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.ManagementNotificationInfo;
import br.com.zenlalin.sigmaProcessor.business.pojo.OperationalFailure;
import br.com.zenlalin.sigmaProcessor.business.pojo.Phrase;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface IEventDAO extends IBaseDAO {

	/**
	 * Event models are fetched per variant. The 4x2 lookup also needs a model id and the custom
	 * lookups a customer id, while ContactID, SIA, ModemIIIA2, HighSpeed, Modem4 and Rastreamento
	 * take only the code.
	 */
	EventModel get4x2EventModel(Long idModel, String eventCode) throws SQLException, Exception;

	EventModel getContactIDEventModel(final String eventCode) throws SQLException, Exception;

	/**
	 * Returns an EventCode, not an EventModel, for the code string.
	 */
	EventCode getEventCode(final String eventCode) throws SQLException, Exception;

	/**
	 * A customer id plus an auxiliary string select the sensor, and getAccessName and getDVRCamera
	 * take the same pair. getDeviceDescription pairs the customer id with a device string instead.
	 */
	DetalheEvento getSensorDescription(Long idCustomer, String auxiliaryEvent) throws SQLException, Exception;

	String getAccessName(Long idCustomer, String auxiliaryEvent) throws SQLException, Exception;

	/**
	 * Takes a plain Event here, while insertFiledEvent and closeOpenedX2 take a FiledEvent.
	 */
	Date getDateAlreadyOpenedEvent(Event filedEvent) throws SQLException, Exception;

	/**
	 * Looks a phrase up by universal client code and description. insertPhrase returns a Long for
	 * a new one.
	 */
	Phrase getPhrase(final String universalClientCode, final String description) throws SQLException, Exception;

	Long insertPhrase(Phrase phrase) throws SQLException, Exception;

	Long insertFiledEvent(FiledEvent event) throws SQLException, Exception;

	void closeOpenedX2(FiledEvent event) throws SQLException, Exception;

	/**
	 * Reads operational failures according to the Settings object passed in.
	 */
	List<OperationalFailure> getOperationalFailures(Settings settings) throws SQLException, Exception;

	List<EventInfo> getEventsForStationAlert(Event event) throws Exception;

	/**
	 * Receives the events as one pre-serialised string named eventsJson, not as the EventInfo list
	 * that getEventsForStationAlert returns.
	 */
	void insertEventsForStationAlert(Event event, String eventsJson) throws Exception;

	void insertDicartedEvent(final Event event) throws Exception;

	/**
	 * X2 closing texts exist for ContactID, 4x2, SIA and ModemIIIA2, and only the 4x2 one also
	 * needs a model id.
	 */
	String getX2ClosingTextContactID(String eventCode) throws SQLException, Exception;

	String getX2ClosingText4x2(String eventCode, Long model) throws SQLException, Exception;

	EventModel getSIAEventModel(String eventCode) throws SQLException, Exception;

	String getX2ClosingTextSIA(String eventCode) throws SQLException, Exception;

	EventModel getCustomEventModel(Long idCustomer, String eventCode) throws SQLException, Exception;

	/**
	 * Adds the auxiliary to the customer-specific lookup. getModemIIIA2EventModelWithAuxiliary
	 * takes the whole Event instead.
	 */
	EventModel getCustomEventModelWithAuxiliary(Long idCustomer, String eventCode, String eventAuxiliary) throws SQLException, Exception;

	/**
	 * Shares the customer, code and auxiliary triple with getCustomEventModelWithAuxiliary.
	 * getAutomaticClosedX2 drops the auxiliary.
	 */
	List<EventInfo> getAutomaticClosedEvents(Long idCustomer, String eventCode, String eventAuxiliary) throws Exception;

	/**
	 * ids come as one String, and the result maps each Long key to its own list of child
	 * EventInfo.
	 */
	HashMap<Long, ArrayList<EventInfo>> getChildrenEvents(String ids) throws Exception;

	void clearFathers(final String ids) throws Exception;

	/**
	 * Sets a single father per call, while clearFathers takes a String of ids.
	 */
	void updateFather(final Long idEvent, final Long idFather) throws Exception;

	/**
	 * idCustomer is a primitive long and cannot be null, while closingOp is a boxed
	 * Long.
	 */
	void closeEvents(final String ids, final Long closingOp, final String obs, final long idCustomer)
			throws Exception;

	List<EventRestoring> getRestoredEvents() throws Exception;

	/**
	 * Takes one EventRestoring, the element type that getRestoredEvents lists, together with
	 * SigmaSettings.
	 */
	void restoreEvent(EventRestoring eventRestoring, final SigmaSettings sigmaSettings) throws Exception;

	String getNomeViatura(Long idViatura) throws Exception;

	List<EventInfo> getAutomaticClosedX2(Long idCustomer, String eventCode) throws Exception;

	EventModel getModemIIIA2EventModel(String eventCode) throws SQLException, Exception;

	EventModel getModemIIIA2EventModelWithAuxiliary(Event event) throws SQLException, Exception;
	
	String getX2ClosingTextModemIIIA2(String eventCode) throws SQLException, Exception;

	DVRCamera getDVRCamera(Long idCustomer, String auxiliary) throws SQLException, Exception;

	EventModel getRastreamentoEventModel(String eventCode) throws SQLException, Exception;

	/**
	 * This and getEventColorChanges share the code, customer and auxiliary parameters.
	 * updateEventColor takes a list of the EventColorChange type returned by the latter.
	 */
	List<String> getEventGenerations(String eventCode, Long customerId, String auxiliary) throws SQLException, Exception;

	List<EventColorChange> getEventColorChanges(String eventCode, Long customerId, String auxiliary) throws SQLException, Exception;

	void updateEventColor(List<EventColorChange> eventColorChanges) throws SQLException, Exception;


	List<ManagementNotificationInfo> getManagementNotificationInfo(String ids, Long idCustomer) throws Exception;

	EventModel getHighSpeedEventModel(String eventCode) throws Exception;

	/**
	 * Unlike the other model lookups, takes a treated event code and a compact auxiliary.
	 */
	EventModel getAesMultinetEventModel(String treatedEventCode, String compactAuxiliary) throws Exception;

	EventModel getModem4EventModel(String eventCode) throws Exception;

	void updateEventManagementLog(Long idEvent, String log) throws Exception;


	/**
	 * Links a filed event to a cdHistorico key and declares only SQLException.
	 */
	public void insertCallEventAssociation(FiledEvent filedEvent, Long cdHistorico) throws SQLException;

	/**
	 * The automatic-dispatch methods declare only SQLException. Each EventToDispatch from this
	 * Integer interval can be passed to automaticallyDispatchPatrolCar or ignoreAutomaticDispatch.
	 * Each AutomaticallyDispatchedEvent can be passed to
	 * sendAutomaticallyDispatchedEventToMonitoring.
	 */
	List<EventToDispatch> getEventsToDispatch(Integer interval) throws SQLException;

	void automaticallyDispatchPatrolCar(EventToDispatch eventToDispatch) throws SQLException;

	List<AutomaticallyDispatchedEvent> getAutomaticDispatchedEvents() throws SQLException;

	void sendAutomaticallyDispatchedEventToMonitoring(AutomaticallyDispatchedEvent automaticallyDispatchedEvent) throws SQLException;

	void ignoreAutomaticDispatch(EventToDispatch eventToDispatch) throws SQLException;

	/**
	 * Needs both the SigmaSettings and the automaticClosedEventsIds along with the event.
	 * getOlderBrother takes an extra id as well.
	 */
	EventIdStatusOwnerId getFatherEventIdStatusAndOwnerId(FiledEvent filedEvent, SigmaSettings sigmaSettings,
			String automaticClosedEventsIds) throws Exception;

	EventIdStatusOwnerId getOlderBrother(FiledEvent filedEvent, SigmaSettings sigmaSettings, Long id, String automaticClosedEventsIds)
			throws Exception;

	/**
	 * Returns a primitive long rather than a boolean, so the result carries a number.
	 */
	long checkIfEventExistsOnHistorico(String eventCode, Long idCliente) throws SQLException;

	boolean existAutomaticTreatment(String eventCode) throws Exception;

	void updateNewFatherForRestoredChildEvents(Long idRestoredEvent) throws Exception;

	Dispositivo getDeviceDescription(Long idCustomer, String device) throws Exception;
	
	/**
	 * Returns a boolean per customer id and declares only SQLException.
	 */
	boolean clientHasEventWithRecordingFlagNotStartedByRecordWhenArmed(Long idCliente) throws SQLException;


}
