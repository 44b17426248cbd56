/*
 * Wraps a Digifort reply: a result code, a message and a Data tree. getContactIdEvent turns a
 * supported event into a ContactIdEvent, using private helpers that walk Data, Event, EventData
 * and ObjectData. Those helpers and isKeepAlive and getCameraName assume each level is present.
 * getCamerasNamesFromScreenView is the only accessor here that tolerates missing parts. OK and
 * DATA_NOT_READY_YET are static and settable, so they are shared by every instance.
 */
package br.com.zenlalin.sigmaProcessor.digifort.pojo;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Response {

    /**
     * Not final: setOK changes what isOK accepts for every Response at once.
     */
    private static int OK = 0;
    private static int DATA_NOT_READY_YET = 6;

    private int Code;
    private String Message;
    private Data Data;

    public static int getOK() {
        return OK;
    }

    public static void setOK(int aOK) {
        OK = aOK;
    }

    public static int getDATA_NOT_READY_YET() {
        return DATA_NOT_READY_YET;
    }

    public static void setDATA_NOT_READY_YET(int aDATA_NOT_READY_YET) {
        DATA_NOT_READY_YET = aDATA_NOT_READY_YET;
    }

    public Response() {
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public Data getData() {
        return Data;
    }

    public void setData(Data Data) {
        this.Data = Data;
    }

    /**
     * Returns null both when the object type is unsupported and when filling the event throws, so
     * callers must check for null. Example: object type CAMERA with event type MOTION yields code
     * D006 and auxiliary 000.
     */
    public ContactIdEvent getContactIdEvent() {
        ContactIdEvent event = null;
        if (isSupportedEvent()) {
            try {
                event = new ContactIdEvent();
                event.setEventCode(getEventCode());
                event.setAuxiliary("000");
                event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
                event.setReceptionTime(getReceptionTime());
                // The port is read from the global settings on each call.
                event.setPort(SigmaSettingsThread.getSigmaSettings().getPortDigifort());
                event.setReceptorName("DIGIFORT");
                event.setReceptorType(Enumeration.ReceptorType.SURGARD);
                event.setReceptionType(Enumeration.ReceptionType.DIGIFORT);
            } catch (Exception e) {
                LogUtils.logException(e);
                return null;
            }
        }
        return event;
    }

    private String getEventCode() {
        return getData().getEvent().getEventData().getEventCode();
    }

    private boolean isSupportedEvent() {
        return getData().getEvent().getObjectData().isSupported();
    }

    private Date getReceptionTime() {
        return getData().getEvent().getEventData().getTimestamp();
    }

    public boolean isKeepAlive() {
        return getData().getEvent().getEventData().isKeepAlive();
    }

    /**
     * Compares against the current static OK value, 0 unless setOK changed it.
     */
    public boolean isOK() {
        return getCode() == Response.OK;
    }

    public String getCameraName() {
        return getData().getEvent().getObjectData().getName();
    }

    /**
     * Returns a new empty list when Data or ScreenView is missing, instead of throwing.
     */
    public List<String> getCamerasNamesFromScreenView() {
        if (getData() != null && getData().getScreenView() != null) {
            return getData().getScreenView().getCamerasNames();
        }
        return new ArrayList<>();
    }

}
