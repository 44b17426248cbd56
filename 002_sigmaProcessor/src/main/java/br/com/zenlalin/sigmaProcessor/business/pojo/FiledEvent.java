/*
 * Mutable holder joining an Event with its Phrase, closing data (status, closing operator code,
 * closing time), a line description and three flags. Every member is a plain getter or setter with
 * no derived logic or validation.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;

import java.util.Date;

public class FiledEvent {

    /**
     * Event and Phrase are stored by reference exactly as passed to the setters.
     */
    private Event event;
    private Phrase phrase;
    /**
     * Integer rather than int, so status and closingOP stay null until set, while the three
     * boolean flags start as false.
     */
    private Integer status;
    private Integer closingOP;
    /**
     * The setter keeps the Date reference it receives, so later changes to that Date by the caller
     * show through getClosingTime.
     */
    private Date closingTime;
    private String lineDescription;
    private boolean inMaintenance;
    private boolean recordingCctv;
    private boolean startedByRecordingWhenArmed;
    
    public Date getClosingTime() {
        return closingTime;
    }
    
    public void setClosingTime(Date closingTime) {
        this.closingTime = closingTime;
    }

    public Event getEvent() {
        return event;
    }
    
    public void setEvent(Event event) {
        this.event = event;
    }
    
    public Phrase getPhrase() {
        return phrase;
    }
    
    public void setPhrase(Phrase phrase) {
        this.phrase = phrase;
    }
    
    public Integer getStatus() {
        return status;
    }
    
    public void setStatus(Integer status) {
        this.status = status;
    }
    
    public Integer getClosingOP() {
        return closingOP;
    }
    
    public void setClosingOP(Integer closingOP) {
        this.closingOP = closingOP;
    }

    public void setLineDescription(String lineDescription) {
	this.lineDescription = lineDescription;
    }

    public String getLineDescription() {
	return lineDescription;
    }

    public boolean isInMaintenance() {
        return inMaintenance;
    }

    public void setInMaintenance(boolean inMaintenance) {
        this.inMaintenance = inMaintenance;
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
