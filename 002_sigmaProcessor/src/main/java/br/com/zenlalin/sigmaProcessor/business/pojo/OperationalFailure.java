/*
 * Holds the data of one unattended event; only some of its fields can be read back.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import java.util.Date;

/**
 * An event left unattended past the operational failure time limit.
 */
public class OperationalFailure {

	/**
	 * id, idCustomer, status and type have setters only; no getter in this class reads them.
	 */
	private long id;
	private long idCustomer;
	private String idCentral;
	/**
	 * Kept as an int here, while idCentral and eventCode stay as text.
	 */
	private int auxiliary;
	private String eventCode;
	/**
	 * The getter returns the stored Date itself, so changing that Date changes this object.
	 */
	private Date eventReceptionTime;
	private int status;
	private int type;

	public void setId(long id) {
		this.id = id;
	}

	public void setIdCustomer(long idCustomer) {
		this.idCustomer = idCustomer;
	}

	public String getIdCentral() {
		return idCentral;
	}

	public void setIdCentral(String idCentral) {
		this.idCentral = idCentral;
	}

	public int getAuxiliary() {
		return auxiliary;
	}

	public void setAuxiliary(int auxiliary) {
		this.auxiliary = auxiliary;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public Date getEventReceptionTime() {
		return eventReceptionTime;
	}

	public void setEventReceptionTime(Date eventReceptionTime) {
		this.eventReceptionTime = eventReceptionTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}
}
