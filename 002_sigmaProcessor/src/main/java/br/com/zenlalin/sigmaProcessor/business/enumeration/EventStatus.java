/*
 * Lists event states whose integer form is the ordinal: valueOf(int) indexes values(), toString
 * prints it, so CLOSED is "4"; reordering changes both.
 */
package br.com.zenlalin.sigmaProcessor.business.enumeration;

public enum EventStatus {

    UNTREATED,
    WAITING,
    DISPATCH,
    IN_PLACE,
    CLOSED,
    OBSERVATION,
    URA,
    WAITING_FOR_ALARM_CAUSE,
    HIDDEN,
    DISPATCH_STARTED,
    ATTENDANCE_FINISHED;

    public static final EventStatus valueOf(int value) {
        return values()[value];
    }

    @Override
    public String toString() {
        return String.valueOf(this.ordinal());
    }

}
