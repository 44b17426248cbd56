/*
 * Stores a received alarm event and runs the database follow-up work that depends on it.
 * insertFiledEvent returns the history key, and postInsertTreatments then uses that key to run its
 * steps in a fixed order: read the event codes to generate, close the earlier events chosen for
 * automatic closing and reparent their children, insert the generated events, log a URA connection
 * problem, apply color changes, and write the station alert and the call link. findFather links a
 * new event to an older open event, and treatCall checks the event's extension. Most work goes
 * through a caller-supplied IEventDAO, and helper DAOs are borrowed from DAOPool on that DAO's
 * connection. Image recording for DGuard and Digifort is decided in
 * tratarRequisicaoGravacaoImagens, and logTime times each step against a slow-operation threshold.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.ConfiguracaoDiscagem;
import br.com.zenlalin.sigmaProcessor.business.pojo.DVRCamera;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventCode;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventColorChange;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventIdStatusOwnerId;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventInfo;
import br.com.zenlalin.sigmaProcessor.business.pojo.FiledEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.MessageSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.NotificationIndicator;
import br.com.zenlalin.sigmaProcessor.business.pojo.Phrase;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.MySecuritySimpleEvent;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaImageRecordingThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.UraManagerThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAlarmScheduleDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IConfiguracaoDiscagemDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IEventDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMessageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its only fields are the logger and three facade instances created with the object, so all event
 * data moves through method parameters.
 */
public class EventInsertionFacade {

    /**
     * The logger is registered under the LogUtils class, so these messages appear in that logger's
     * category and not under this class.
     */
    private static final Logger LOGGER = Logger.getLogger(LogUtils.class);
    /**
     * Sends the DGuard start and stop requests made by requisitarGravacaoImagensDGuard.
     */
    private final DGuardFacade dguardFacade = new DGuardFacade();
    private final DigifortFacade digifortFacade = new DigifortFacade();
    /**
     * Builds each event that generateEventsFromCuc inserts.
     */
    private final CentralVerificationFacade cvfacade = new CentralVerificationFacade();

    /**
     * Insere o evento recebido.
     *
     * @param eventDao
     * @param filedEvent
     * @return cdHistorico
     * @throws Exception
     */
    public Long insertFiledEvent(IEventDAO eventDao, FiledEvent filedEvent) throws Exception {
        // t is reset right away by logTime, so the insert below is timed on its own and logged as
        // insertEvent when it is slow.
        long t = System.currentTimeMillis();
        t = logTime("treatCall", t);
        // The returned history key is what postInsertTreatments expects as cdHistorico; when it is
        // null, that method skips the station alert and the call link.
        Long cdHistorico = eventDao.insertFiledEvent(filedEvent);
        logTime("insertEvent", t);

        return cdHistorico;
    }

    /**
     * Runs the follow-up steps for an event that is already inserted, timing each one with
     * logTime; the automatic-treatment steps run only when automaticTreatment is true, while
     * automatic closing and the URA check always run.
     */
    public void postInsertTreatments(Event ev, Long cdHistorico, SigmaSettings sigmaSettings, Central central, IEventDAO eventDao, boolean uraEnabled, List<EventInfo> listAlert, FiledEvent filedEvent, List<EventInfo> automaticClosedEvents, boolean automaticTreatment) throws Exception {
        // The key is stored on the event first, so the steps below that receive ev carry it with
        // them.
        ev.setCdHistorico(cdHistorico);
        long t = System.currentTimeMillis();
        // Stays empty when automaticTreatment is false, so generateEventsFromCuc then inserts
        // nothing.
        List<String> generatedEvents = new ArrayList<>();

        // AUTOMATIC TREATMENT
        if (automaticTreatment) {
            // The codes are read here, before automatic closing, but the events are only inserted
            // after the closing step has run.
            generatedEvents = getEventsToBeGeneratedFromCuc(central, ev, eventDao);
        }
        t = logTime("getEventsToBeGeneratedFromCuc", t);

        // AUTOMATIC CLOSING
        treatAutomaticClosing(eventDao, ev, cdHistorico, central, sigmaSettings, automaticClosedEvents, listAlert);
        t = logTime("automaticClosing", t);

        // AUTOMATIC TREATMENT
        generateEventsFromCuc(generatedEvents, central, eventDao.getConnection(), automaticTreatment);
        t = logTime("getEventsToBeGeneratedFromCuc", t);

        // Writes a management-log warning only for X2 or X5 events on URA-enabled setups whose
        // MySQL URA thread is not running.
        setLogIfUraError(ev, sigmaSettings, central, cdHistorico, eventDao, uraEnabled);
        t = logTime("logUra", t);
        if (automaticTreatment) {
            // AUTOMATIC TREATMENT
            handleColorChangesFromCuc(ev, eventDao);
        }
        t = logTime("colorChanges", t);
        // Without a history key, both the station alert and the call-event link are skipped;
        // listAlert may still have been changed by automatic closing.
        if (cdHistorico != null) {
            if (automaticTreatment) {
                processStationAlert(eventDao, listAlert, ev);
            }
            t = logTime("stationAlert", t);

            // The call link needs both a call id and an extension on the filed event.
            if (filedEvent.getEvent().getCallId() != null && filedEvent.getEvent().getExtension() != null) {
                insertCallEventAssociation(eventDao, filedEvent, cdHistorico);
                t = logTime("eventCallAssoc", t);
            }
        }
    }

