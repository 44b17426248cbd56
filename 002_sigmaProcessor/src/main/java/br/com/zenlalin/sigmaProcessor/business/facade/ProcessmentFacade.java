/*
 * Turns each received alarm event into a filed history record. processEvent finds the account
 * (Central) the event belongs to and enriches the event with its model, code, phrase and
 * open/closed state. It then files the event and runs per-type treatment, notifications, counters
 * and follow-up events. The DAOs for one event share a single connection from
 * DataBaseConnectionPool, and that work is committed once near the end of processEvent, though a
 * few helpers commit earlier. Three caches (phrases, event codes, event models) are built in the
 * constructor and shared by every call on the instance. Generated events (XXXE, XX13, XXX4, XXX5,
 * XX14, RX15) go through insertEventToProcess rather than being filed directly.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.cache.SigmaCacheManager;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.SigmaInternalProtocol;
import br.com.zenlalin.sigmaProcessor.business.facade.automaticdispatch.AutomaticDispatchFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.pushNotification.MobilePushNotificationFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.ConcurrentEventInsertionsMonitorPool;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.AlarmSchedule;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.ConcurrentEventInsertionsMonitor;
import br.com.zenlalin.sigmaProcessor.business.pojo.DetalheEvento;
import br.com.zenlalin.sigmaProcessor.business.pojo.Dispositivo;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventCode;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventInfo;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventModel;
import br.com.zenlalin.sigmaProcessor.business.pojo.FiledEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.InfoMaintenance;
import br.com.zenlalin.sigmaProcessor.business.pojo.KiperMessage;
import br.com.zenlalin.sigmaProcessor.business.pojo.MessageSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.MySafetyUser;
import br.com.zenlalin.sigmaProcessor.business.pojo.NotificationIndicator;
import br.com.zenlalin.sigmaProcessor.business.pojo.PatrolCar;
import br.com.zenlalin.sigmaProcessor.business.pojo.Phrase;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptorShort;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.D6100IPV6Modem4Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.UraManagerThread;
import br.com.zenlalin.sigmaProcessor.exception.CUCNotFoundException;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAlarmScheduleDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAttendantDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IEventDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IKiperMessageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ILineDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMessageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMobilePushNotificationDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMySafetyDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IPatrolCarDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IRadioAutomaticTestDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptorDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISigmaXReplicationDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtilsSigmaX;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;
import br.com.zenlalin.sigmaProcessor.util.Utils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.ehcache.Cache;

/**
 * One instance keeps its caches and helper facades across calls, so it is built once and reused
 * for many events. The logger used throughout is not declared here, so it comes from the Facade
 * superclass.
 */
public class ProcessmentFacade extends Facade {

	TOUpdateInterface to;
	long longest = 0;
	long longestevento = 0;
	private UraFacade uraFacade;
	/**
	 * Set once in the constructor. It gates the URA checks in isUraValidAndRunning and
	 * treatArmedAlarm, and it is passed on to postInsertTreatments.
	 */
	private final boolean uraEnabled;
	/**
	 * These two codes are checked only for events flagged isFalhaComunicacaoPorCliente. Such an
	 * event is dropped when the customer already has an event with the same code in history.
	 */
	private static final String DIGIFORT_COMMUNICATION_FAILURE_EVENT = "D004";
	private static final String DIGIFORT_COMMUNICATION_RESTORE_EVENT = "D033";
	CentralVerificationFacade cvfacade = new CentralVerificationFacade();
	static Logger loggerPaperTrail = Logger.getLogger("paper.trail.logger");
	static Logger loggerSigamX = Logger.getLogger(LogUtilsSigmaX.class);
	HashMap<String,Phrase> phrases = new HashMap<String,Phrase>();
	/**
	 * Passed in rather than created here. Phrase insertion, father lookup, record insertion,
	 * last-event-time updates and the timing log all delegate to it, so its state is shared with
	 * whoever built this facade.
	 */
	EventInsertionFacade eventInsertionFacade;
	AutomaticDispatchFacade automaticDispatchFacade = new AutomaticDispatchFacade();
	MobilePushNotificationFacade pushFacade = new MobilePushNotificationFacade();
	EventNotificationFacade eventNotificationFacade=new EventNotificationFacade();
	/**
	 * The caches fill lazily. Phrases are keyed by universal code plus phrase text, event codes by
	 * code id, and event models by protocol, code and auxiliary, with the model id added for 4x2.
	 */
	Cache<String, Phrase> phraseCache;
	Cache<String, EventCode> eventCodeCache;
	Cache<String, EventModel> eventModelCache;
	SigmaCacheManager cacheManager = new SigmaCacheManager();

	/**
	 * The caches are built once here, so every processEvent call on this instance reuses entries
	 * loaded by earlier calls. A UraFacade is created even when uraEnabled is false.
	 */
	public ProcessmentFacade(TOUpdateInterface to, boolean uraEnabled, EventInsertionFacade eventInsertionFacade) {
		super();
		this.to = to;
		setUraFacade(new UraFacade());
		this.uraEnabled = uraEnabled;
		this.eventInsertionFacade = eventInsertionFacade;
		phraseCache = cacheManager.buildPhraseCache();
		eventCodeCache = cacheManager.buildEventCodeCache();
		eventModelCache = cacheManager.buildEventModelCache();
	}

	/**
	 * Connection and DAO are both closed by try-with-resources, whether the list is returned or an
	 * exception propagates. No commit is issued.
	 */
	public List<Event> getReceivedEvents(Long idCompany) throws SQLException, Exception {

		try (Connection con = DataBaseConnectionPool.getSigmaConnection();
				IReceptedDataDAO dao = DAOPool.getInstance().borrowReceptedDataDAO(con);) {
			return dao.getReceivedEvents(idCompany);
		}
	}

	/**
	 * Same as the company overload, but the DAO selects by receptor.
	 */
	public List<Event> getReceivedEvents(ReceptorShort receptor) throws SQLException, Exception {

		try (Connection con = DataBaseConnectionPool.getSigmaConnection();
				IReceptedDataDAO dao = DAOPool.getInstance().borrowReceptedDataDAO(con);) {
			return dao.getReceivedEvents(receptor);
		}
	}

