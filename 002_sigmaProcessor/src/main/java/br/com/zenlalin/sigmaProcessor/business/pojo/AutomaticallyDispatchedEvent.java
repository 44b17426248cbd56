/*
 * Mutable bean carrying one event with its status, four timestamps, an attendance duration, an
 * attendant id, a log text and the company, central, partition and code it belongs to. It has no
 * logic: each getter returns the field as stored and each setter overwrites it. Every field starts
 * null until its setter is called.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.enumeration.EventStatus;

import java.util.Date;

public class AutomaticallyDispatchedEvent {
	private Long id;	
	/**
	 * Typed by the EventStatus enum, so only its constants or null can be stored.
	 */
	private EventStatus status;
	/**
	 * These Date getters and setters hand over the same object that is stored, so a caller that
	 * changes one changes it here too.
	 */
	private Date currentTime;
	private Date receptionTime;		
	private Date dispatchTime;
	private Date inPlaceTime;
	/**
	 * Boxed Integer, so it can be null; unboxing it into an int without a check throws
	 * NullPointerException.
	 */
	private Integer alarmCauseTimeToFinishAttendance;	
	private Long patrolCarAttendantId;	
	private String managementLog;
	private Long companyId;
	private String centralId;
	private String partition;
	private String code;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public EventStatus getStatus() {
		return status;
	}
	public void setStatus(EventStatus status) {
		this.status = status;
	}
	public Date getDispatchTime() {
		return dispatchTime;
	}
	public void setDispatchTime(Date dispatchTime) {
		this.dispatchTime = dispatchTime;
	}
	public Date getInPlaceTime() {
		return inPlaceTime;
	}
	public void setInPlaceTime(Date inPlaceTime) {
		this.inPlaceTime = inPlaceTime;
	}
	public Integer getAlarmCauseTimeToFinishAttendance() {
		return alarmCauseTimeToFinishAttendance;
	}
	public void setAlarmCauseTimeToFinishAttendance(Integer alarmCauseTimeToFinishAttendance) {
		this.alarmCauseTimeToFinishAttendance = alarmCauseTimeToFinishAttendance;
	}
	public Date getReceptionTime() {
		return receptionTime;
	}
	public void setReceptionTime(Date receptionTime) {
		this.receptionTime = receptionTime;
	}
	public Date getCurrentTime() {
		return currentTime;
	}
	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}
	public Long getPatrolCarAttendantId() {
		return patrolCarAttendantId;
	}
	public void setPatrolCarAttendantId(Long patrolCarAttendantId) {
		this.patrolCarAttendantId = patrolCarAttendantId;
	}	
	public String getManagementLog() {
		return managementLog;
	}
	public void setManagementLog(String managementLog) {
		this.managementLog = managementLog;
	}
	public Long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}
	public String getCentralId() {
		return centralId;
	}
	public void setCentralId(String centralId) {
		this.centralId = centralId;
	}
	public String getPartition() {
		return partition;
	}
	public void setPartition(String partition) {
		this.partition = partition;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
