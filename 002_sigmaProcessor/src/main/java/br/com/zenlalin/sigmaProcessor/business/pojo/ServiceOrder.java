/*
 * Holds a service order as plain properties: the order, client, installer, opening operator,
 * defect and requester ids, the opening date, the defect text, the executed-service text and the
 * expected execution time.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import java.util.Date;

public class ServiceOrder {

	private Long id;
	private Long clientId;
	private Long installerId;
	private Date opening;
	private String defectText;
	private String serviceExecuted;
	private Long openingOperator;
	/**
	 * defect is a Long separate from defectText, and this class does not keep the two in step.
	 */
	private Long defect;
	/**
	 * Held as a Long with no unit fixed by this class; every object field may be null until set.
	 */
	private Long expectedExecutionTime;
	private Long requester;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getClientId() {
		return clientId;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public Long getInstallerId() {
		return installerId;
	}

	public void setInstallerId(Long installerId) {
		this.installerId = installerId;
	}

	/**
	 * Returns the stored Date reference itself, so changes a caller makes to it are seen by this
	 * object.
	 */
	public Date getOpening() {
		return opening;
	}

	public void setOpening(Date opening) {
		this.opening = opening;
	}

	public String getDefectText() {
		return defectText;
	}

	public void setDefectText(String defectText) {
		this.defectText = defectText;
	}

	public String getServiceExecuted() {
		return serviceExecuted;
	}

	public void setServiceExecuted(String serviceExecuted) {
		this.serviceExecuted = serviceExecuted;
	}

	public Long getOpeningOperator() {
		return openingOperator;
	}

	public void setOpeningOperator(Long openingOperator) {
		this.openingOperator = openingOperator;
	}

	public Long getDefect() {
		return defect;
	}

	public void setDefect(Long defect) {
		this.defect = defect;
	}

	public Long getExpectedExecutionTime() {
		return expectedExecutionTime;
	}

	public void setExpectedExecutionTime(Long expectedExecutionTime) {
		this.expectedExecutionTime = expectedExecutionTime;
	}

	public Long getRequester() {
		return requester;
	}

	public void setRequester(Long requester) {
		this.requester = requester;
	}

}