	/**
	 * Returns true when the event was handled. That includes events refused because no account
	 * matched, events whose account lookup was ambiguous, and events skipped for lacking every
	 * identifier. Returns false after any other failure, which is logged (and rolled back for SQL
	 * errors). CUCNotFoundException is thrown only when a SQL error mentions
	 * FK_HISTORICO_CD_CODE_dbCODE_ID_CODE and the event's code fell back to XXX.
	 */
	public boolean processEvent(Event ev, List<Long> companiesIds) throws CUCNotFoundException {

		ICentralDAO centralDAO = null;
		Connection con = null;
		IReceptedDataDAO rdDao = null;
		IMessageDAO messageDAO = null;
		IAlarmScheduleDAO schdDao = null;
		IReceptorDAO recDao = null;
		boolean ret = false;

		long startProcessing = System.currentTimeMillis();

		// The monitor is borrowed for the whole processing. Try-with-resources closes it before
		// the catch and finally blocks run.
		try (ConcurrentEventInsertionsMonitor monitor = ConcurrentEventInsertionsMonitorPool.getInstance().borrowConcurrentEventInsertionsMonitor();){

			// Every DAO below is bound to this connection, so all their writes form one
			// transaction. It ends with the commit after account handling or with the rollback in
			// the SQLException handler.
			con = DataBaseConnectionPool.getSigmaConnection();
			rdDao = DAOPool.getInstance().borrowReceptedDataDAO(con);
			messageDAO = DAOPool.getInstance().borrowMessageDAO(con);
			centralDAO = DAOPool.getInstance().borrowCentralDAO(con);
			schdDao = DAOPool.getInstance().borrowAlarmScheduleDAO(con);
			recDao = DAOPool.getInstance().borrowReceptorDAO(con);

			long start = System.currentTimeMillis();
			Central central = null;

			// An event with no central id, client id or partition identifier skips everything. It
			// still reaches the success flag, and nothing is committed.
			if ((ev.getIdCentral() != null) || (ev.getClientId() != null) || (ev.getPartitionIdentifier() != null)) {
				SigmaSettings sigmaSettings = SigmaSettingsThread.getSigmaSettings();
				// This runs before replication, so the replicated copy already carries the
				// auxiliary with the line number prefixed.
				treatBoschLineInAuxiliary(ev, sigmaSettings);
				// Replication uses its own connection and only logs its failures, so it cannot
				// roll back or fail this event.
				if (sigmaSettings.isSigmaXReplicationEnabled())
					insertEventForSigmaXReplication(ev);
				// In SigmaX mode the event is only replicated. Account lookup, filing and
				// treatment are skipped, but the commit and the success result still follow.
				if (SystemPropertiesUtils.isSigmaXmode() == false) {
					Settings localSettings = ProcessorSettingsThread.getProcessorSettings();

					// A blank auxiliary becomes "01" before any model or phrase lookup uses it.
					if (ev.getAuxiliary() == null || ev.getAuxiliary().trim().length() == 0)
						ev.setAuxiliary("01");

					// The account is found by client id first, then by partition identifier, then
					// by central id with its plain partition. Only the first identifier present is
					// used.
					if (ev.getClientId() != null) { // cliente
						central = centralDAO.getCentral(ev.getClientId());
						start = logTime("getCentral", start);
					} else if (ev.getPartitionIdentifier() != null) { // receptor por partição
						// PKR receptors match on central id OR partition identifier. Every other
						// receptor type must match both.
						if (ev.getReceptorType().equals(Enumeration.ReceptorType.PKR)) {
							central = centralDAO.getCentralByCentralIdOrPartitionIdentifier(ev.getIdCentral(),
									ev.getPartitionIdentifier(), companiesIds);
						} else {
							central = centralDAO.getCentralByCentralIdAndPartitionIdentifier(ev.getIdCentral(),
									ev.getPartitionIdentifier(), companiesIds);
						}
					} else { // receptor com particao padrao
						// All accounts with this central id are fetched. getCentral then picks the
						// one whose partition equals the event partition, after padding with
						// completeWithZeros to three characters. It throws "duplicated central"
						// when the choice is ambiguous, and the generic catch below handles that.
						List<Central> list = centralDAO.getCentral(ev.getIdCentral(),
								localSettings.isExcludeUsedCompanies(), companiesIds);
						if (ev.getPartition() == null || ev.getPartition().trim().length() == 0)
							ev.setPartition("01");
						central = getCentral(list, Utils.completeWithZeros(ev.getPartition(), 3));
					}

					if (central != null) {

						// This sets the event's customer id, model, code, phrase and closed state.
						// Everything below that reads getCode() depends on it having run first.
						getEventAdditionalInfo(central, ev, con, sigmaSettings, centralDAO, true);
						start = logTime("getEventAdditionalInfo", start);

						// Runs after the code is set, because it may close the event, and the
						// closed flag later drives dispatch and filing status.
						handleXDA4(ev, con);

						NotificationIndicator sendNotification = new NotificationIndicator();

						boolean notifyUpdateHour = false;
						List<MessageSettings> messageSettings = null;

						// The URA path is considered only for X2 or X5 events with the matching
						// global setting. The account must also have a valid URA that is not being
						// handled by an operator.
						if ((isUraSettingsEnabledForX2(ev, sigmaSettings) || isUraSettingsEnabledForX5(ev, sigmaSettings))
								&& isUraValidAndRunning(central, con)) {

							// The event goes to URA only when the account enables URA for this
							// event kind and the integration type is not URA_INTEGRACAO_NENHUM.
							if (isUraCentralEnabled(ev, central)) {
								if (sigmaSettings.getUraTipoIntegracao() != UraManagerThread.URA_INTEGRACAO_NENHUM) {
									ev.setUra(true);
								}
							}

							// The update-hour path can also route the event to URA. Its message
							// settings are kept and reused below if the regular notification
							// branch does not replace them.
							if (isUraCentralMySecurityEnabled(ev, central)
									&& sigmaSettings.isIntegrationUraMySecurity()) {
								if (!central.isInMaintenance()
										|| ev.getCode().isSendToMonitoringAreaWhenInMaintenanceMode()) {
									messageSettings = messageDAO.getMessagesSettingsUpdateHour(central.getIdCustomer());
									notifyUpdateHour = verifyEventNotificationUpdateHour(ev, central, sigmaSettings,
											messageSettings);

									if (notifyUpdateHour) {
										ev.setUra(true);
									}
								}
							}

						}
						start = logTime("notification", start);

						// The database clock for the customer is stored on the account. fileEvent
						// uses it to timestamp the automatic-dispatch management log.
						central.setCurrentTime(centralDAO.getTimeCentral(central.getIdCustomer()));

						// Runs before filing so that a chosen patrol car can change the filed
						// status in fileEvent.
						ev = getInfoForAutomaticDispatch(ev, central, sigmaSettings, con);

						start = logTime("infoAutomaticDispatch", start);

						fileEvent(ev, con, sigmaSettings, central);

						start = logTime("fileEvent", start);

						// Counted after fileEvent returns, even when fileEvent discarded the event
						// without inserting it.
						SerialPortListener.incrementProcessedEventsCounter(ev.getPortName());
						// Only external events feed the daily and hourly counters. A clone is
						// passed so that generateXE and generateXX13, which overwrite the event
						// they get, change the copy and not the event still being processed.
						if (!ev.isInternalEvent() && !ev.isAutomaticOrManualEvent() && !ev.isDigifortReception()) {
							Event eventCopy = ev.clone();
							int num = handleNumberOfEventsReceivedToday(sigmaSettings, central, eventCopy, con,
									centralDAO);

							start = logTime("handleNumberOfEventsReceivedToday", start);

							int numHour = handleNumberOfEventsReceivedInHour(sigmaSettings, central, eventCopy, con,
									centralDAO);

							start = logTime("handleNumberOfEventsReceivedInHour", start);

							// This amounts to: update the last event time unless the event is a
							// discard event and the setting says discarded events must not update
							// it.
							if (!isDiscardEvent(ev) || (isDiscardEvent(ev) && !sigmaSettings.isNotUpdateLastReceivedEventDateWhenEventDiscarded())) {
								eventInsertionFacade.updateLastEventTime(centralDAO, ev, central.isUpdateTestTimeOnAnyEvent(),
										central.isAutoEnableTestControl(), num, numHour);
							}

							start = logTime("updateLastEventTime", start);

							// When the reception line differs from the account's last line, the
							// new line is recorded and an XX14 is generated. That XX14 describes
							// the old and new line.
							if (sigmaSettings.isGenerateLineChangeEvent() && central.hasChangeReceptionLine(ev)) {
								updateLineLastEvent(central, ev, centralDAO);
								String lineChangeDescription = getLineChangingDescription(con, central, ev);

								start = logTime("lineChangeDescription", start);

								generateXX14(central, ev, sigmaSettings, con, centralDAO, lineChangeDescription);

								start = logTime("generateXX14", start);
							}
						} else {
							// Internal, automatic or manual, and camera-reception events lose
							// their receptor and line numbers. This happens after filing, so only
							// the later steps see nulls.
							ev.setReceptorNumber(null);
							ev.setLineNumber(null);
						}

						// Notification is evaluated unless the account is in maintenance and the
						// code does not override it, or unless the event carries a service id.
						// Events already open in history are never notified again.
						int day = 0;
						if (!central.isInMaintenance() || ev.getCode().isSendToMonitoringAreaWhenInMaintenanceMode()
								|| hasMySecurityService(ev)) {
							if (!ev.isAlreadyOpened()) {
								if (sigmaSettings.isNotificationEnabled() && central.isEventNotificationEnabled()) {
									day = eventNotificationFacade.getDayEventNotification(centralDAO, central, schdDao);
									messageSettings = messageDAO.getMessagesSettings(central.getIdCustomer(), day, null);
									sendNotification = eventNotificationFacade.verifyEventNotification(ev, central,
											sigmaSettings, day, messageSettings, true, false);
								}
							}
							// Without the branch above, sendNotification stays the default
							// NotificationIndicator created earlier, with only this flag set.
							sendNotification.setNotifyByUpdateHourMobilePush(notifyUpdateHour);
						}

						// Per-type treatment (arm state, test times, rounds, messages) runs only
						// for controlled accounts. Uncontrolled accounts were already closed by
						// handleCentralControl.
						if (central.isControled()) {
							treatEvent(ev, central, con, centralDAO, sigmaSettings, localSettings, messageSettings,
									sendNotification, messageDAO, day);
							start = logTime("treatEvent", start);

						}

						// handleKiperEvent commits on the shared connection. That also commits
						// everything this method has written so far.
						handleKiperEvent(ev, con);
						handleXEvents(ev, central, centralDAO, sendNotification, messageDAO);

						// Only generates RX15 when radioAutomaticTestRestoreShouldBeGenerated
						// holds. The RX15 is written through the received-data DAO on the same
						// connection.
						if (radioAutomaticTestRestoreShouldBeGenerated(sigmaSettings, central, ev)) {
							generateRX15(rdDao, central);
						}
						logTime("handleXevents", start);

					} else {
						// No account matched. The event is stored as refused with
						// CENTRAL_NOT_FOUND, counted, and reported with a message naming the
						// client id or account and partition.
						String msg = I18NUtils.getString(I18N_A_M.EVENT_REFUSED_ACCOUNT_NOT_FOUND);
						ev.setAcceptted(false);
						if (ev.getClientId() != null) {
							ev.setOriginalData(I18NUtils.getString(
									I18N_N_Z.TRASHCAN_REFUSED_EVENT_MESSAGE_CLIENT_ID,
									ev.getClientId(), ev.getEventCode(), ev.getAuxiliary()));
							msg = msg + I18NUtils.getString(I18N_A_M.CLIENT_CODE_COLON) + " " + ev.getClientId();
						} else {
							msg = tratarEnvioParaLixeira(ev, msg);
						}
						rdDao.insertEventToRefusedEvents(ev, Enumeration.RefusingMotive.CENTRAL_NOT_FOUND);
						SerialPortListener.incrementRefusedEventsCounter(ev.getPortName());
						msg = msg + " " + I18NUtils.getString(I18N_A_M.EVENT_COLON) + " " + ev.getEventCode();
						logger.info(msg);
						to.addMessageReceptedData(msg);
					}
				}
				// A single commit for all the work above. It is reached for unmatched accounts and
				// SigmaX mode too.
				con.commit();
			}
			ret = true;
		} catch (SQLException e) {

			logAndSendToPapertrail(e);

			if (con != null) {
				try {
					// A rollback failure is logged with the original exception's message, and
					// handling continues.
					con.rollback();
				} catch (SQLException e1) {
					logger.error("PCFCDrollback: " + e.getMessage());
				}

				String em = LogUtils.getExceptionMessage(e);
				// The exception message text is searched for the constraint name. Only when the
				// event's code id is the XXX fallback does the failure surface to the caller as
				// CUCNotFoundException.
				if (em.indexOf("FK_HISTORICO_CD_CODE_dbCODE_ID_CODE") > -1) {
					if (ev.getCode().getId().equals("XXX"))
						throw new CUCNotFoundException();
				}
			}
		} catch (Exception e) {
			// getCentral reports ambiguous matches with messages containing "duplicated central".
			// The event is then recorded as refused with DUPLICATED_CENTRAL, committed, and
			// treated as handled.
			if (StringUtils.defaultString(e.getMessage()).contains("duplicated central")) {
				ret = true;
				try {
					if (rdDao != null) {
						String duplicatedCentralMessage = "Duplicated central: "
								+ I18NUtils.getString(I18N_N_Z.TRASHCAN_REFUSED_EVENT_MESSAGE,
										ev.getIdCompany(), ev.getIdCentral(), ev.getPartition(), ev.getEventCode(),
										ev.getAuxiliary());
						ev.setOriginalData(duplicatedCentralMessage);
						rdDao.insertEventToRefusedEvents(ev, Enumeration.RefusingMotive.DUPLICATED_CENTRAL);
						if (con != null)
							con.commit();
						logger.info(duplicatedCentralMessage);
						SerialPortListener.incrementRefusedEventsCounter(ev.getPortName());
					}
				} catch (Exception ex) {
					LogUtils.logException(ex);
				}
			} else {
				logAndSendToPapertrail(e);
			}
		} finally {

			// The connection is closed before the DAOs go back to the pool. Close errors are
			// swallowed so the DAOs are still returned.
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
				}
			}
			returnDaoInstances(centralDAO, rdDao, messageDAO, schdDao, recDao);
		}
		// When CUCNotFoundException escapes, the finally block still runs but this timing line is
		// skipped.
		logTime("Total Processing Time", startProcessing);
		return ret;
	}

	/**
	 * The full exception text is written both to the class logger and to the remote log through
	 * LogUtils.logInPapertrail.
	 */
	public void logAndSendToPapertrail(Exception e){
		String exceptionMessage = LogUtils.getExceptionMessage(e);

		logger.error(exceptionMessage);
		LogUtils.logInPapertrail(exceptionMessage);
	}

	/**
	 * Se o Sigma e o código do evento estiverem configurados para exibir o
	 * mosaico do Digifort automaticamente, e a conta controlar CFTV do tipo
	 * Digifort, exibe as imagens das câmeras da conta.
	 */
	private void mostrarPopupDigifortAutomaticamenteAoReceberEvento(Event ev, Central central) {
		if (abrirPopupComImagensAutomaticamenteNoDigifort(ev, central)) {
			DigifortFacade digifortFacade = new DigifortFacade();
			digifortFacade.showMedia(ev, central);
		}
	}

	/**
	 * Reads the global settings afresh on every call. All four conditions must hold: the global
	 * flag, the code flag, CFTV control on the account, and the account's CFTV type matching
	 * DIGIFORT.
	 */
	private static boolean abrirPopupComImagensAutomaticamenteNoDigifort(Event ev, Central central) {
		return SigmaSettingsThread.getSigmaSettings().isExibirMosaicoDigifortAutomaticamente()
				&& ev.getCode().isExibirMosaicoDigifortAutomaticamente()
				&& central.isControlaCFTV() == true
				&& central.getTipoCFTV().equals(Enumeration.CftvType.DIGIFORT.getType());
	}

	/**
	 * Writes the refused-event text into the event's original data and returns the log message
	 * extended with identifiers. For example, with idCompany 12, account 1234 and no partition
	 * identifier, the message gains the company label with 12, the account label with 1234, then
	 * the partition label with the partition. With idCompany null or 0, the company part is left
	 * out.
	 */
	private String tratarEnvioParaLixeira(Event ev, String msg) {
		ev.setOriginalData(I18NUtils.getString(I18N_N_Z.TRASHCAN_REFUSED_EVENT_MESSAGE,
				ev.getIdCompany(), ev.getIdCentral(),
				(ev.getPartitionIdentifier() != null ? ev.getPartitionIdentifier() : ev.getPartition()),
				ev.getEventCode(), ev.getAuxiliary()));
		if (ev.getIdCompany() != null && ev.getIdCompany() > 0) {
			msg = msg + I18NUtils.getString(I18N_A_M.COMPANY_COLON) + " " + ev.getIdCompany() + " ";
		}
		msg = msg + I18NUtils.getString(I18N_A_M.ACCOUNT_COLON) + " " + ev.getIdCentral() + " ";
		if (ev.getPartitionIdentifier() == null)
			msg = msg + I18NUtils.getString(I18N_N_Z.PARTITION_COLON) + " " + ev.getPartition();
		else
			msg = msg + I18NUtils.getString(I18N_A_M.ALTERNATIVE_PARTITION_IDENTIFIER_COLON) + " " + ev.getPartitionIdentifier();
		return msg;
	}

	/**
	 * Any argument may be null when the borrow step that fills it was never reached. Only non-null
	 * DAOs are returned.
	 */
	private void returnDaoInstances(ICentralDAO dao, IReceptedDataDAO rdDao, IMessageDAO messageDAO,
			IAlarmScheduleDAO schdDao, IReceptorDAO recDao) {
		if (dao != null)
			DAOPool.getInstance().returnDAO(dao);
		if (rdDao != null)
			DAOPool.getInstance().returnDAO(rdDao);
		if (messageDAO != null)
			DAOPool.getInstance().returnDAO(messageDAO);
		if (schdDao != null)
			DAOPool.getInstance().returnDAO(schdDao);
		if (recDao != null)
			DAOPool.getInstance().returnDAO(recDao);
	}

	/**
	 * Every condition must hold: radio test enabled globally and X15 control on the account, a
	 * recorded radio test failure, and a non-internal radio reception that is not a camera
	 * reception. The account must also update the test time on any event, or the code must be type
	 * 2.
	 */
	private static boolean radioAutomaticTestRestoreShouldBeGenerated(SigmaSettings sigmaSettings, Central central,
			Event ev) {
		return (sigmaSettings.isRadioAutomaticTestEnabled() && central.isX15Control()
				&& central.isRadioAutomaticTestFailured() && !ev.isInternalEvent() && ev.isRadioReception()
				&& !ev.isDigifortReception()
				&& (central.isUpdateTestTimeOnAnyEvent() || (ev.getCode().getType().intValue() == 2)));
	}

	/**
	 * Only acts on events flagged isNotifiableKiperEvent. The client id falls back to the customer
	 * id, and the commit here also commits the caller's pending work on the same connection.
	 */
	private void handleKiperEvent(Event ev, Connection con) throws SQLException, Exception {
		if (ev.isNotifiableKiperEvent()) {
			IKiperMessageDAO kiperDAO = null;
			try {
				kiperDAO = DAOPool.getInstance().borrowKiperMessageDAO(con);
				KiperMessage kiperMessage = new KiperMessage();
				kiperMessage.setPhrase(ev.getPhraseComplement());
				kiperMessage.setClientId(ev.getClientId() != null ? ev.getClientId() : ev.getIdCustomer());
				kiperMessage.setAuxiliary(ev.getAuxiliary());
				kiperMessage.setDate(ev.getReceptionTime());
				kiperMessage.setTpMensg(ev.getNotifiableKiperEvent().getTpMensg());
				kiperDAO.insertKiperMessage(kiperMessage);
				con.commit();
			} finally {
				DAOPool.getInstance().returnDAO(kiperDAO);
			}
		}
	}

	
	/**
	 * Only for open XDA4 events. When the zone escape is allowed by time, the event is closed and
	 * given an authorized-escape log entry. Otherwise, with push enabled, a push is queued to the
	 * attendant's vehicle phone. A blank phone is only logged.
	 */
	private void handleXDA4(Event ev, Connection con) throws Exception {
		if (ev.getEventCode().equals(SigmaInternalProtocol.XDA4.toString())
				&& !ev.isClosed()) {
			if(automaticDispatchFacade.isTimeAllowZoneEscape(con, ev)){
				ev.setClosed(true);
				ev.setManagementLog(DateUtils.dateToString(ev.getReceptionTime(),
						I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT)) + " - " + I18NUtils.getString(I18N_A_M.AUTHORIZED_ESCAPE));
			} else {
				IMobilePushNotificationDAO dao = null;
				IAttendantDAO attendantDao = null;
				try {
					if (SigmaSettingsThread.getSigmaSettings().isPushNotificationEnabled()) {
						dao = DAOPool.getInstance().borrowMobilePushNotificationDAO(con);	
						attendantDao = DAOPool.getInstance().borrowAttendantDAO(con);
						String vtrPhone = attendantDao.getVtrPhone(ev.getXdaAttendantId());
								
						logger.info("Attendance zone escape identified for attendant " + ev.getXdaAttendantId() + ". "  + "Sending push notification...");
								
						if (StringUtils.isNotBlank(vtrPhone)) {
							dao.insert(I18NUtils.getString(I18N_N_Z.ZONE_ESCAPE_IDENTIFIED), vtrPhone, Enumeration.PushNotificationTarget.VTR_MOBILE_ZONE_ESCAPE.getType());
						} else {
							logger.info("Push notification not sent. It was not possible to obtain the attendant phone number.");						
						}
					}
				} catch (Exception e) {
					throw e;
				} finally {
					// Both DAOs may still be null when push is disabled or the first borrow
					// failed. They are passed to returnDAO as they are.
					DAOPool.getInstance().returnDAO(dao);
					DAOPool.getInstance().returnDAO(attendantDao);
				}				
			}
		}
	}	

	/**
	 * Returns the new daily count, or 0 when the limit is off or reached. An account limit is used
	 * when enabled, non-null and above -1. Otherwise the global limit applies, and a limit of 0
	 * disables the check. For example, with limit 10 and 9 already counted, 9 >= 9 generates XE
	 * and returns 0. With 5 counted it returns 6.
	 */
	private int handleNumberOfEventsReceivedToday(SigmaSettings sigmaSettings, Central central, Event ev,
			Connection con, ICentralDAO dao) {
		int num = 0;
		if (sigmaSettings.isControlNumberOfEvents()) {
			int limit = 0; 
			if (central.isControlNumberOfEvents() && central.getDaylyEventsLimit() != null && central.getDaylyEventsLimit() > -1) {
				limit = central.getDaylyEventsLimit();
			} else if (sigmaSettings.isControlNumberOfEvents() && sigmaSettings.getDaylyEventsLimit() > -1) {
				limit = sigmaSettings.getDaylyEventsLimit();
			}

			if (limit > 0) {
				if (central.getNumberOfEventsReceivedToday() >= (limit - 1)) {
					generateXE(central, ev, sigmaSettings, con, dao);
				} else {
					num = central.getNumberOfEventsReceivedToday() + 1;
				}
			}

		}
		return num;
	}

	/**
	 * Same scheme as the daily count, with the hourly limits, and it generates XX13 when the limit
	 * is reached. For example, with limit 3 and 2 counted this hour, 2 >= 2 triggers XX13 and
	 * returns 0.
	 */
	private int handleNumberOfEventsReceivedInHour(SigmaSettings sigmaSettings, Central central, Event ev,
			Connection con, ICentralDAO dao) {
		int num = 0;
		if (sigmaSettings.isControlNumberOfEvents()) {
			int limit = 0; 
			if (central.isControlNumberOfEvents() && central.getPerHourEventsLimit() != null && central.getPerHourEventsLimit() > -1) {
				limit = central.getPerHourEventsLimit();
			} else if (sigmaSettings.isControlNumberOfEvents() && sigmaSettings.getPerHourEventsLimit() > -1) {
				limit = sigmaSettings.getPerHourEventsLimit();
			}

			if (limit > 0) {
				if (central.getNumberOfEventsReceivedInHour() >= (limit - 1)) {
					generateXX13(central, ev, sigmaSettings, con, dao);
				} else {
					num = central.getNumberOfEventsReceivedInHour() + 1;
				}
			}
		}
		return num;
	}

	/**
	 * Returns false when only the first X2 should be notified and the account was already
	 * notified. Otherwise it needs message settings, notification enabled on the account, and tech
	 * control off or no maintenance (or a code that overrides it). Then it checks whether any
	 * settings row asks for arm/disarm notification.
	 */
	private boolean verifyEventNotificationUpdateHour(Event ev, Central central, SigmaSettings sigmaSettings,
			List<MessageSettings> messageSettings) {
		if (!verifyX2FirstNotification(ev, sigmaSettings, central)) {
			return false;
		}
		
		if (messageSettings != null && (!sigmaSettings.isTechControled() || !central.isInMaintenance()
				|| ev.getCode().isSendToMonitoringAreaWhenInMaintenanceMode())
				&& central.isEventNotificationEnabled()) {
			return isNotifyArmDisarmConfigured(messageSettings);
		}
		return false;
	}

	private void handleXEvents(Event ev, Central central, ICentralDAO dao, NotificationIndicator sendNotification,
			IMessageDAO messageDAO) throws Exception {
		// Only the listed X event kinds get a message here. A notified X2 marks the account when
		// only the first X2 should be notified, so verifyX2FirstNotification blocks later X2
		// notifications.
		if (ev.isX1() || ev.isX2() || ev.isX3() || ev.isX4() || ev.isX5() || ev.isX6()
				|| ev.isX7() || ev.isX8() || ev.isX9() || ev.isX12()) {
			eventNotificationFacade.insertMessage(ev, central, messageDAO,sendNotification);
			if(ev.isX2() && SigmaSettingsThread.getSigmaSettings().isNotificateFirstX2Only()){
				dao.updateX2Notification(central.getIdCustomer(),true);
			}
		}
	}

	/**
	 * Files the event in history unless one of several discard rules returns early. It sets the
	 * status from the closed, URA, delayed-display, code and patrol-car rules, links the event to
	 * a father event, and runs the post-insert treatments. Each early return leaves nothing
	 * inserted except the discard record.
	 */
	private void fileEvent(Event ev, Connection con, SigmaSettings sigmaSettings, Central central)
			throws SQLException, Exception {
		IEventDAO eventDao = null;
		Long cdHistorico = null;
		long start = System.currentTimeMillis();
		try {

			// Type-2 events are dropped when the account discards automatic tests for their
			// reception kind (line or radio). Each kind has its own flag.
			if(ev.getCode().getType().intValue() == 2 && !ev.isRadioReception() && central.isTesteAutomaticoDescartarEventos()){
				logger.info("Evento de Teste Automatico (Linha) " + ev.getEventCode() + " descartado devido a configuracao da conta " + central.getId() + "(" + central.getPartition() + ")");
				return;
			}
			if(ev.getCode().getType().intValue() == 2 && ev.isRadioReception() &&  central.isTesteAutomaticoRadioDescartarEventos()){
				logger.info("Evento de Teste Automatico (R\u00e1dio) " + ev.getEventCode() + " descartado devido a configuracao da conta " + central.getId() + "(" + central.getPartition() + ")");
				return;
			}
			
			eventDao = DAOPool.getInstance().borrowEventDAO(con);
			
			// The camera communication events are checked before motion detection. Motion events
			// are dropped only when the account discards them and is not armed.
			if(discardDigifortCommunicationFailureEventWhenConfigured(ev, eventDao, central)) {
				return;
			}
			
			else if(ev.isMotionDetectionEvent() && central.isDiscardMotionDetectionEvent() && 
					central.isArmed() == false){
				logger.info("Evento de detec\u00e7\u00e3o de movimento " + ev.getEventCode() + " descartado devido a configuracao da conta " + central.getId() + "(" + central.getPartition() + ")");
				return;
			}
			
			// Read before this event is inserted, so the list cannot contain the event itself.
			List<EventInfo> listAlert = eventDao.getEventsForStationAlert(ev);

			start = logTime("getEventAdditionalInfo", start);

			// Discarded events are still written through insertDicartedEvent, but not as history
			// records.
			if (isDiscardEvent(ev)) {
				String msg = I18NUtils.getString(I18N_A_M.DISCARDING_EVENT_ACCORDING_TO_CUC_SETTINGS,
						ev.getEventCode(), ev.getCode().getId());
				to.addMessageReceptedData(msg);
				logger.info(msg);
				eventDao.insertDicartedEvent(ev);
				return;
			}

			// An overlong phrase is moved whole to the front of the observation, and the phrase is
			// replaced by its cropped version.
			if (ev.reachedPhraseLengthLimit()) {
				ev.setObservation(ev.getPhrase() + StringUtils.defaultString(ev.getObservation()));
				ev.setPhrase(ev.getCroppedEventPhrase());
			}

			Phrase phrase = handleEventPhrase(ev, eventDao);

			start = logTime("handleEventPhrase", start);

			FiledEvent filedEvent = new FiledEvent();
			filedEvent.setEvent(ev);
			filedEvent.setPhrase(phrase);
			// The closing time starts as the reception time. It only matters when the status below
			// marks the event closed.
			filedEvent.setClosingTime(ev.getReceptionTime());

			filedEvent.setInMaintenance(shouldEventBeSetInMaintenance(central, ev));
			
			// On-demand accounts close every event except XOD1 and events with a service id, and
			// append a note to the observation on a new line.
			if(central.isOnDemandMonitoring() && !ev.getEventCode().equals(SigmaInternalProtocol.XOD1.toString())
					&& !hasMySecurityService(ev)){
				ev.setClosed(true);
				String observation=StringUtils.isNotBlank(ev.getObservation()) ? ev.getObservation() + "\n":"";
				ev.setObservation(observation+I18NUtils.getString(I18N_N_Z.ON_DEMAND_MONITORING));
			}

			// A closed event gets status 4 and closing operator 9999. Open events take the first
			// match from URA (6), delayed hidden automatic closing (8), the code's reception
			// status when it is 1 or 5, or else 0.
			if (ev.isClosed() == true) {
				filedEvent.setStatus(4);
				filedEvent.setClosingOP(9999);
				filedEvent.setClosingTime(ev.getReceptionTime());
			} else {
				EventInfo info = new EventInfo();
				info.setAuxiliary(ev.getAuxiliary());
				info.setReceptionTime(ev.getReceptionTime());
				info.setId(ev.getId());
				info.setWithoutControlAuxiliaryType(ev.getCode().getAuxiliaryType());
				info.setType(ev.getCode().getType());
				info.setPhrase(ev.getPhrase());
				info.setEventCode(ev.getEventCode());
				// Recording is requested only for events that stay open. The info object reports
				// whether recording started and whether it was started because the account was
				// armed.
				eventInsertionFacade.tratarRequisicaoGravacaoImagens(info, central, Enumeration.TipoRequisicaoDGuard.INICIAR_GRAVACAO);
				filedEvent.setRecordingCctv(info.isRecordingCctv());					
				filedEvent.setStartedByRecordingWhenArmed(info.isStartedByRecordingWhenArmed());

				if (ev.isUra()) {
					filedEvent.setStatus(6);
				} else if (ev.getCode().isAutomaticClosing() && ev.getCode().isHideEvent()
						&& ev.getCode().getSegundosAtrasoMostrarEstacao() > 0 && sigmaSettings.isEnableDelayShowingEvents()
						&& ev.getPatrolCar() == null) {
					filedEvent.setStatus(8);
				} else if (filedEvent.getEvent().getCode().isChangeEventStatusOnReception()
						&& (filedEvent.getEvent().getCode().getStatusOnReception() != null)
						&& ((filedEvent.getEvent().getCode().getStatusOnReception().intValue() == 1)
								|| (filedEvent.getEvent().getCode().getStatusOnReception().intValue() == 5))) {
					filedEvent.setStatus(filedEvent.getEvent().getCode().getStatusOnReception());
				} else {
					filedEvent.setStatus(0);
				}
			}

			// The line description is looked up only when both receptor and line numbers are
			// present. Internal events lose those numbers only after filing.
			if (filedEvent.getEvent().getReceptorNumber() != null && filedEvent.getEvent().getLineNumber() != null)
				filedEvent.setLineDescription(getLineDescription(con, filedEvent.getEvent()));


			// A dispatched patrol car turns status 0, 1 or 5 into 2. URA (6), delayed (8) and
			// closed (4) statuses are kept. The log timestamp uses the account's database time
			// read in processEvent.
			if (ev.getPatrolCar() != null
					&& (filedEvent.getStatus().intValue() == 0 || filedEvent.getStatus().intValue() == 1 || filedEvent.getStatus().intValue() == 5)) {
				filedEvent.setStatus(2);
				ev.setManagementLog(DateUtils.dateToString(central.getCurrentTime(),
						I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT)) + " - " + I18NUtils.getString(I18N_A_M.AUTOMATICALLY_DISPATCHED, ev.getPatrolCar().getName(),
								ev.getPatrolCar().getUser().getName()));
			}

			// Candidates for automatic closing are loaded only when an automatic treatment exists
			// for this code. Otherwise findFather gets an empty list.
			boolean automaticTreatment = eventDao.existAutomaticTreatment(ev.getCode().getId());
			List<EventInfo> automaticClosedEvents = new ArrayList<EventInfo>();
			if (automaticTreatment) {
				automaticClosedEvents = eventDao.getAutomaticClosedEvents(ev.getIdCustomer(), ev.getCode().getId(),
						ev.getCompactAuxiliary());
			}

			eventInsertionFacade.findFather(sigmaSettings, ev, eventDao, filedEvent, automaticClosedEvents);
			eventInsertionFacade.treatCall(ev);

			boolean isX5 = filedEvent.getEvent().getEventCode().equalsIgnoreCase("XXX5");

			// The net effect is that an XXX5 event is not inserted when
			// shouldGenerateX5WithX5BeingTreated returns false. Every other event continues.
			if (isX5 && (!isX5 || !shouldGenerateX5WithX5BeingTreated(central, sigmaSettings, con)))
				return;

			cdHistorico = eventInsertionFacade.insertFiledEvent(eventDao,filedEvent);

			eventInsertionFacade.postInsertTreatments(ev, cdHistorico, sigmaSettings, central, eventDao,
					uraEnabled, listAlert, filedEvent, automaticClosedEvents, automaticTreatment);

			// The camera popup is considered only for events filed open.
			if (filedEvent.getStatus().intValue() != 4 && ev.isClosed() == false) {
				mostrarPopupDigifortAutomaticamenteAoReceberEvento(ev, central);
			}

		} finally {
			if (eventDao != null)
				DAOPool.getInstance().returnDAO(eventDao);
		}
	}

	/**
	 * Only type-5 codes flagged isDiscartEvent count. Any other type is never a discard event.
	 */
	private static boolean isDiscardEvent(Event ev) {
		return ((ev.getCode().getType().intValue() == 5) && ev.getCode().isDiscartEvent());
	}

	/**
	 * The maintenance flag is stored only when the account is in maintenance, the code does not go
	 * to the monitoring area in maintenance, and the event has no service id.
	 */
	private static boolean shouldEventBeSetInMaintenance(Central central, Event ev) {
		return central.isInMaintenance() && !ev.getCode().isSendToMonitoringAreaWhenInMaintenanceMode() && !hasMySecurityService(ev);
	}

	private static boolean hasMySecurityService(Event ev) {
		// A null service id counts as 0, so only a non-null, non-zero id gives true.
		return 0L != (long) ObjectUtils.defaultIfNull(ev.getServicoMySecurityId(), Long.valueOf(0L));
	}

	/**
	 * Only events flagged isFalhaComunicacaoPorCliente with one of the two constant codes are
	 * checked. Other codes leave clientHasEventOnHistorico false, so the method returns false.
	 */
	private boolean discardDigifortCommunicationFailureEventWhenConfigured(Event ev, IEventDAO eventDao, Central central) throws Exception {
		if(ev.isFalhaComunicacaoPorCliente()) {
			boolean clientHasEventOnHistorico = false;
			
			if(ev.getEventCode().equals(DIGIFORT_COMMUNICATION_FAILURE_EVENT)) {
				clientHasEventOnHistorico = clientHasEventOnHistorico(eventDao, DIGIFORT_COMMUNICATION_FAILURE_EVENT, central.getIdCustomer());
			} else if (ev.getEventCode().equals(DIGIFORT_COMMUNICATION_RESTORE_EVENT)) {
				clientHasEventOnHistorico = clientHasEventOnHistorico(eventDao, DIGIFORT_COMMUNICATION_RESTORE_EVENT, central.getIdCustomer());
			}
			if(clientHasEventOnHistorico) {
				String msg = I18NUtils.getString(I18N_A_M.DIGIFORT_CHANNEL_COMMUNICATION_FAILURE_EVENT_DISCARDED,
						ev.getEventCode(), I18NUtils.getString(I18N_A_M.COMMUNICATION_FAILURE_RESTORATION_BY_CLIENT));
				to.addMessageReceptedData(msg);
				logger.info(msg);
				return true;
			}
		}
		return false;
	}

	private boolean clientHasEventOnHistorico(IEventDAO eventDao, String eventCode, Long idCliente) throws SQLException, Exception {
		// True when the history count for the code and customer is at least 1.
		return eventDao.checkIfEventExistsOnHistorico(eventCode, idCliente) > 0;
	}

	/**
	 * Finds or creates the Phrase record for the event's phrase text, under a universal code built
	 * from the code id and compact auxiliary. Padding with five spaces keeps substring(0,7) from
	 * failing on short input. For example, code "ABC" with auxiliary "12" gives "ABC12     ", cut
	 * to "ABC12  " and trimmed to "ABC12".
	 */
	private Phrase handleEventPhrase(Event ev, IEventDAO eventDao) throws SQLException, Exception {
		Phrase phrase=null;
		String auxUCC = (ev.getCode().getId() + ev.getCompactAuxiliary() + "     ").substring(0, 7).trim();
		logger.debug(ev.getPhrase() + ", ev: " + ev.getEventCode() + ", aux: " + ev.getAuxiliary()
				+ ", cuc: " + ev.getCode().getId() + ", type: " + ev.getCode().getType() + ", central: "
				+ ev.getIdCentral() + ", part: " + ev.getPartition() + ", comp: " + ev.getIdCompany() + ", rcv: "
				+ ev.getReceptorName() + ", port: " + ev.getPort() + ", mean: " + ev.getReceptionType() + ", date: "
				+ DateUtils.dateToString(ev.getReceptionTime(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT)) + ", idClient: " + ev.getIdCustomer());
		String phraseKey = auxUCC + "_" + ev.getPhrase();
		// The cache is consulted and filled only for events that use cached phrases. Other events
		// always go to the database, and a phrase not found there is inserted and given its new
		// id.
		if (ev.usesCachedPhrase() && phraseCache.containsKey(phraseKey)) {
			phrase = phraseCache.get(phraseKey);
		} else {
			phrase = eventDao.getPhrase(auxUCC, ev.getPhrase());
			if (phrase==null) {
				phrase = new Phrase();
				phrase.setPhraseUniversalClientCode(auxUCC);
				phrase.setDescription(ev.getPhrase());
				phrase.setId(eventInsertionFacade.insertPhrase(eventDao,phrase));
			}
			if (ev.usesCachedPhrase()) {
				phraseCache.put(phraseKey, phrase);
			}
		}
		return phrase;
	}

	/**
	 * SQL and other errors are only logged, so callers never see a failed delete. Closing the
	 * connection in finally can still throw.
	 */
	public void deleteReceivedEvents(List<Event> events) throws SQLException,Exception {
		IReceptedDataDAO dao = null;
		Connection con = null;

		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowReceptedDataDAO(con);
			dao.deleteReceivedEvents(events);
			con.commit();
		}catch (SQLException e) {
			logger.error("PCFCD09: " + e.getMessage());
		}catch(Exception e){
			logger.error("PCFCD10: " + e.getMessage());
		} finally {
			if (con != null)
				con.close();
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * Fills the event's customer id, model, code, phrase, auxiliary and closed state for the given
	 * account. Callers that generate events pass calcularHorarioRecepcao false, so an already
	 * adjusted reception time is not shifted again.
	 */
	private void getEventAdditionalInfo(Central central, Event event, Connection con, SigmaSettings sigmaSettings,
			ICentralDAO centralDao, boolean calcularHorarioRecepcao) throws SQLException, Exception {

		EventModel eventModel = null;
		IEventDAO dao = null;
		EventCode code = null;

		try {

			event.setIdCustomer(central.getIdCustomer());

			// TCP/IP and generated events keep their reception time.
			if (calcularHorarioRecepcao && (event.getReceptionType()!=Enumeration.ReceptionType.TCPIP_RECEPTION
					&& event.getReceptionType()!=Enumeration.ReceptionType.AUTOMATICALLY_GENERATED)) {
				if (sigmaSettings.isHabilitarFusoHorario() && sigmaSettings.getFusoHorario() != null
						&& central.getFusoHorario() != null) {

					// The shift is the account's time zone minus the global one. For example,
					// account -3 and global -2 give -1, so one hour is subtracted from the
					// reception time. A difference of 0 leaves the time as it is.
					int diff = central.getFusoHorario().intValue() - sigmaSettings.getFusoHorario().intValue();
					if (diff != 0) {
						Calendar cal = new GregorianCalendar();
						cal.setTime(event.getReceptionTime());
						cal.add(Calendar.HOUR, diff);
						event.setReceptionTime(cal.getTime());
					}
				}
			}

			dao = DAOPool.getInstance().borrowEventDAO(con);
			long start = System.currentTimeMillis();

			eventModel = getModel(central, event, dao, sigmaSettings);

			start = logTime("getModel", start);

			event.setModel(eventModel);

			if (eventModel == null) {
				event.setPhrase(I18NUtils.getString(I18N_A_M.EVENT_NOT_DEFINED));
				if (event.getAuxiliary() == null || event.getAuxiliary().equals(""))
					event.setAuxiliary("0");
				code = dao.getEventCode("XXX");

				if (code == null) {
					code = new EventCode();
					code.setId("XXX");
					code.setPriority(1);
					code.setType(5);
				} else {
					// A phrase complement is looked up only when the XXX code came from the
					// database, not when it was created here.
					DetalheEvento de = getPhraseComplement(central, event, dao, code);

					start = logTime("getPhraseComplement", start);

					if (de != null && de.getDescricao() != null) {
						event.setPhrase(event.getPhrase().concat(" ").concat(de.getDescricao()));
						event.setZonaAnulada(de.isAnulado());
					}
				}

				// Answer 1 makes handleCentralControl leave a controlled account's event open,
				// unless the zone is voided.
				code.setAnswer(1);
				event.setCode(code);
				handleCentralControl(central, event);

				start = logTime("handleCentralControl", start);
			} else {
				event.setPhrase(eventModel.getDescription());

				// The model's auxiliary replaces the event's. getModel has already set it to the
				// compact auxiliary for most protocols.
				event.setAuxiliary(eventModel.getAuxiliary());

				start = logTime("aux", start);

				code = getEventCode(dao, eventModel.getIdCode());

				start = logTime("getEventCode", start);

				// A model pointing to an unknown code falls back to an XXX code of type 5. " (CUC
				// not defined)" is appended to the model phrase.
				if (code == null) {
					code = new EventCode();
					code.setId("XXX");
					code.setPriority(1);
					code.setType(5);
					code.setAnswer(1);
					event.setPhrase(event.getPhrase() + " (" + I18NUtils.getString(I18N_A_M.CUC_NOT_DEFINED) + ")");
				}

				event.setCode(code);

				DetalheEvento de = getPhraseComplement(central, event, dao, code);

				start = logTime("getPhraseComplement2", start);

				if (de != null && de.getDescricao() != null) {
					event.setPhrase(event.getPhrase().concat(" ").concat(de.getDescricao()));
					event.setZonaAnulada(de.isAnulado());
				}

				// A reception already flagged as radio stays radio. Otherwise the code decides.
				if(!event.isRadioReception()){
					event.setRadioReception(code.isRadioReception());
				}
			

				handleCentralControl(central, event);

				start = logTime("handleCentralControl2", start);

				// Opened-event and maintenance checks may close the event. The vacation rule runs
				// last and reopens it, clearing invisibility and the observation, when the code
				// goes to monitoring during vacations.
				if (central.isControled()) {
					openedEventVerification(event, sigmaSettings, dao);

					start = logTime("openedEventVerification", start);

						verifyCentralMaintenance(central, sigmaSettings, event, centralDao);

					start = logTime("verifyCentralMaintenance", start);

					if (central.isInVacations() && code.isSendToMonitoringAreaWhenInVacationsMode()) {
						event.setClosed(false);
						event.setInvisible(false);
						event.setObservation("");
					}
				}
			}

			// The reception description is always the receptor name, in every branch above.
			event.setReceptionDescription(event.getReceptorName());

		} finally {
			DAOPool.getInstance().returnDAO(dao);
		}
	}



	/**
	 * With tech control on, no e-mail and no service id, an account in maintenance gets its event
	 * closed, unless the event is a maintenance notification or its code overrides maintenance.
	 * The observation then names the technician, or says "not informed".
	 */
	private void verifyCentralMaintenance(Central central, SigmaSettings sigmaSettings, Event event, ICentralDAO dao)
			throws Exception {
		if (sigmaSettings.isTechControled() && event.getEmail() == null && !hasMySecurityService(event)) {
			if (central.isInMaintenance()) {
				if (!event.isMaintenanceNotificationEvent()
						&& !event.getCode().isSendToMonitoringAreaWhenInMaintenanceMode()) {
					event.setClosed(true);
					InfoMaintenance info = dao.getInfoMaintenance(central.getIdCustomer());
					String msg = I18NUtils.getString(I18N_A_M.EVENT_AUTOMATICALLY_CLOSE_CLIENT_IN_MAINTENANCE);
					if (info.getTechinicianName() == null)
						msg = msg + I18NUtils.getString(I18N_N_Z.NOT_INFORMED);
					else
						msg = msg + info.getTechinicianName();
					msg = msg + ".";
					event.setObservation(msg);
				}
			}
		}

		// An end-of-maintenance event gets an observation with the end time and technician. Any
		// earlier observation is kept on a new line only if the event is closed.
		if (event.isRXXD() == true) {
			InfoMaintenance info = dao.getInfoMaintenance(central.getIdCustomer());
			String oldObs = event.getObservation();
			String obsMaintenance = I18NUtils.getString(I18N_A_M.END_OF_MAINTENANCE_STARTED_IN,
					DateUtils.dateToString(info.getEndOfMaintenance(),
							I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT_WITHOUT_SECONDS)));

			if (info.getTechinicianName() != null)
				obsMaintenance = obsMaintenance + " " + I18NUtils.getString(I18N_A_M.BY) + " " + info.getTechinicianName();

			event.setObservation(obsMaintenance + ".");
			if (oldObs != null && oldObs.trim().length() > 0 && event.isClosed())
				event.setObservation(event.getObservation() + "\n" + oldObs);
		}
	}

	/**
	 * Only codes other than XXX with close-if-already-treated are checked. Events whose code
	 * starts with 'X' use the X-event setting, others the general one. A match closes the event
	 * and marks it already opened, and it also hides type-1 events.
	 */
	private void openedEventVerification(Event event, SigmaSettings sigmaSettings, IEventDAO dao)
			throws SQLException, Exception {
		if (event.getCode().getId() != null && !event.getCode().getId().equals("XXX")
				&& event.getCode().isCloseIfAlreadyTreated()) {
			boolean testIfEventIsOpened = event.getEventCode().charAt(0) == 'X'
					? sigmaSettings.isOpenedXEventcontroled()
					: sigmaSettings.isOpenedEventControled();
			if (testIfEventIsOpened) {
				Date date = dao.getDateAlreadyOpenedEvent(event);
				if (date != null) {
					event.setClosed(true);
					event.setAlreadyOpened(true);
					if (event.getCode().getType().intValue() == 1)
						event.setInvisible(true);
					event.setObservation(
							I18NUtils.getString(I18N_A_M.EVENT_IS_ALREADY_BEING_TREATED_AUTOMATICALLY_CLOSED,
									DateUtils.dateToString(date,
											I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT)),
									(event.getCode().getDefaultText() != null
											? (" " + event.getCode().getDefaultText())
											: "")));
				}
			}
		}
	}

	/**
	 * Uncontrolled accounts close every event. A code answer above 0 leaves it open, unless the
	 * zone is voided. Answer 0 or less closes it with the code's default text.
	 */
	private void handleCentralControl(Central central, Event event) {
		if (!central.isControled()) {
			event.setObservation(I18NUtils.getString(I18N_A_M.MONITORING_DISABLED));
			event.setClosed(true);
		} else if (event.getCode().getAnswer().intValue() > 0) {
			if (event.isZonaAnulada()) {
				event.setObservation(
						I18NUtils.getString(I18N_A_M.EVENT_CLOSED_DUE_TO_VOIDED_ZONE, event.getCode().getDefaultText()));
				event.setClosed(true);
			} else {
				event.setObservation("");
				event.setClosed(false);
			}
		} else {
			event.setObservation(event.getCode().getDefaultText());

			event.setClosed(true);
		}
	}

	/**
	 * Chooses the phrase complement source. An event with e-mail uses the service text or the user
	 * lookup. A vehicle id uses the vehicle name. A preset complement is used as it is. Otherwise
	 * the code type picks a sensor or access-name lookup. Types with no matching case return a
	 * DetalheEvento with a null text.
	 */
	private DetalheEvento getPhraseComplement(Central central, Event event, IEventDAO dao, EventCode code)
			throws SQLException, Exception {
		String phraseComplement = null;

		if (event.getEmail() == null) {
			if (event.getIdViaturaEvento() == null) {
				if(event.getPhraseComplement() != null) {
					return new DetalheEvento(event.getPhraseComplement());
				}

				switch (code.getType()) {
				case 1:
				case 6: {
					return dao.getSensorDescription(central.getIdCustomer(), event.getCompactAuxiliary());
				}
				case 3:
				case 4: {
					phraseComplement = dao.getAccessName(central.getIdCustomer(), event.getCompactAuxiliary());
					break;
				}
				case 5: {
					if (event.isX7()) {
						return dao.getSensorDescription(central.getIdCustomer(), event.getCompactAuxiliary());
					}
					// Type-5 codes use their auxiliary type. 1 means an access name and 2 means a
					// sensor description. Any other value leaves the complement null.
					switch (code.getAuxiliaryType()) {
					case 1:
						phraseComplement = dao.getAccessName(central.getIdCustomer(), event.getCompactAuxiliary());
						break;
					case 2:
						return dao.getSensorDescription(central.getIdCustomer(), event.getCompactAuxiliary());
					}
					break;
				}
				}
			} else {
				phraseComplement = dao.getNomeViatura(event.getIdViaturaEvento());
			}
		} else {
			if (event.getMensagemConfigId() != null) {
				phraseComplement = getPhraseForMySecurityServiceEvent(event);
			} else {
				phraseComplement = getPhraseAndMysafetyUserId(dao, event);
			}
		}
		return new DetalheEvento(phraseComplement);
	}

	/**
	 * Custom models are tried first when both the account and the settings enable them. A miss
	 * then falls through to the standard per-protocol lookup, which is cached by protocol, code
	 * and auxiliary. Custom models are never cached, but their auxiliary is filled in when it is
	 * missing or the event is a receiver event.
	 */
	private EventModel getModel(Central central, Event event, IEventDAO dao, SigmaSettings sigmaSettings)
			throws SQLException, Exception {
		EventModel eventModel = null;

		if(central.isEnableCustomProtocol() && sigmaSettings.isEnableCustomProtocol()) {
			if(Enumeration.EventProtocolType.FOUR_X_TWO.getType().equals(central.getProtocol())) {
				eventModel = dao.getCustomEventModel(central.getIdCustomer(), event.getEventCode());
			} else if(Enumeration.EventProtocolType.MODEM_4.getType().equals(central.getProtocol())) {
				eventModel = dao.getCustomEventModel(central.getIdCustomer(), event.getEventCode());
				// When the account's custom protocol is MODEM_4 the Modem 4 complement is only
				// added for D6100IPV6Modem4Event events; other event types are left as they are.
				if (event instanceof D6100IPV6Modem4Event) {
					D6100IPV6Modem4Event modem4Event = (D6100IPV6Modem4Event) event;
					String modem4Complement = addModem4Complement(modem4Event, central, dao);
					event.setPhraseComplement(StringUtils.defaultIfBlank(modem4Complement, ""));
				}
			} else {
				// For other protocols four lookups are tried in order: code with auxiliary, code
				// alone, then, when the qualifier can be converted, the converted code with
				// auxiliary, then the converted code alone.
				eventModel = dao.getCustomEventModelWithAuxiliary(central.getIdCustomer(), event.getEventCode(), event.getCompactAuxiliary());
				if(eventModel == null) {
					eventModel = dao.getCustomEventModelWithAuxiliary(central.getIdCustomer(), event.getEventCode(), null);
					if(eventModel == null && event.convertContactIdQualifier()) {
						eventModel = dao.getCustomEventModelWithAuxiliary(central.getIdCustomer(), event.getEventCodeWithConvertedQualifier(), event.getCompactAuxiliary());
						if(eventModel == null) {
							eventModel = dao.getCustomEventModelWithAuxiliary(central.getIdCustomer(), event.getEventCodeWithConvertedQualifier(), null);
						}
					}
				}
			}
		}

		if(eventModel == null) {
			String eventModelKey = getCacheKey(event);
			// 4x2 models depend on the account's model id, so it joins the key. Otherwise two
			// accounts with different models would share one entry.
			if(event.getEventProtocolType().equals(Enumeration.EventProtocolType.FOUR_X_TWO) && central.getIdModel() != null) {
				eventModelKey = eventModelKey + "_" + central.getIdModel();
			}
			// Like the rest of this switch, the complement builders below run only when the key is
			// not yet cached.
			if (eventModelCache.containsKey(eventModelKey)) {
				eventModel = eventModelCache.get(eventModelKey);
			} else {
				switch (event.getEventProtocolType()) {
				case FOUR_X_TWO: {
					eventModel = dao.get4x2EventModel(central.getIdModel(), event.getEventCode());
					// 4x2 models keep their own auxiliary except for X7 and receiver events, which
					// take the event's compact auxiliary.
					if(eventModel != null && (event.isX7() || event.isReceiverEvent())) {
						eventModel.setAuxiliary(event.getCompactAuxiliary());
					}					
					break;
				}
				case CONTACT_ID: {
					eventModel = dao.getContactIDEventModel(event.getEventCode());
					if (eventModel == null && event.convertContactIdQualifier()) {
						eventModel = dao.getContactIDEventModel(event.getEventCodeWithConvertedQualifier());
					}
					if(eventModel != null) {
						eventModel.setAuxiliary(event.getCompactAuxiliary());
						// Linear send commands carry a user and command, and their models are
						// marked not cacheable.
						eventModel.setCacheable(!isLinearSendCommand((ContactIdEvent) event));
					}
					addLinearHCSComplement((ContactIdEvent) event, central, dao);
					break;
				}
				case SIA: {
					eventModel = dao.getSIAEventModel(event.getEventCode());
					if(eventModel != null) {
						eventModel.setAuxiliary(event.getCompactAuxiliary());
					}					
					break;
				}
				case MODEM_III_A2: {
					// Modem III A2 first looks up with the auxiliary. Only the plain code fallback
					// overwrites the auxiliary with the compact one.
					eventModel = dao.getModemIIIA2EventModelWithAuxiliary(event);
					if (eventModel == null) {
						eventModel = dao.getModemIIIA2EventModel(event.getEventCode());
						if(eventModel != null) {
							eventModel.setAuxiliary(event.getCompactAuxiliary());
						}						
					}
					break;
				}
				case RASTREAMENTO: {
					eventModel = dao.getRastreamentoEventModel(event.getEventCode());
					if(eventModel != null) {
						eventModel.setAuxiliary(event.getCompactAuxiliary());
					}					
					break;
				}
				case HIGH_SPEED: {
					eventModel = dao.getHighSpeedEventModel(event.getEventCode());
					if(eventModel != null) {
						// High-speed models take the raw auxiliary, not the compact one used by
						// the other protocols.
						eventModel.setAuxiliary(event.getAuxiliary());
					}
					break;
				}
				case SIGMA_INTERNAL:{
					SigmaInternalProtocolFacade sipFacade = null;

					try {
						// The internal-protocol facade is borrowed from FacadePool and always
						// handed back. Exceptions are rethrown unchanged.
						sipFacade = FacadePool.getInstance().borrowSigmaInternalProtocolFacade();
						eventModel = sipFacade.getEventModel(event.getEventCode());
					} catch(Exception e){
						throw e;
					} finally {
						if(sipFacade != null) {
							FacadePool.getInstance().returnFacade(sipFacade);
						}
					}
					break;
				}
				// AES Multinet tries its own table with the auxiliary, then the Contact ID table,
				// then the converted qualifier.
				case AES_MULTINET: {
					eventModel = dao.getAesMultinetEventModel(event.getEventCode(),
							event.getCompactAuxiliary());
					if (eventModel == null) {
						eventModel = dao.getContactIDEventModel(event.getEventCode());
					}
					if (eventModel == null && event.convertContactIdQualifier()) {
						eventModel = dao.getContactIDEventModel(event.getEventCodeWithConvertedQualifier());
					}
					if (eventModel != null) {
						eventModel.setAuxiliary(event.getCompactAuxiliary());
					}
					break;
				}
				case MODEM_4: {
					eventModel = dao.getModem4EventModel(event.getEventCode());
					// The cast assumes every MODEM_4 event is a D6100IPV6Modem4Event. Any other
					// class raises ClassCastException.
					D6100IPV6Modem4Event modem4Event = (D6100IPV6Modem4Event) event;
					String modem4Complement = addModem4Complement(modem4Event, central, dao);
					event.setPhraseComplement(StringUtils.defaultIfBlank(modem4Complement, ""));
				}
				}
				// Null and non-cacheable models are not stored, so they are looked up again for
				// every event.
				if (eventModel != null && eventModel.isCacheable()) {
					eventModelCache.put(eventModelKey, eventModel);
				}
			}
		} else {
			if(eventModel.getAuxiliary() == null || event.isReceiverEvent()) {
				eventModel.setAuxiliary(event.getCompactAuxiliary());
			}
		}
		return eventModel;
	}

	private String getCacheKey(Event event) {
		// Joins the protocol type's text, "_", the code and the raw auxiliary with no separator
		// between them. For example, code E130 and auxiliary 005 give "<protocol>_E130005".
		return event.getEventProtocolType().toString() + "_" + event.getEventCode() + event.getAuxiliary();
	}


	/**
	 * True only when both the user and the linear command are non-blank.
	 */
	private boolean isLinearSendCommand(ContactIdEvent event) {
		return StringUtils.isNotBlank(event.getUser()) && StringUtils.isNotBlank(event.getLinearCommand());
	}

	/**
	 * Builds the complement for linear events and sets it on the event. A sensor part is added
	 * when the auxiliary parses above 0, which throws on non-numeric text. A unit part is added
	 * when there is a serial, using the access name or the serial itself. A command/user part is
	 * added for send commands. For example: "- Door - S1 BL B APT 12 - OPEN/7".
	 */
	private void addLinearHCSComplement(ContactIdEvent event, Central central, IEventDAO dao) throws Exception {
		if (!event.isLinear())
			return;
		String description = "";
		if (Integer.parseInt(event.getAuxiliary()) > 0) {
			DetalheEvento sensor = dao.getSensorDescription(central.getIdCustomer(), event.getAuxiliary());
			if (sensor != null) {
				description += String.format("- %s ", sensor.getDescricao());
			}
		}

		if (StringUtils.isNotBlank(event.getLinearSerial())) {
			String user = dao.getAccessName(central.getIdCustomer(), event.getLinearSerial());
			String userDescription = StringUtils.isNotBlank(user) ? user : event.getLinearSerial();
			description += String.format("- %s BL %s APT %d ", userDescription, event.getLinearBlock(),
					event.getLinearUnity());
		}

		if (isLinearSendCommand(event)) {
			description += String.format("- %s/%s", event.getLinearCommand(), event.getUser());
		}

		event.setPhraseComplement(description);
	}

	/**
	 * Leading zeros are removed before the user, point and device lookups. Their results are
	 * appended with no separator. Each labeled field follows with a leading space. For example,
	 * route group 2 and time 1030 give " GRUPO DE ROTA:2 HORA:1030". A blank result becomes "" at
	 * the callers.
	 */
	private String addModem4Complement(D6100IPV6Modem4Event modem4Event, Central central, IEventDAO dao) throws Exception {
		StringBuilder builder = new StringBuilder();

		if(StringUtils.isNotBlank(modem4Event.getUserId())) {
			String userId = Utils.removeLeftSideZeros(modem4Event.getUserId());
			builder.append(StringUtils.defaultIfBlank(dao.getAccessName(central.getIdCustomer(), userId), ""));
		}

		if(StringUtils.isNotBlank(modem4Event.getPoint())) {
			String point = Utils.removeLeftSideZeros(modem4Event.getPoint());
			DetalheEvento detalhe = dao.getSensorDescription(central.getIdCustomer(), point);
			if(detalhe != null && StringUtils.isNotBlank(detalhe.getDescricao())) {
				builder.append(detalhe.getDescricao());
			}
		}

		if(StringUtils.isNotBlank(modem4Event.getDevice())) {
			String deviceId = Utils.removeLeftSideZeros(modem4Event.getDevice());
			Dispositivo device = dao.getDeviceDescription(central.getIdCustomer(), deviceId);
			if(device != null && StringUtils.isNotBlank(device.getName())) {
				builder.append(device.getName());
			}
		}

		if(StringUtils.isNotBlank(modem4Event.getRouteGroup())) {
			builder.append(" GRUPO DE ROTA:");
			builder.append(modem4Event.getRouteGroup());
		}

		if(StringUtils.isNotBlank(modem4Event.getTime())) {
			builder.append(" HORA:");
			builder.append(modem4Event.getTime());
		}

		if(StringUtils.isNotBlank(modem4Event.getPhoneLine())) {
			builder.append(" LINHA:");
			builder.append(modem4Event.getPhoneLine());
		}

		if(StringUtils.isNotBlank(modem4Event.getBattery())) {
			builder.append(" BATERIA:");
			builder.append(modem4Event.getBattery());
		}

		if(StringUtils.isNotBlank(modem4Event.getLevel())) {
			builder.append(" LEVEL:");
			builder.append(modem4Event.getLevel());
		}

		if(StringUtils.isNotBlank(modem4Event.getValue())) {
			builder.append(" VALOR:");
			builder.append(modem4Event.getValue());
		}

		if(StringUtils.isNotBlank(modem4Event.getCustomFunction())) {
			builder.append(" FUN\u00c7\u00c3O:");
			builder.append(modem4Event.getCustomFunction());
		}

		if(StringUtils.isNotBlank(modem4Event.getComplement())) {
			builder.append(" COMPLEMENTO:");
			builder.append(modem4Event.getComplement());
		}

		if(StringUtils.isNotBlank(modem4Event.getComplement2())) {
			builder.append(" COMPLEMENTO:");
			builder.append(modem4Event.getComplement2());
		}

		return builder.toString();
	}

	private void treatEvent(Event ev, Central central, Connection con, ICentralDAO daoCentral,
			SigmaSettings sigmaSettings, Settings localSettings, List<MessageSettings> messagesSettings,
			NotificationIndicator sendNotification, IMessageDAO messageDAO,int day) throws SQLException, Exception {
		// Code types 1 to 6 each have one handler. Any other type gets no treatment.
		switch (ev.getCode().getType().intValue()) {
		case 1:
			treatAlarm(ev, con, central, sigmaSettings,sendNotification, messageDAO);
			break;
		case 2:
			treatAutomaticTest(ev, central, daoCentral,sendNotification, messageDAO);
			break;
		case 3:
			treatArmedAlarm(ev, central, daoCentral,sendNotification, con, sigmaSettings, 
					localSettings, messagesSettings, messageDAO,day);
			break;
		case 4:
			treatUnarmedAlarm(ev, central, daoCentral, con, sigmaSettings,
					localSettings, messagesSettings,
					sendNotification, messageDAO,day);
			break;
		case 5:
			treatWithoutControl(ev, central, daoCentral, con, sigmaSettings,
					localSettings, messagesSettings,
					sendNotification, messageDAO,day);
			break;
		case 6:
			treatRonda(ev, central, daoCentral,sendNotification, messageDAO);
			break;
		}
	}

	public void treatRonda(Event ev, Central central, ICentralDAO daoCentral,
			NotificationIndicator sendNotification, IMessageDAO messageDAO)
			throws SQLException, Exception {
		// The round is stored before the message, so a failing update skips the message.
		daoCentral.updateRonda(ev);
		eventNotificationFacade.insertMessage(ev, central, messageDAO,sendNotification);
	}

	public void treatAlarm(Event ev, Connection con, Central central,
			SigmaSettings sigmaSettings,
			NotificationIndicator sendNotification,
			IMessageDAO messageDAO) throws SQLException, Exception {
			// Alarms only queue a message, using the indicator built in processEvent.
			eventNotificationFacade.insertMessage(ev, central,
					messageDAO, sendNotification);
	}

	public void treatAutomaticTest(Event ev, Central central, ICentralDAO daoCentral,
			NotificationIndicator sendNotification, IMessageDAO messageDAO) throws SQLException, Exception {

			// Test control switches on by itself only for line tests on accounts with auto-enable.
			// The last test time is always updated. A message is sent unless the account discards
			// tests for this reception kind, since && binds before ||.
			if (central.isTestControl() == false && central.isAutoEnableTestControl() && !ev.isRadioReception()) {
				daoCentral.activateTestControl(central);
			}
			daoCentral.updateLastAutomaticTestTime(ev);
			
			if(!ev.isRadioReception() && !central.isTesteAutomaticoDescartarEventos() || ev.isRadioReception() && !central.isTesteAutomaticoRadioDescartarEventos()){
				eventNotificationFacade.insertMessage(ev, central, messageDAO, sendNotification);				
			}
	}

	public void treatArmedAlarm(Event ev, Central central, 
			ICentralDAO daoCentral, 
			NotificationIndicator sendNotification,
			Connection con, SigmaSettings sigmaSettings, Settings localSettings,
			List<MessageSettings> messagesSettings, IMessageDAO messageDAO,int day) throws SQLException, Exception {

		// The message is sent before the arm state is stored. Then come the out-of-schedule X4
		// check, optional closing of open X2 events, and the URA arm alert, whose errors are only
		// logged.
		eventNotificationFacade.insertMessage(ev, central, messageDAO,sendNotification);
		central.setArmed(true);

		updateCentralAlarmStatus(central, ev, daoCentral);

		handleCentralArmedOutofTime(central, ev, sigmaSettings, con);

		if(sigmaSettings.isAutomaticClosingX2OnArm())
			eventInsertionFacade.closeOpenedX2Events(ev,con,central,sigmaSettings);

		try{
			if (sigmaSettings.isUraX2Enabled() && central.isUraX2Enabled() && uraEnabled && UraManagerThread.isRunning()) {
				getUraFacade().alertUraSigmaReceivedArmEvent(con, central, ev);			
			}
		} catch(Exception e){
			logger.error("ProcessmentFacade.treatArmedAlarm: " + e.getMessage());
		}
	}

	private void updateCentralAlarmStatus(Central central, Event event, ICentralDAO dao) throws SQLException, Exception {
		// A pass-through to the DAO, which receives the arm flag just set on the account.
		dao.updateCentralAlarmStatus(central, event);		
	}

	/**
	 * Overwrites the event it receives with the XXXE code and automatic-generation markers, runs
	 * getEventAdditionalInfo without a time shift, and inserts it. processEvent passes a clone for
	 * this reason. Errors are logged and never propagate.
	 */
	public void generateXE(Central central, Event ev, SigmaSettings sigmaSettings, Connection con, ICentralDAO centralDao) {
		try {
			ev.setEventCode("XXXE");
			ev.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
			ev.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
			ev.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);
			getEventAdditionalInfo(central,ev,con,sigmaSettings,centralDao,false);
			ev.setInvisible(false);
			insertEventToProcess(ev, con);
			SerialPortListener.incrementGeneratedEventsCounter();
			to.addMessageKeepAlive(I18NUtils.getString(I18N_A_M.AN_X_EVENT_WAS_GENERATED_FOR_ACCOUNT_COMPANY,
					"XE (" + I18NUtils.getString(I18N_A_M.EVENTS_DAILY_LIMIT_REACHED) + ")", central.getId(), central.getIdCompany()));
		} catch (Exception e) {
			logger.error("ProcessmentFacade.generateXE: " + LogUtils.getExceptionMessage(e));
		}
	}

	/**
	 * Borrows a ReceptedDataFacade and always returns it to FacadePool, even when the insert
	 * throws.
	 */
	private void insertEventToProcess(Event ev, Connection con) throws Exception {
		ReceptedDataFacade facade = null;
		try {
			facade = FacadePool.getInstance().borrowReceptedDataFacade();
			facade.insertReceptedDataSigmaDataBase(ev, con,null);
		} catch (Exception e) {
			throw e;
		} finally {
			FacadePool.getInstance().returnFacade(facade);
		}
	}

	/**
	 * Unlike generateXE, no getEventAdditionalInfo call runs here. The event is inserted with its
	 * code and protocol changed and its other fields as received.
	 */
	private void generateXX13(Central central, Event ev, SigmaSettings sigmaSettings, Connection con, ICentralDAO centralDao) {
		try {
			ev.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
			ev.setEventCode("XX13");
			ev.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
			ev.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);
			
			ev.setInvisible(false);
			insertEventToProcess(ev, con);

			SerialPortListener.incrementGeneratedEventsCounter();
			to.addMessageKeepAlive(I18NUtils.getString(I18N_A_M.AN_X_EVENT_WAS_GENERATED_FOR_ACCOUNT_COMPANY,
					"X13 (" + I18NUtils.getString(I18N_A_M.EVENTS_HOURLY_LIMIT_REACHED) + ")", central.getId(), central.getIdCompany()));
		} catch (Exception e) {
			logger.error("ProcessmentFacade.generateXX13: " + LogUtils.getExceptionMessage(e));
		}
	}

	/**
	 * With X4 control, time control and armed-out-of-time control on for a non-Kiper account, the
	 * schedule status is read. A clone is generated as XXX4 when the status is neither 't' nor
	 * 'A', or when it is 'A' and both generate-on-arm flags are set. Errors are only logged.
	 */
	private void handleCentralArmedOutofTime(Central central, Event ev, SigmaSettings sigmaSettings, Connection con) {
		AlarmScheduleFacade facade = null;
		try {
			if (sigmaSettings.isX4Controled() && central.isTimeControled() && central.isArmedOutOfTimeControled() && !central.isKiperClient()) {
				facade = FacadePool.getInstance().borrowAlarmScheduleFacade();
				AlarmSchedule schd = facade.getAlarmSchedule(con, central);

				if (schd.getStatus() != 't' && schd.getStatus() != 'A' 
						|| (schd.getStatus() == 'A' && sigmaSettings.isGenerateX4OnArm() && central.isGenerateX4OnArm())) {
					Event evClone = ev.clone();
					evClone.setEventCode("XXX4");
					evClone.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
					evClone.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
					evClone.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);
					
					insertEventToProcess(evClone, con);
					SerialPortListener.incrementGeneratedEventsCounter();
					to.addMessageKeepAlive(I18NUtils.getString(I18N_A_M.AN_X_EVENT_WAS_GENERATED_FOR_ACCOUNT_COMPANY, "X4 (" + I18NUtils.getString(I18N_A_M.ARMED_OUT_OF_SCHEDULE) + ")", central.getId(),
							central.getIdCompany()));
				}
			}
		} catch (SQLException e) {			
			logger.error("PCFCD26: " + e.getMessage());
		} catch (Exception e) {
			logger.error("PCFCD27: " + e.getMessage());
		} finally {
			if (facade != null)
				FacadePool.getInstance().returnFacade(facade);
		}
	}

	/**
	 * The arm state is cleared after the message, then the out-of-schedule X5 check runs. SQL and
	 * other errors are logged and rethrown, so processEvent rolls back.
	 */
	public void treatUnarmedAlarm(Event ev, Central central, 
			ICentralDAO daoCentral,Connection con,SigmaSettings sigmaSettings, Settings localSettings,
			List<MessageSettings> messagesSettings, NotificationIndicator sendNotification, IMessageDAO messageDAO,int day)
			throws SQLException, Exception {
		try {
			eventNotificationFacade.insertMessage(ev, central, messageDAO,sendNotification);
			central.setArmed(false);
			updateCentralAlarmStatus(central, ev, daoCentral);

			handleCentralUnarmedOutofTime(central, ev, sigmaSettings, con);

		} catch (SQLException e) {
			logger.error("PCFCD30: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			logger.error("PCFCD31: " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Only queues a message. Failures are logged and rethrown to the caller.
	 */
	public void treatWithoutControl(Event ev, Central central, ICentralDAO daoCentral, Connection con, SigmaSettings sigmaSettings,
			Settings localSettings, List<MessageSettings> messagesSettings, NotificationIndicator sendNotification,
			IMessageDAO messageDAO,int day) throws SQLException, Exception {
		
		try {
			eventNotificationFacade.insertMessage(ev, central, messageDAO,sendNotification);
		} catch (SQLException e) {
			logger.error("PCFCD30: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			logger.error("PCFCD31: " + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Mirrors the X4 logic with status 'D' and the generate-on-disarm flags, generating a clone
	 * coded XXX5. When XXX5 is filed, fileEvent may still refuse it through
	 * shouldGenerateX5WithX5BeingTreated.
	 */
	private void handleCentralUnarmedOutofTime(Central central, Event ev, SigmaSettings sigmaSettings, Connection con) {
		AlarmScheduleFacade facade = null;
		try {
			if (shouldGenerateX5(sigmaSettings, central)) {
				facade = FacadePool.getInstance().borrowAlarmScheduleFacade();
				AlarmSchedule schd = facade.getAlarmSchedule(con, central);
				
				if (schd.getStatus() != 't' && schd.getStatus() != 'D' 
						|| (schd.getStatus() == 'D' && sigmaSettings.isGenerateX5OnDisarm() && central.isGenerateX5OnDisarm())) {
					Event evClone = ev.clone();
					evClone.setEventCode("XXX5");
					evClone.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
					evClone.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
					evClone.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);
					
					insertEventToProcess(evClone, con);
					SerialPortListener.incrementGeneratedEventsCounter();
					to.addMessageKeepAlive(I18NUtils.getString(I18N_A_M.AN_X_EVENT_WAS_GENERATED_FOR_ACCOUNT_COMPANY, "X5 (" + I18NUtils.getString(I18N_A_M.DISARMED_OUT_OF_SCHEDULE) + ")", central.getId(),
							central.getIdCompany()));
				}
			}
		} catch (SQLException e) {
			logger.error("PCFCD34: " + e.getMessage());
		} catch (Exception e) {
			logger.error("PCFCD35: " + e.getMessage());
		} finally {
			if (facade != null) {
				FacadePool.getInstance().returnFacade(facade);
			}
		}
	}
	
	/**
	 * Needs X5 control and a non-Kiper account. Then either time control with unarmed-out-of-time
	 * control, or the vacation rule in checkGenerateX5WhenScheduleControlDisabled.
	 */
	private static boolean shouldGenerateX5(SigmaSettings sigmaSettings, Central central) {
		return sigmaSettings.isX5Controled() && 
				((central.isTimeControled() && central.isUnarmedOutOfTimeControled()) || checkGenerateX5WhenScheduleControlDisabled(central, sigmaSettings))
				&& !central.isKiperClient();
	}
	
	/**
	 * True when the account is on vacation, the settings treat vacation as armed and allow X2/X5
	 * without schedule control, and neither X5 URA flag is set on the account.
	 */
	private static boolean checkGenerateX5WhenScheduleControlDisabled(Central central, SigmaSettings sigmaSettings) {
		boolean noARU = !central.isUraX5Enabled() && !central.isUraMySecurityX5();
		boolean generateX2X5EvenWithScheduleControlDisabled = sigmaSettings.isConsiderVacationModeAsArmed() && sigmaSettings.isGenerateX2X5EvenWithScheduleControlDisabled();

		boolean vacationAndConsiderArmedOnVacationAndNotARU = central.isInVacations() && generateX2X5EvenWithScheduleControlDisabled && noARU;
		boolean vacationAndConsiderArmedOnVacationAndScheduleControlNotARU = central.isInVacations() && central.isTimeControled() && generateX2X5EvenWithScheduleControlDisabled && noARU;
		
		return vacationAndConsiderArmedOnVacationAndNotARU || vacationAndConsiderArmedOnVacationAndScheduleControlNotARU;
	}

	/**
	 * With the global flag on, X5 is always allowed. Otherwise it is refused, and logged, when the
	 * customer already has an XXX5 in history.
	 */
	private boolean shouldGenerateX5WithX5BeingTreated(Central central, SigmaSettings sigmaSettings, Connection con) throws Exception {
		IEventDAO eventDao = null;
		try {
			if(sigmaSettings.isGenerateX5WithX5BeingTreated()) {
				return true;
			}
			eventDao = DAOPool.getInstance().borrowEventDAO(con);

			boolean clientHasX5OnHistorico = clientHasEventOnHistorico(eventDao, "XXX5", central.getIdCustomer());
			if (clientHasX5OnHistorico) {
				logger.info("Not generating event XXX5 for account: " + central.getId() + ", Partition: "
						+ central.getPartition() + ", company: " + central.getIdCompany()
						+ ", according to the configuration of 'Generate X5 with X5 being treated' flag on Sigma's General Event Configuration.");
				return false;
			}

			return true;
		} finally {
			if(eventDao != null) {
				DAOPool.getInstance().returnDAO(eventDao);
			}
		}
	}

	/**
	 * Returns null for a null or empty list. A single account is returned unless it is partitioned
	 * with a different partition. Among several accounts, any unpartitioned one or a second
	 * partition match throws an exception whose message contains "duplicated central", which
	 * processEvent relies on.
	 */
	private Central getCentral(List<Central> list, String partition) throws Exception {
		Central central = null;
		int cont = 0;
		if (list != null && list.size() > 0) {
			if (list.size() > 1) {
				for (Central c : list) {
					if (!c.isPartitioned())
						throw new Exception("duplicated central : " + list);

					if (c.getPartition().equals(partition)) {
						if (cont == 0) {
							central = c;
							cont++;
						} else
							throw new Exception("duplicated central" + list);
					}
				}
			} else {
				central = list.get(0);
				if (central.isPartitioned() && !central.getPartition().equals(partition))
					central = null;
			}
		}

		return central;
	}

	public UraFacade getUraFacade() {
		return uraFacade;
	}

	/**
	 * Final because the constructor calls it. A subclass override would otherwise run before the
	 * subclass is initialized.
	 */
	public final void setUraFacade(UraFacade uraFacade) {
		this.uraFacade = uraFacade;
	}

	/**
	 * Uses its own replication connection and commits it there. Failures go only to the
	 * replication logger, so the caller's transaction is unaffected.
	 */
	private void insertEventForSigmaXReplication(Event event) throws Exception {
		ISigmaXReplicationDAO dao=null;
		Connection con =  null;
		try {
			con = DataBaseConnectionPool.getSigmaXReplicationConnection();
			dao = DAOPool.getInstance().borrowSigmaXReplicationDAO(con);
			dao.insertEventForSigmaXReplication(event);
			con.commit();
		} catch(Exception e){
			loggerSigamX.error("Erro ao inserir evento para replica\u00e7\u00e3o Sigma X: " + LogUtils.getExceptionMessage(e));
		}finally{
			if(con!=null){
				try{
					con.close();
				}catch(Exception e){
				}
			}
			DAOPool.getInstance().returnDAO(dao);
		}
	}

	private boolean verifyX2FirstNotification(Event ev, SigmaSettings sigmaSettings, Central central) {
		// Only X2 events under the first-X2-only setting can be blocked, once the account is
		// marked notified.
		if(ev.isX2() && sigmaSettings.isNotificateFirstX2Only()){
			return !central.isX2Notificated(); 
		}else{
			return true;
		}
	}

	private String getPhraseForMySecurityServiceEvent(Event event) {
		// The complement is the event's preset text after ": ", even when that text is null.
		return ": " + event.getPhraseComplement();
	}

	/**
	 * Looks up the user by the event's e-mail on the event DAO's connection. It sets the user id
	 * as both the user id and the auxiliary. MHELP events prefix the help cause. Errors are logged
	 * and yield null.
	 */
	private String getPhraseAndMysafetyUserId(IEventDAO dao, Event event) {
		String phraseComplement=null;
		IMySafetyDAO mysafetyDAO = null;
		try{
			mysafetyDAO = DAOPool.getInstance().borrowMySafetyDAO(dao.getConnection());
			MySafetyUser mySafetyUser = mysafetyDAO.getMySafetyUser(event.getEmail());
			if(mySafetyUser!=null){
				phraseComplement = mySafetyUser.getName();
				if(event.getEventCode().equals(SigmaInternalProtocol.MHELP.toString())){
					phraseComplement = ": "+event.getHelpMeCauseDescription()+". "+mySafetyUser.getName();
				}
				event.setMySafetyUserId(mySafetyUser.getId());
				event.setAuxiliary(mySafetyUser.getId().toString());
			}
		} catch(Exception e){
			logger.error("ProcessmentFacade.getPhraseComplement: " + LogUtils.getExceptionMessage(e));
		} finally{
			DAOPool.getInstance().returnDAO(mysafetyDAO);
		}
		return phraseComplement;
	}

	private void updateLineLastEvent(Central central, Event ev, ICentralDAO dao) throws Exception {		
		dao.updateLineLastEvent(central, ev);
	}

	/**
	 * Works on a clone, so the event being processed keeps its code. The clone is enriched without
	 * a time shift and carries the line-change text as both log and complement. Errors are only
	 * logged.
	 */
	private void generateXX14(Central central, Event ev, SigmaSettings sigmaSettings, Connection con, ICentralDAO centralDao,
			String lineChangeDescription) {
		try {
			Event evClone = ev.clone();
			
			evClone.setEventProtocolType(Enumeration.EventProtocolType.SIGMA_INTERNAL);
			evClone.setEventCode("XX14");
			evClone.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
			evClone.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);
			evClone.setLog(lineChangeDescription);
			
			getEventAdditionalInfo(central, evClone, con, sigmaSettings, centralDao, false);
			
			evClone.setInvisible(false);
			evClone.setPhraseComplement(lineChangeDescription);

			insertEventToProcess(evClone, con);
			SerialPortListener.incrementGeneratedEventsCounter();
			to.addMessageKeepAlive(I18NUtils.getString(I18N_A_M.AN_X_EVENT_WAS_GENERATED_FOR_ACCOUNT_COMPANY, "X14 (" + I18NUtils.getString(I18N_A_M.LINE_CHANGE) + ")", central.getId(),
					central.getIdCompany()));
		} catch (Exception ex) {
			logger.error("ProcessmentFacade.generateXX14: " + LogUtils.getExceptionMessage(ex));
		}
	}

	/**
	 * Falls back to the event's info line when the line table has no description. Errors are
	 * logged and return null.
	 */
	private String getLineDescription(Connection con, Event event) {
		ILineDAO dao = null;
		String lineDescription = null;
		try {
			dao = DAOPool.getInstance().borrowLineDAO(con);

			lineDescription = dao.getLineDescription(event.getReceptorNumber(), event.getLineNumber());
			if (lineDescription == null)
				lineDescription = event.getInfoLine();

		} catch (Exception e) {
			logger.error(LogUtils.getExceptionMessage(e));
		} finally {
			DAOPool.getInstance().returnDAO(dao);
		}
		return lineDescription;
	}

	/**
	 * Builds ": old to new", with the localized "to" in lower case. Each missing description falls
	 * back to the account's or the event's info line. For example: ": L1 to L2". Errors leave
	 * null.
	 */
	private String getLineChangingDescription(Connection con, Central central, Event event) {
		ILineDAO dao = null;
		String lineDescription = null;
		try {
			dao = DAOPool.getInstance().borrowLineDAO(con);
			String oldLineDescription = dao.getLineDescription(central.getReceiverLastEvent(), central.getLineLastEvent());
			String newLineDescription = dao.getLineDescription(event.getReceptorNumber(), event.getLineNumber());
			
			if (newLineDescription == null)
				newLineDescription = event.getInfoLine();
			
			if (oldLineDescription == null)
				oldLineDescription = central.getInfoLine();
			
			lineDescription = ": " + oldLineDescription + " " + I18NUtils.getString(I18N_N_Z.TO).toLowerCase() + " " + newLineDescription;
		} catch (Exception e) {
			logger.error(LogUtils.getExceptionMessage(e));
		} finally {
			DAOPool.getInstance().returnDAO(dao);
		}
		return lineDescription;
	}

	/**
	 * Prefixes the line number to the trimmed auxiliary. For example, line "2" and auxiliary " 05"
	 * give "205". It assumes the auxiliary is non-null when the flag applies.
	 */
	private void treatBoschLineInAuxiliary(Event ev, SigmaSettings settings) {
		if(settings.isBoschLineInAuxiliary() && ev.isBoschRostoreOrFailure()){
			ev.setAuxiliary(ev.getLineNumber()+ev.getAuxiliary().trim());
		}
	}

	/**
	 * Only open events whose code and account allow automatic dispatch get a patrol car. When none
	 * is free, a management log entry records that dispatch did not start. It returns the same
	 * event instance.
	 */
	private Event getInfoForAutomaticDispatch(Event ev, Central central, SigmaSettings sigmaSettings, Connection con) throws SQLException {
		if (!ev.isClosed() && automaticDispatchFacade.isDispatchAutomatically(sigmaSettings,central,ev.getCode())) {
			List<PatrolCar> list = getAvailablePatrolCars(con,central);
			ev.setPatrolCar(automaticDispatchFacade.getPatrolCarFromAvailables(ev, central, list));
			if(ev.getPatrolCar()==null){
				ev.setManagementLog(I18NUtils.getString(DateUtils.dateToString(ev.getReceptionTime(),I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT)) +  " - " + I18NUtils.getString(I18N_A_M.AUTOMATIC_DISPATCH_NOT_STARTED)));				
			}
		}
		return ev;
	}

	/**
	 * Returns the free patrol cars for the account's attendance zone. The DAO is returned to the
	 * pool even when the query throws.
	 */
	private List<PatrolCar> getAvailablePatrolCars(Connection con, Central central) throws SQLException {
		IPatrolCarDAO patrolCarDao = null;
		try {
			patrolCarDao = DAOPool.getInstance().borrowPatrolCarDAO(con);
			return patrolCarDao.getAvaiablePatrolCarsByAttendanceZone(central.getAttendanceZoneId(), central.getIdCustomer());
		} catch (SQLException e) {
			throw e;
		} finally {
			DAOPool.getInstance().returnDAO(patrolCarDao);
		}
	}

	/**
	 * Non-X2 events read the X5 flag. processEvent only calls this after confirming an X2 or X5
	 * event.
	 */
	private boolean isUraCentralEnabled(Event event, Central central) {
		if (event.isX2()) {
			return central.isUraX2Enabled();
		}
		return central.isUraX5Enabled();
	}
	
	/**
	 * Same X2-or-X5 choice as isUraCentralEnabled, but for the service URA flags.
	 */
	private boolean isUraCentralMySecurityEnabled(Event event, Central central) {
		if (event.isX2()) {
			return central.isUraMySecurityX2();
		}
		return central.isUraMySecurityX5();
	}

	private boolean isNotifyArmDisarmConfigured(List<MessageSettings> messageSettings) {
		for (MessageSettings m : messageSettings) {
			// Looks for a settings row whose type string has '1' at index 3 and arm/disarm
			// notification on. Shorter type strings are skipped.
			if (m.getType().length() > 3 && m.getType().charAt(3) == '1' && m.isNotifyArmDisarm()) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isUraSettingsEnabledForX2(Event event, SigmaSettings sigmaSettings) {
		return event.isX2() && sigmaSettings.isUraX2Enabled();
	}
	
	private boolean isUraSettingsEnabledForX5(Event event, SigmaSettings sigmaSettings) {
		return event.isX5() && sigmaSettings.isUraX5Enabled();
	}
	
	private boolean isUraValidAndRunning(Central central, Connection con) throws Exception {
		// The database check for operator handling runs only when the account's URA is valid,
		// because && stops at the first false.
		return central.isValidEnabledUra() && !getUraFacade().isBeingTreatedByOperator(central.getIdCustomer(), con) &&
				uraEnabled && UraManagerThread.isRunning();
	}

	private long logTime(String id, long start) {
		return eventInsertionFacade.logTime(id, start);
	}
	/**
	 * Builds a fresh Contact ID RX15 event for the account with auxiliary "0", port 99 and a
	 * SURGARD receptor. The account's database time is used when time zones are enabled. The event
	 * is inserted for processing, and the radio test failure date is then cleared on the same
	 * connection.
	 */
	private void generateRX15(IReceptedDataDAO dao, Central central) throws Exception {
		Event ev = new ContactIdEvent();
		ev.setIdCompany(central.getIdCompany());
		ev.setEventCode("RX15");
		ev.setIdCentral(central.getId());
		ev.setIdCustomer(central.getIdCustomer());
		ev.setAuxiliary("0");
		ev.setPartition(central.getPartition());
		ev.setPort(99);
		ev.setReceptorType(Enumeration.ReceptorType.SURGARD);	
		ev.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
		ev.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);
		
		if(SigmaSettingsThread.getSigmaSettings().isTimeZoneEnabled()) {
			// This DAO is closed by try-with-resources, not returned with returnDAO like the
			// others.
			try(ICentralDAO centralDao = DAOPool.getInstance().borrowCentralDAO(dao.getConnection())) {
				ev.setReceptionTime(centralDao.getTimeCentral(central.getIdCustomer()));
			}
		}
		
		dao.insertEventToProcess(ev);
		try(IRadioAutomaticTestDAO radioDao = DAOPool.getInstance().borrowRadioAutomaticTestDAO(dao.getConnection())) {
			radioDao.removeRadioAutomaticTestFailureDate(central.getIdCustomer());	
		}
	}
	
	private EventCode getEventCode(IEventDAO dao, String idCode) throws Exception {
		// Only codes found in the database are cached, so an unknown id is queried again each time
		// it appears.
		if(eventCodeCache.containsKey(idCode)) {
			return eventCodeCache.get(idCode);
		} else {
			EventCode eventCode = dao.getEventCode(idCode);
			if(eventCode != null) {
				eventCodeCache.put(idCode, eventCode);
			}
			return eventCode;
		}
	}
	

}
