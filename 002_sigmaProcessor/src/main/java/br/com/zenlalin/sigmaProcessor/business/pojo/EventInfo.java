/*
 * Carries one received event: its id, parent id, status, closing type, code, reception and
 * dispatch times, type, auxiliary value, phrase and delivery flags. Two queries derive zone
 * information from type and withoutControlAuxiliaryType. isWhithoutControlWithZoneAuxiliary
 * compares against literal codes. hasValidZone compares against the Enumeration constants.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

import java.util.Date;

public class EventInfo {

    private Long id;

    private Long idFather;

    private Long status;

    private Integer closingType;

    private String eventCode;

    private Date receptionTime;

    private Integer type;

    private String auxiliary;

    /**
     * Read only together with type: it matters only in the WITHOUT_CONTROL case of the zone
     * checks.
     */
    private int withoutControlAuxiliaryType;

    private String phrase;

    private boolean notifyEvent;

    private boolean goToWebAlarm;

    private boolean recordingCctv;

    private boolean startedByRecordingWhenArmed;

    private Date dispatchTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdFather() {
        return idFather;
    }

    public void setIdFather(Long idFater) {
        this.idFather = idFater;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public Date getReceptionTime() {
        return receptionTime;
    }

    public void setReceptionTime(Date receptionTime) {
        this.receptionTime = receptionTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAuxiliary() {
        return auxiliary;
    }

    public void setAuxiliary(String auxiliary) {
        this.auxiliary = auxiliary;
    }

    public Integer getClosingType() {
        return closingType;
    }

    public void setClosingType(Integer closingType) {
        this.closingType = closingType;
    }

    public int getWithoutControlAuxiliaryType() {
        return withoutControlAuxiliaryType;
    }

    public void setWithoutControlAuxiliaryType(int withoutControlAuxiliaryType) {
        this.withoutControlAuxiliaryType = withoutControlAuxiliaryType;
    }

    /**
     * type is unboxed for the comparison, so a null type throws NullPointerException. Example:
     * type 5 with auxiliary type 2 gives true, and type 5 with auxiliary type 0 gives false.
     */
    public boolean isWhithoutControlWithZoneAuxiliary() {
        return this.type == 5 && withoutControlAuxiliaryType == 2;
    }

    public String getPhrase() {
        return this.phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    /**
     * Built by plain concatenation, so a missing code or phrase shows up as the text "null". A
     * code "X" with phrase "Y" gives "X: Y".
     */
    public String getEventCodeWithPhrase() {
        return getEventCode() + ": " + getPhrase();
    }

    public boolean isNotifyEvent() {
        return notifyEvent;
    }

    public void setNotifyEvent(boolean notifyEvent) {
        this.notifyEvent = notifyEvent;
    }

    public boolean isGoToWebAlarm() {
        return goToWebAlarm;
    }

    public void setGoToWebAlarm(boolean goToWebAlarm) {
        this.goToWebAlarm = goToWebAlarm;
    }

    public Date getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(Date dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    /**
     * Without explicit parentheses, && binds tighter than ||, so the auxiliary-type test applies
     * only to the WITHOUT_CONTROL branch. That gives the same result as EventCode.hasValidZone.
     * type must be non-null.
     */
    public boolean hasValidZone() {
        return type.equals(Enumeration.EventType.ALARM.getType()) || type.equals(Enumeration.EventType.PATROL.getType())
                || type.equals(Enumeration.EventType.WITHOUT_CONTROL.getType())
                && withoutControlAuxiliaryType == Enumeration.EventAuxliaryType.ZONE.getType().intValue();
    }

    public boolean isRecordingCctv() {
        return recordingCctv;
    }

    public void setRecordingCctv(boolean recordingCctv) {
        this.recordingCctv = recordingCctv;
    }

    public boolean isStartedByRecordingWhenArmed() {
        return startedByRecordingWhenArmed;
    }

    public void setStartedByRecordingWhenArmed(boolean startedByRecordingWhenArmed) {
        this.startedByRecordingWhenArmed = startedByRecordingWhenArmed;
    }
}
