/*
 * Mutable holder for an event to dispatch, with two latitude/longitude pairs kept as strings, a
 * PatrolCar reference, client data and an ignore flag, all filled through setters after the
 * default constructor. Its only derived value is getDestinationPoint, which converts the event
 * pair into a Coordinate through Utils and falls back to the central pair.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.util.Utils;

import com.vividsolutions.jts.geom.Coordinate;

import java.util.Date;

public class EventToDispatch {

    private Long id;
    
    private Long attendanceZoneId;
    
    /**
     * Kept as text; conversion to a Coordinate happens only in getDestinationPoint, paired with
     * longitudeEvent.
     */
    private String latitudeEvent;
    
    private String longitudeEvent;
    
    /**
     * Second choice for the destination, used only when the event pair converts to null.
     */
    private String latitudeCentral;
    
    private String longitudeCentral;
    
    private String managementLog;
    
    private PatrolCar patrolCar;
    
    private Date clientCurrentTime;
    
    private Long clientId;
    
    /**
     * Starts as false until setIgnore is called.
     */
    private boolean ignore;
    
    
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAttendanceZoneId() {
        return attendanceZoneId;
    }

    public void setAttendanceZoneId(Long attendanceZoneId) {
        this.attendanceZoneId = attendanceZoneId;
    }

    public String getLatitudeEvent() {
        return latitudeEvent;
    }

    public void setLatitudeEvent(String latitudeEvent) {
        this.latitudeEvent = latitudeEvent;
    }

    public String getLongitudeEvent() {
        return longitudeEvent;
    }

    public void setLongitudeEvent(String longitudeEvent) {
        this.longitudeEvent = longitudeEvent;
    }

    public String getLatitudeCentral() {
        return latitudeCentral;
    }

    public void setLatitudeCentral(String latitudeCentral) {
        this.latitudeCentral = latitudeCentral;
    }

    public String getLongitudeCentral() {
        return longitudeCentral;
    }

    public void setLongitudeCentral(String longitudeCentral) {
        this.longitudeCentral = longitudeCentral;
    }

    public Coordinate getDestinationPoint() {
	// The event's own position takes precedence; the central pair is tried only when Utils returns
	// null for the event pair.
	Coordinate destinationPoint = Utils.getCooodinate(latitudeEvent, longitudeEvent);
	if (destinationPoint == null) {
	    destinationPoint = Utils.getCooodinate(latitudeCentral, longitudeCentral);
	}
	// May still be null when both pairs yield null, so callers must check the point before using
	// it.
	return destinationPoint;
    }

    public String getManagementLog() {
        return managementLog;
    }

    public void setManagementLog(String managementLog) {
        this.managementLog = managementLog;
    }

    public PatrolCar getPatrolCar() {
        return patrolCar;
    }

    public void setPatrolCar(PatrolCar patrolCar) {
        this.patrolCar = patrolCar;
    }

    public Date getClientCurrentTime() {
        return clientCurrentTime;
    }

    public void setClientCurrentTime(Date clientCurrentTime) {
        this.clientCurrentTime = clientCurrentTime;
    }

    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

}
