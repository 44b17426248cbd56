/*
 * Holds one schedule cell for a customer: day, minute, customer id and status.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * A customer's alarm schedule at one half hour of one day. The status is the schedule column's
 * first character, for example 'A' for armed.
 */
public class AlarmSchedule {

	/**
	 * day and minute have setters only, so nothing in this class reads them back.
	 */
	private Integer day;
	private Integer minute;
	private Long idCustomer;
	/**
	 * A char, so it holds zero until setStatus is called.
	 */
	private char status;

	public void setDay(Integer day) {
		this.day = day;
	}

	public void setMinute(Integer minute) {
		this.minute = minute;
	}

	public Long getIdCustomer() {
		return idCustomer;
	}

	public void setIdCustomer(Long idCustomer) {
		this.idCustomer = idCustomer;
	}

	public char getStatus() {
		return status;
	}

	public void setStatus(char status) {
		this.status = status;
	}
}