    /**
     * Realiza os tratamentos necessários quando o evento recebido contém um ramal.
     *
     * @param ev
     */
    public void treatCall(Event ev) {
        // Events without an extension are left as they are, and no connection is taken.
        if (ev.getExtension() != null) {
            IConfiguracaoDiscagemDAO configuracaoDiscagemDAO = null;
            Connection con = null;

            try {
                // Takes its own pooled connection rather than a caller's, and closes it in
                // finally.
                con = DataBaseConnectionPool.getConnection();
                configuracaoDiscagemDAO = DAOPool.getInstance().borrowConfiguracaoDiscagemDAO(con);
                String message = "";
                ConfiguracaoDiscagem discagem = configuracaoDiscagemDAO.getConfiguracaoDiscagem(ev.getExtension());
                // The extension counts as registered only when a dialing configuration exists and
                // has a ramal.
                boolean hasRamal = (discagem != null && discagem.getRamal() != null);

                // In both failure cases the extension is cleared, so later steps treat the event
                // as having none, and the reason is written to the management log.
                if (!hasRamal) { // ramal nao cadastrado
                    message = I18NUtils.getString(I18N_N_Z.NO_EXTENSION_LINE_REGISTERED, ev.getExtension());
                    ev.setExtension(null);
                } else {
                    boolean hasUserLoggedToRamal = (discagem.getUsuario() != null);

                    if (!hasUserLoggedToRamal) { // nenhum usuario logado no ramal
                        message = I18NUtils.getString(I18N_N_Z.USER_NOT_LOGGED_FOR_EXTENSION_LINE, ev.getExtension());
                        ev.setExtension(null);
                    }
                }

                // Appends the message on a new line to any existing log text, e.g. "Zone fault"
                // with message M becomes "Zone fault\nM"; a blank log is simply replaced.
                if (StringUtils.isNotBlank(message)) {
                    String observation = ev.getManagementLog();
                    if (StringUtils.isNotBlank(observation)) {
                        observation += "\n" + message;
                    } else {
                        observation = message;
                    }
                    ev.setManagementLog(observation);
                }
            } catch (Exception e) {
                // Failures are only logged, so the event keeps whatever extension and log it had
                // when the error happened.
                LOGGER.error("Error treatCall: " + LogUtils.getExceptionMessage(e));
            } finally {
                // The DAO is returned before the connection it was built on is closed.
                if (configuracaoDiscagemDAO != null) {
                    DAOPool.getInstance().returnDAO(configuracaoDiscagemDAO);
                }

                if (con != null) {
                    try {
                        con.close();
                    } catch (Exception e) {
                        // Just ignore
                    }
                }
            }
        }
    }

    /**
     * Joins ids with commas and no placeholder, e.g. ids 12 and 15 give "12,15", and an empty list
     * gives an empty string.
     */
    private String getAutomaticClosedEventsIds(List<EventInfo> automaticClosedEvents) {
        List<Long> automaticClosedEventsIds = new ArrayList<>();
        for (EventInfo automaticClosedEvent : automaticClosedEvents) {
            automaticClosedEventsIds.add(automaticClosedEvent.getId());
        }

        return StringUtils.join(automaticClosedEventsIds, ",");
    }

