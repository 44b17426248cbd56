/*
 * Once a second, when automatic dispatch is enabled in the shared settings, loads the
 * automatically dispatched events and checks each one against the time limit for its status. An
 * overdue event is sent back to monitoring with a management-log line, and optionally an internal
 * XDA1, XDA2 or XDA3 event is queued on the same connection. Work is committed after each event,
 * and the DAO and connection are returned and closed in finally. An exception ends the current
 * batch, and the remaining events are checked again on the next pass.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.automaticdispatch;

import br.com.zenlalin.constantes.I18N;
import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.SigmaInternalProtocol;
import br.com.zenlalin.sigmaProcessor.business.facade.automaticdispatch.AutomaticDispatchFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.AutomaticallyDispatchedEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.InternalEvent;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IEventDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class AutomaticDispatchReturnToMonitoringThread extends Thread {

    Logger                  logger   = Logger.getLogger(LogUtils.class);
    AutomaticDispatchFacade facade   = new AutomaticDispatchFacade();

    public AutomaticDispatchReturnToMonitoringThread() {
        // The thread is named after its class so its log lines and thread dumps can be identified.
        setName(getClass().getName());
    }

    @Override
    public void run() {
        while (true) {
            // Read on every pass, so a change to the settings takes effect within about a second.
            SigmaSettings sigmaSettings = SigmaSettingsThread.getSigmaSettings();
            if (sigmaSettings.isEnableAutomaticDispatch()) {
                IEventDAO dao = null;
                Connection con = null;

                try {
                    con = DataBaseConnectionPool.getConnection();
                    dao = DAOPool.getInstance().borrowEventDAO(con);
                    List<AutomaticallyDispatchedEvent> eventsToReturn = dao.getAutomaticDispatchedEvents();
                    for ( AutomaticallyDispatchedEvent event : eventsToReturn ) {
                        verifyAutomaticDispatchStatus(sigmaSettings, event, dao);
                        // Committing per event keeps earlier events committed if a later one
                        // throws. The loop then stops, and the remaining events are retried next
                        // pass.
                        con.commit();
                    }
                } catch (Exception e) {
                    logger.error(LogUtils.getExceptionMessage(e));
                } finally {
                    releaseResources(dao, con);
                }
            }
            try {
                sleep(1000);
            } catch (InterruptedException ex) {
                logger.error(LogUtils.getExceptionMessage(ex));
            }
        }
    }

    /**
     * Statuses other than DISPATCH, DISPATCH_STARTED and IN_PLACE are left untouched.
     */
    public void verifyAutomaticDispatchStatus( SigmaSettings settings, AutomaticallyDispatchedEvent event, IEventDAO dao ) throws Exception {
        switch (event.getStatus()) {
            case DISPATCH:
                treatDispatch(event, settings, dao);
                break;
            case DISPATCH_STARTED:
                treatDispatchStarted(event, settings, dao);
                break;
            case IN_PLACE:
                treatInPlace(event, settings, dao);
                break;
            default:
                break;
        }
    }

    private void treatDispatch( AutomaticallyDispatchedEvent event, SigmaSettings settings, IEventDAO dao ) throws Exception{
        // The setting is in minutes and the difference is in seconds. For example, a limit of 5
        // becomes 300 s, so an event 301 s past its dispatch time is sent back.
        if(DateUtils.differenceInSeconds(event.getCurrentTime(),event.getDispatchTime()) > settings.getTimeToSendToMonitoringIfDispatchIsNotStarted()* 60 ){
            String managementLog = getManagementLog(event, I18N_N_Z.THE_DISPATCH_WAS_NOT_STARTED_IN_TIME);
            // Two texts are built. The event receives a short line starting with a newline, while
            // the XDA event receives the longer text that also holds the reception time and event
            // code.
            event.setManagementLog(getManagementLogForCurrentEvent(event, I18N_N_Z.THE_DISPATCH_WAS_NOT_STARTED_IN_TIME));
            dao.sendAutomaticallyDispatchedEventToMonitoring(event);
            if(settings.isGenerateXda1()){
                // The XDA insert uses the DAO's own connection, so it is committed together with
                // the return to monitoring by the loop's commit.
                generateXda(SigmaInternalProtocol.XDA1, event, dao.getConnection(), managementLog);
            }
        }
    }

    private void treatDispatchStarted( AutomaticallyDispatchedEvent event, SigmaSettings settings, IEventDAO dao ) throws Exception {
        // Measured from the dispatch time, like the not-started check, but against the patrol-car
        // arrival limit.
        if(DateUtils.differenceInSeconds(event.getCurrentTime(),event.getDispatchTime()) > 60*settings.getTimeToSendToMonitoringIfPatrolCarDoesNotArrive() ){
            String managementLog = getManagementLog(event, I18N_N_Z.THE_PATROL_CAR_DID_NOT_ARRIVE_IN_TIME);
            event.setManagementLog(getManagementLogForCurrentEvent(event, I18N_N_Z.THE_PATROL_CAR_DID_NOT_ARRIVE_IN_TIME));
            dao.sendAutomaticallyDispatchedEventToMonitoring(event);
            if(settings.isGenerateXda2()){
                generateXda( SigmaInternalProtocol.XDA2, event, dao.getConnection(), managementLog );
            }
        }
    }

    private static String getManagementLogForCurrentEvent(AutomaticallyDispatchedEvent event, I18N key) {
        return "\n" + DateUtils.dateToString(event.getCurrentTime(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT)) +
                " - " + I18NUtils.getString(key);
    }

    private void treatInPlace( AutomaticallyDispatchedEvent event, SigmaSettings settings, IEventDAO dao ) throws Exception {
        long differenceInSeconds = DateUtils.differenceInSeconds(event.getCurrentTime(),event.getInPlaceTime());
        // The alarm cause's own limit overrides the global one when present. For example, a cause
        // limit of 10 gives 600 s, while a null cause limit uses the global minutes times 60.
        long time = event.getAlarmCauseTimeToFinishAttendance() == null ? 60 * settings.getTimeToSendToMonitoringIfAttendanceIsNotFinished() : 60 * event.getAlarmCauseTimeToFinishAttendance();
        if(differenceInSeconds > time){
            String managementLog = getManagementLog(event, I18N_N_Z.THE_ATTENDANCE_DID_NOT_FINISH_IN_TIME);
            event.setManagementLog(getManagementLogForCurrentEvent(event, I18N_N_Z.THE_ATTENDANCE_DID_NOT_FINISH_IN_TIME));
            dao.sendAutomaticallyDispatchedEventToMonitoring(event);
            if(settings.isGenerateXda3()){
                generateXda(SigmaInternalProtocol.XDA3, event, dao.getConnection(), managementLog);
            }
        }
    }

    private String getManagementLog( AutomaticallyDispatchedEvent event, I18N key ) {
        // Format: current time, " - ", message, ": ", reception time, " - ", event code, with both
        // dates using the localized date-time pattern.
        return DateUtils.dateToString(event.getCurrentTime(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT)) +
                                        " - "+I18NUtils.getString(key) +": "+DateUtils.dateToString(event.getReceptionTime(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT))+" - "+event.getCode();
    }

    private void releaseResources( IEventDAO dao, Connection con ) {
        // The DAO goes back to the pool before the connection is closed. A close failure is only
        // logged.
        DAOPool.getInstance().returnDAO(dao);
        if (con != null) {
            try {
                con.close();
            } catch (SQLException e) {
                logger.error(LogUtils.getExceptionMessage(e));
            }
        }
    }

    /**
     * Exceptions are rethrown to the caller, which aborts the batch. The borrowed DAO is returned
     * to the pool in every case.
     */
    private void generateXda( SigmaInternalProtocol eventCode, AutomaticallyDispatchedEvent event, Connection con, String managementLog ) throws Exception {
        IReceptedDataDAO dao = null;
        try{

            dao = DAOPool.getInstance().borrowReceptedDataDAO( con );
            Event ev = createInternalEvent(event, managementLog);
            ev.setEventCode(eventCode.toString());
            dao.insertEventToProcess( ev );

        }catch( Exception e ){
            throw e;
        }finally{
            DAOPool.getInstance().returnDAO( dao );
        }
    }

    /**
     * Builds the internal event with fixed values: auxiliary "0", port 99, a SURGARD receptor
     * named with the automatic-generation text, and an automatically generated reception type. The
     * caller sets the event code afterwards.
     */
    private Event createInternalEvent( AutomaticallyDispatchedEvent event, String managementLog ) {
        Event ev = new InternalEvent();
        ev.setIdCompany( event.getCompanyId() );
        ev.setIdCentral( event.getCentralId() );
        ev.setAuxiliary( "0" );
        ev.setPartition( event.getPartition() );
        ev.setPort( 99 );
        ev.setXdaAttendantId( event.getPatrolCarAttendantId() );
        ev.setReceptorType( Enumeration.ReceptorType.SURGARD );
        ev.setReceptorName( I18NUtils.getString( I18N_A_M.AUTOMATIC_GENERATION ) );
        ev.setReceptionType( Enumeration.ReceptionType.AUTOMATICALLY_GENERATED );
        ev.setManagementLog( managementLog );

        return ev;
    }

}