    /**
     * Se o evento for um evento filho, e estiver aguardando atendimento, o evento pai do mesmo é aguardado, caso necessário.
     *
     * @param sigmaSettings
     * @param ev
     * @param eventDao
     * @param filedEvent
     * @throws Exception
     */
    public void findFather(SigmaSettings sigmaSettings, Event ev, IEventDAO eventDao, FiledEvent filedEvent, List<EventInfo> automaticClosedEvents) throws Exception {
        EventIdStatusOwnerId father;

        // The first lookup is given an empty list, so no ids are passed to exclude automatically
        // closed events.
        father = findFatherThatWontBeAutomaticallyClosed(sigmaSettings, ev, eventDao, filedEvent, new ArrayList<>());

        if (father != null) {
            // Check if event that would be father will remain automatically closed
            for (EventInfo automaticClosedEvent : automaticClosedEvents) {
                // If the chosen father is among the events about to be closed, the DAO is asked
                // for an older brother instead, with the father's id and all closed ids joined by
                // commas; a null result leaves the event without a father.
                if (father.getId().equals(automaticClosedEvent.getId())) {
                    father = eventDao.getOlderBrother(filedEvent, sigmaSettings, father.getId(), getAutomaticClosedEventsIds(automaticClosedEvents));

                    break;
                }
            }

            if (father != null) {
                // The child takes the father's id and owner and loses its patrol car.
                filedEvent.getEvent().setEventFatherId(father.getId());
                filedEvent.getEvent().setPatrolCar(null);

                // Status is copied from the father only when neither status is 6 or 8, e.g. child
                // 1 with father 3 becomes 3, but a father with 8 leaves the child unchanged.
                if (filedEvent.getStatus() != 6 && filedEvent.getStatus() != 8 && father.getStatus() != 8 && father.getStatus() != 6) {
                    filedEvent.setStatus(father.getStatus());
                }

                filedEvent.getEvent().setOwnerId(father.getOwnerId());
            }
        }
    }

    private EventIdStatusOwnerId findFatherThatWontBeAutomaticallyClosed(SigmaSettings sigmaSettings, Event ev, IEventDAO eventDao, FiledEvent filedEvent, List<EventInfo> automaticClosedEvents) throws Exception {
        // Se agrupar evento estiver ativo
        EventIdStatusOwnerId eventIdStatusOwnerId = null;

        // A father is looked up only when grouping is on and the event is open, has no extension
        // and carries no MySecurity service id.
        if (sigmaSettings.isGroupEvents()) {
            if (!ev.isClosed() && ev.getExtension() == null && !hasMySecurityService(ev.getMySecuritySimpleEvent())) {
                // Busca o evento pai
                eventIdStatusOwnerId = eventDao.getFatherEventIdStatusAndOwnerId(filedEvent, sigmaSettings, getAutomaticClosedEventsIds(automaticClosedEvents));
            }
        }

        return eventIdStatusOwnerId;
    }

    /**
     * Verifica se exite alguma falha de comunicação com o banco de dados da URA, caso exista, log informando que houve uma falha.
     *
     * @param ev            Evento
     * @param sigmaSettings Configurações
     * @param central       Central
     * @param cdHistorico   Código Histórico
     * @param dao           IEventDAO
     * @param uraEnabled    URA habilitada
     * @throws Exception
     */
    private void setLogIfUraError(Event ev, SigmaSettings sigmaSettings, Central central, Long cdHistorico, IEventDAO dao, boolean uraEnabled) throws Exception {
        // Returns unless the event is X2 with URA X2 enabled in both settings and central, or X5
        // with URA X5 enabled in both, and the central also passes isValidEnabledUra.
        if (!((ev.isX2()
                && sigmaSettings.isUraX2Enabled()
                && central.isUraX2Enabled())
                || (ev.isX5()
                && sigmaSettings.isUraX5Enabled()
                && central.isUraX5Enabled()))
                || !central.isValidEnabledUra()) {
            return;
        }

        if (uraEnabled) {
            // The warning is written only for the MySQL integration type while UraManagerThread is
            // not running; other integration types never log here.
            if (!UraManagerThread.isRunning() && sigmaSettings.getUraTipoIntegracao() == UraManagerThread.URA_INTEGRACAO_MYSQL) {
                dao.updateEventManagementLog(cdHistorico, I18NUtils.getString(I18N_A_M.ATTENTION_UNABLE_TO_CONNECT_TO_ARU_DATABASE_EVENTS_SENT_TO_MONITORING_AREA));
            }
        }
    }

    /**
     * Returns the event codes configured for this code id, customer and compact auxiliary, read
     * through the caller's DAO; the recepted-data DAO borrowed on its connection is returned in
     * finally even when the query fails.
     */
    private List<String> getEventsToBeGeneratedFromCuc(Central c, Event ev, IEventDAO dao) throws Exception {
        IReceptedDataDAO rdDao = null;
        ICentralDAO centralDAO = null;

        try {
            rdDao = DAOPool.getInstance().borrowReceptedDataDAO(dao.getConnection());

            return dao.getEventGenerations(ev.getCode().getId(), ev.getIdCustomer(), ev.getCompactAuxiliary());
        } finally {
            if (rdDao != null) {
                DAOPool.getInstance().returnDAO(rdDao);
            }

            if (centralDAO != null) {
                DAOPool.getInstance().returnDAO(centralDAO);
            }
        }
    }

    /**
     * For each code, builds a new event for the central with cvfacade, marks it as produced by
     * automatic treatment, queues it with insertEventToProcess and adds one to the shared
     * generated-events counter.
     */
    private void generateEventsFromCuc(List<String> events, Central c, Connection con, boolean automaticTreatment) throws Exception {
        // AUTOMATIC TREATMENT
        try (IReceptedDataDAO dao = DAOPool.getInstance().borrowReceptedDataDAO(con)) {
            for (String eventCode : events) {
                // The central's protocol is set to 2 only around generateEvent and put back right
                // after it, so the caller's central keeps its protocol once each event is built.
                int oldProtocol = c.getProtocol();
                c.setProtocol(2); // Default protocol while generating the event
                Event generatedEvent = cvfacade.generateEvent(c);
                generatedEvent.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED_BY_AUTOMATIC_TREATMENT);
                c.setProtocol(oldProtocol);
                // Gives the generated event the configured code from the list.
                generatedEvent.setEventCode(eventCode);

                dao.insertEventToProcess(generatedEvent);
                SerialPortListener.incrementGeneratedEventsCounter();
            }
        }
    }

    /**
     * Reads the color changes configured for the event's code id, customer and compact auxiliary
     * and applies them in one updateEventColor call; a null or empty result makes no update.
     */
    public void handleColorChangesFromCuc(Event ev, IEventDAO dao) throws Exception {
        IReceptedDataDAO rdDao = null;

        try {
            rdDao = DAOPool.getInstance().borrowReceptedDataDAO(dao.getConnection());
            List<EventColorChange> events = dao.getEventColorChanges(ev.getCode().getId(), ev.getIdCustomer(), ev.getCompactAuxiliary());

            if (events != null && events.size() > 0) {
                dao.updateEventColor(events);
            }
        } finally {
            if (rdDao != null) {
                DAOPool.getInstance().returnDAO(rdDao);
            }
        }
    }

    /**
     * Builds a minimal ContactIdEvent from stored event data so the notification facade can handle
     * an already-filed event; the history key is set to the stored id, and the code is never
     * marked as discarded.
     */
    private Event convertEventInfoToEvent(EventInfo eventInfo) {
        Event event = new ContactIdEvent();

        event.setEventCode(eventInfo.getEventCode());
        event.setPhrase(eventInfo.getPhrase());
        event.setReceptionTime(eventInfo.getReceptionTime());
        event.setId(eventInfo.getId());

        EventCode eventCode = new EventCode();
        eventCode.setDiscartEvent(false);
        eventCode.setNotifyEvents(eventInfo.isNotifyEvent());
        eventCode.setWebAlarme(eventInfo.isGoToWebAlarm());
        eventCode.setType(eventInfo.getType());

        event.setCode(eventCode);
        event.setCdHistorico(eventInfo.getId());

        return event;
    }

    /**
     * Closes the earlier events chosen for automatic closing when this event arrives, sends their
     * notifications, stops their recording, reparents their children, and can also close the
     * arriving event itself.
     */
    private void treatAutomaticClosing(IEventDAO eventDao, Event ev, Long cdHistorico, Central central, SigmaSettings sigmaSettings, List<EventInfo> automaticClosedEvents, List<EventInfo> listAlert) throws Exception {
        // A null or empty list makes this method a no-op: no DAOs are borrowed and nothing is
        // closed.
        if (automaticClosedEvents != null && automaticClosedEvents.size() > 0) {
            // The three DAOs share the event DAO's connection and are closed by try-with-resources
            // when the block ends.
            try (ICentralDAO centralDao = DAOPool.getInstance().borrowCentralDAO(eventDao.getConnection());
                 IAlarmScheduleDAO schdDao = DAOPool.getInstance().borrowAlarmScheduleDAO(eventDao.getConnection());
                 IMessageDAO messageDAO = DAOPool.getInstance().borrowMessageDAO(eventDao.getConnection())) {
                EventNotificationFacade eventNotificationFacade = new EventNotificationFacade();
                NotificationIndicator sendNotification = new NotificationIndicator();

                // day selects which message settings are loaded and is passed to each notification
                // check.
                int day = eventNotificationFacade.getDayEventNotification(centralDao, central, schdDao);
                // Starts with "0" so the id string is never empty, e.g. older-type closings of 12
                // and 15 give "0,12,15".
                String ids = "0";
                EventInfo closeNewer = null;
                List<MessageSettings> messageSettings = null;

                // Message settings are loaded only when notifications are on in both the settings
                // and the central, and the central is out of maintenance, or the code goes to
                // monitoring during maintenance, or the event has a MySecurity service; otherwise
                // no closing notifications are sent.
                if ((!central.isInMaintenance() || ev.getCode().isSendToMonitoringAreaWhenInMaintenanceMode() || hasMySecurityService(ev.getMySecuritySimpleEvent()))
                        && sigmaSettings.isNotificationEnabled()
                        && central.isEventNotificationEnabled()) {
                    messageSettings = messageDAO.getMessagesSettings(central.getIdCustomer(), day, null);
                }

                // Events already selected to be automatically closed
                for (EventInfo l : automaticClosedEvents) {
                    if (l.getClosingType() != null) {
                        // BOTH and OLDER close the earlier event: its id joins ids and, when
                        // settings exist, a closed-event notification is checked and inserted for
                        // it.
                        if (l.getClosingType() == EventCode.CLOSING_TYPE_BOTH || l.getClosingType() == EventCode.CLOSING_TYPE_OLDER) {
                            ids += "," + l.getId();

                            if (messageSettings != null && !messageSettings.isEmpty()) {
                                Event event = convertEventInfoToEvent(l);
                                event.setClosed(true);
                                event.setIdCustomer(central.getIdCustomer());

                                // The last argument tells the check whether the stored event had a
                                // dispatch time.
                                sendNotification = eventNotificationFacade.verifyEventNotification(event, central, sigmaSettings, day, messageSettings, false, l.getDispatchTime() != null);
                                eventNotificationFacade.insertMessage(event, central, messageDAO, sendNotification);
                            }
                        }

                        // BOTH and NEWER mean the arriving event must be closed; if several
                        // qualify, the last one in the list supplies the code and time used in the
                        // closing text.
                        if (l.getClosingType() == EventCode.CLOSING_TYPE_BOTH || l.getClosingType() == EventCode.CLOSING_TYPE_NEWER) {
                            closeNewer = l;
                        }

                        // Matching alerts get status 4, so the station alert built later in
                        // postInsertTreatments shows the new status.
                        for (EventInfo alert : listAlert) {
                            if (alert.getId().equals(l.getId()) && (l.getClosingType() == EventCode.CLOSING_TYPE_OLDER || l.getClosingType() == EventCode.CLOSING_TYPE_BOTH)) {
                                alert.setStatus(4L);
                            }
                        }
                    }

                    // A stop-recording request is made for every listed event, including those
                    // with no closing type.
                    tratarRequisicaoGravacaoImagens(l, central,
                            Enumeration.TipoRequisicaoDGuard.INTERROMPER_GRAVACAO);
                }

                // Children come back grouped under the father ids found in ids.
                HashMap<Long, ArrayList<EventInfo>> children = eventDao.getChildrenEvents(ids);

                Set<Long> fathers = children.keySet();

                for (Long f : fathers) {
                    Long newFather = null;

                    // The first child whose status is not 8 becomes the new father, or simply the
                    // first child when grouping with hidden events is on; clearing its idFather
                    // marks it as the new father.
                    for (EventInfo c : children.get(f)) {
                        if (c.getStatus() != 8 || sigmaSettings.isGroupWithHiddenEvent()) {
                            newFather = c.getId();
                            c.setIdFather(null);
                            break;
                        }
                    }

                    // If every child has status 8 and hidden grouping is off, the first child is
                    // chosen anyway.
                    if (newFather == null && !children.get(f).isEmpty()) {
                        EventInfo c = children.get(f).get(0);
                        newFather = c.getId();
                        c.setIdFather(null);
                    }

                    // Fathers are rewritten only with grouping on: the new father gets null and
                    // each child with a father set points to it, e.g. with 21 chosen among 21, 22
                    // and 23, 22 and 23 point to 21.
                    if (sigmaSettings.isGroupEvents()) {
                        for (EventInfo c : children.get(f)) {
                            eventDao.updateFather(c.getId(), c.getIdFather() == null ? null : newFather);
                        }
                    }
                }

                // The arriving event is closed only when a NEWER or BOTH type was seen and it has
                // a history key; the flag on ev is set first, so the caller sees it as closed.
                if (closeNewer != null && cdHistorico != null) {
                    ev.setClosed(true);
                    eventDao.closeEvents(cdHistorico.toString(), 9999L, I18NUtils.getString(I18N_A_M.EVENT_AUTOMATICALLY_CLOSED_DUE_TO_EVENT_BE_ALREADY_IN_MONITORING_AREA, closeNewer.getEventCode(), DateUtils.dateToString(closeNewer.getReceptionTime(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT))), central.getIdCustomer());
                }

                // Management is notified before the earlier events are closed; a failure there is
                // only logged and does not stop the closing.
                notifyManagement(ids, eventDao.getConnection(), sigmaSettings, central.getIdCustomer());
                // Closes the earlier events with the fixed value 9999 and a text built from the
                // arriving event's code and formatted reception time.
                eventDao.closeEvents(ids, 9999L, I18NUtils.getString(I18N_A_M.EVENT_AUTOMATICALLY_CLOSED_DUE_TO_EVENT_ARRIVAL, ev.getEventCode(), DateUtils.dateToString(ev.getReceptionTime(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT))), central.getIdCustomer());
            }
        }
    }

    /**
     * A null service id counts as 0, so only a non-zero id means a MySecurity service; the event
     * passed in must not be null.
     */
    private static boolean hasMySecurityService(MySecuritySimpleEvent ev) {
        return 0 != ObjectUtils.defaultIfNull(ev.getServicoMySecurityId(), 0L);
    }

    private void notifyManagement(String ids, Connection con, SigmaSettings sigmaSettings, Long idCustomer) {
        ManagementNotificationFacade facade = null;

        try {
            // The pooled facade is returned in finally, and exceptions are logged and not
            // rethrown, so the caller carries on.
            facade = FacadePool.getInstance().borrowManagementNotificationFacade();

            facade.notifyManagement(ids, con, sigmaSettings, idCustomer);
        } catch (Exception e) {
            LOGGER.error("ERRO NA NOTIFICACAO DO LOG DE GERENCIA: " + LogUtils.getExceptionMessage(e));
        } finally {
            FacadePool.getInstance().returnFacade(facade);
        }
    }

    /**
     * Builds a comma list that starts with "0", e.g. [5, 9] gives "0,5,9" and an empty list gives
     * "0".
     */
    private String getIds(List<Long> list) {
        String ids = "0";

        for (Long l : list) {
            ids += "," + l;
        }

        return ids;
    }

    /**
     * Analisa as informações do evento, do sistema e quando aplicável, inicia/encerra a gravação de imagens para este.
     */
    public void tratarRequisicaoGravacaoImagens(EventInfo info, Central central, Enumeration.TipoRequisicaoDGuard tipo) {
        // Recording is considered only when the central controls CFTV and its CFTV type is 1 or 4.
        boolean isValidCctv = central.isControlaCFTV()
                && (central.getTipoCFTV() == 1 || central.getTipoCFTV() == 4);
        boolean isArmEvent = info.getType().equals(Enumeration.EventType.ARM.getType());
        boolean isDisarmEvent = info.getType().equals(Enumeration.EventType.DISARM.getType());
        boolean isDigifort = central.getTipoCFTV().equals(Enumeration.CftvType.DIGIFORT.getType());
        boolean isArmDisarmAndRecordWhenArmed = (isArmEvent || isDisarmEvent) && central.isRecordWhenArmed();
        // The string holds one flag per event type, starting at type 1: type 3 is selected when
        // its third character is '1'.
        boolean isValidEventToRecord = central.getTiposEventosGravacaoImagens() != null
                && central.getTiposEventosGravacaoImagens().charAt(info.getType().intValue() - 1) == '1';
        boolean eventHasValidZone = info.hasValidZone();

        // Nothing happens unless the global DGuard image setting is on, the CFTV is valid, and the
        // event is either selected for recording or is an arm or disarm event on a central that
        // records when armed.
        if (!SigmaSettingsThread.getSigmaSettings().isGravarImagensDGuard() || !isValidCctv
                || !(isValidEventToRecord || isArmDisarmAndRecordWhenArmed)) {
            return;
        }

        // Uses its own pooled connection and event DAO, both closed when the block ends; any error
        // is logged and ignored.
        try (Connection con = DataBaseConnectionPool.getConnection();
             IEventDAO evDAO = DAOPool.getInstance().borrowEventDAO(con)) {
            // DGuard requests need a valid zone; Digifort also goes ahead when all cameras are
            // recorded or the event is an arm or disarm on a record-when-armed central.
            if (central.getTipoCFTV().equals(Enumeration.CftvType.DGUARD.getType()) && eventHasValidZone) {
                info.setRecordingCctv(true);
                requisitarGravacaoImagensDGuard(evDAO, central, info, tipo);
            } else if (isDigifort && (eventHasValidZone || central.isGravarTodasCameras() || isArmDisarmAndRecordWhenArmed)) {
                info.setRecordingCctv(true);

                // The tipo argument can be overridden here: arming always starts recording on all
                // cameras and marks the event as started by record-when-armed.
                if (isArmEvent && central.isRecordWhenArmed()) {
                    tipo = Enumeration.TipoRequisicaoDGuard.INICIAR_GRAVACAO;
                    central.setGravarTodasCameras(true);
                    info.setStartedByRecordingWhenArmed(true);
                } else if (isDisarmEvent && central.isRecordWhenArmed()
                        && shouldStopRecordingOnDisarm(central, evDAO, isValidEventToRecord)) {
                    tipo = Enumeration.TipoRequisicaoDGuard.INTERROMPER_GRAVACAO;
                    info.setRecordingCctv(false);
                    central.setGravarTodasCameras(true);
                } else if (shuldTakeNoActionOnRecording(isValidEventToRecord, tipo, central)) {
                    return;
                }

                // The request runs on a new thread, so this method returns without waiting for it.
                new SigmaImageRecordingThread(central, info, tipo, eventHasValidZone).start();
            }
        } catch (Exception e) {
            // Log the error and keep going
            LOGGER.error("Error starting/stopping recording", e);
        }
    }

    /**
     * Example: a selected event with a stop request on an armed central that records when armed
     * gives true, so its recording is left running.
     */
    private static boolean shuldTakeNoActionOnRecording(boolean isValidEventToRecord, Enumeration.TipoRequisicaoDGuard tipo, Central central) {
        return !isValidEventToRecord || (tipo.equals(Enumeration.TipoRequisicaoDGuard.INTERROMPER_GRAVACAO)
                && central.isRecordWhenArmed() && central.isArmed());
    }

    private boolean shouldStopRecordingOnDisarm(Central central, IEventDAO evDAO, boolean isValidEventToRecord) throws SQLException {
        // If this client has an event that (1) is in recording and (2) this event was not started by record when arm function
        boolean hasRecordingEventsNotStartedByRecordWhenArmed = evDAO.clientHasEventWithRecordingFlagNotStartedByRecordWhenArmed(central.getIdCustomer());
        return !hasRecordingEventsNotStartedByRecordWhenArmed // On disarm event, recording will only be stopped if there is no other events recording
                && !isValidEventToRecord; // Is not necessary to stop recording if the current event is to be recorded
    }

    private void requisitarGravacaoImagensDGuard(IEventDAO evDAO, Central central, EventInfo info, Enumeration.TipoRequisicaoDGuard tipo) throws Exception {
        // The camera is found by customer and the event's auxiliary; with no matching camera, no
        // DGuard request is sent.
        DVRCamera dvrCamera = evDAO.getDVRCamera(central.getIdCustomer(), info.getAuxiliary());

        if (dvrCamera != null) {
            dguardFacade.realizarRequisicaoDGuard(info.getType(), central, dvrCamera, tipo, info.isWhithoutControlWithZoneAuxiliary());
        }
    }

    /**
     * Wraps the array as {"RELATED_EVENTS":[...]} and stores it with the event; a null or empty
     * list stores nothing.
     */
    private void processStationAlert(IEventDAO eventDao, List<EventInfo> lista, Event ev) throws Exception {
        String jsonInitialKey = "RELATED_EVENTS";
        JSONObject alertJson = new JSONObject();

        if (lista != null && !lista.isEmpty()) {
            alertJson.put(jsonInitialKey, generateAlertaEstacaoJsonArray(lista, jsonInitialKey));

            eventDao.insertEventsForStationAlert(ev, alertJson.toString());
        }
    }

    /**
     * Adds one object per event with its history id, code, formatted reception time and status,
     * and stops before the first event that would bring the whole alert to 8000 characters or
     * more, so the array may be shorter than the list, or empty.
     */
    public JSONArray generateAlertaEstacaoJsonArray(List<EventInfo> lista, String jsonInitialKey) {
        JSONArray alertArray = new JSONArray();

        for (EventInfo event : lista) {
            JSONObject eventJson = new JSONObject()
                    .put("CD_HIST", event.getId())
                    .put("CD_EVT", event.getEventCode())
                    .put("DT_RECEB", DateUtils.dateToString(event.getReceptionTime(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT)))
                    .put("FG_ST", event.getStatus());

            // The check runs before the put, so the built alert always stays under the limit.
            if (getAlertaEstacaoJsonTotalSize(alertArray, eventJson, jsonInitialKey) >= 8000) {
                LOGGER.debug("Too many events to show in alert, truncating.");
                break;
            }

            alertArray.put(eventJson);
        }

        return alertArray;
    }

    // Size of the resulting alert JSON, counting the extra characters of the enclosing object
    public int getAlertaEstacaoJsonTotalSize(JSONArray actualJsonArray, JSONObject eventJsonToAdd, String jsonInitialKey) {
        // Example: an empty array "[]" (2), the key RELATED_EVENTS (14), these 7 and an
        // 80-character event give 103.
        int additionalJsonChars = 7;

        return actualJsonArray.toString().length() + jsonInitialKey.length() + additionalJsonChars + eventJsonToAdd.toString().length();
    }

    /**
     * Closes this customer's events returned by getAutomaticClosedX2, using the arriving event's
     * code and time; unlike treatAutomaticClosing, it sends no notifications and no recording stop
     * requests.
     */
    public void closeOpenedX2Events(Event ev, Connection con, Central central, SigmaSettings sigmaSettings) throws Exception {
        IEventDAO eventDao = null;

        try {
            eventDao = DAOPool.getInstance().borrowEventDAO(con);

            List<EventInfo> automaticClosedEvents = eventDao.getAutomaticClosedX2(ev.getIdCustomer(), "XXX2");

            if (automaticClosedEvents != null && automaticClosedEvents.size() > 0) {
                // ids starts with "0" as in treatAutomaticClosing, e.g. events 40 and 41 give
                // "0,40,41".
                String ids = "0";

                for (EventInfo l : automaticClosedEvents) {
                    ids += "," + l.getId();
                }

                HashMap<Long, ArrayList<EventInfo>> children = eventDao.getChildrenEvents(ids);

                Set<Long> fathers = children.keySet();

                for (Long f : fathers) {
                    Long newFather = null;

                    // Reparenting follows treatAutomaticClosing but with no first-child fallback:
                    // if no child qualifies, newFather stays null and each child is updated with
                    // null.
                    for (EventInfo c : children.get(f)) {
                        if (c.getStatus() != 8 || sigmaSettings.isGroupWithHiddenEvent()) {
                            newFather = c.getId();
                            c.setIdFather(null);
                            break;
                        }
                    }

                    if (sigmaSettings.isGroupEvents()) {
                        for (EventInfo c : children.get(f)) {
                            eventDao.updateFather(c.getId(), c.getIdFather() == null ? null : newFather);
                        }
                    }
                }

                eventDao.closeEvents(ids, 9999L, I18NUtils.getString(I18N_A_M.EVENT_AUTOMATICALLY_CLOSED_DUE_TO_EVENT_ARRIVAL, ev.getEventCode(), DateUtils.dateToString(ev.getReceptionTime(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT))), central.getIdCustomer());
            }
        } finally {
            // The borrowed DAO is returned even when a query fails; the connection belongs to the
            // caller and is not closed here.
            if (eventDao != null) {
                DAOPool.getInstance().returnDAO(eventDao);
            }
        }
    }

    public Long insertPhrase(IEventDAO eventDao, Phrase phrase) throws Exception {
        return eventDao.insertPhrase(phrase);
    }

    private void insertCallEventAssociation(IEventDAO eventDao, FiledEvent filedEvent, Long cdHistorico) throws SQLException {
        eventDao.insertCallEventAssociation(filedEvent, cdHistorico);
    }

    public void updateLastEventTime(ICentralDAO dao, Event event, boolean updateTestTimeOnAnyEvent, boolean autoEnableTestControl, int num, int numHour) throws Exception {
        dao.updateLastEventTime(event, updateTestTimeOnAnyEvent, autoEnableTestControl, num, numHour);
    }

    /**
     * Logs id with the elapsed milliseconds when they exceed the configured slow-operation
     * threshold, and returns the current time so callers can chain t = logTime(...) to time each
     * step separately.
     */
    public long logTime(String id, long t) {
        if (System.currentTimeMillis() - t > SystemPropertiesUtils.getTimeToLogSlowOperations()) {
            LOGGER.debug("########## SLOW OPERATION:  " + id + " - " + (System.currentTimeMillis() - t));
        }

        return System.currentTimeMillis();
    }
}
