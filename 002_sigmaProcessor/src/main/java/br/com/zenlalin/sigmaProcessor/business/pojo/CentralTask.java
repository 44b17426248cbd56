/*
 * Holds one scheduled task for a customer: its id, execution date, task type, service-order
 * periodicity, defect, requester, description, zone and the flags that choose a responsible
 * technician. The three force flags and two technician ids are used together only in
 * getResponsibleTechnician. That method returns an id only when the OS-configuration flag is on,
 * and then the account choice wins over the company choice. toString formats the execution date
 * with a localized pattern. It includes the technician only when one can be resolved.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.exception.InvalidResponsibleTechnician;
import br.com.zenlalin.util.I18NUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CentralTask {
	private Long id;
	
	private Long customerId;
	
	private Date executionDate;
	
	/**
	 * Resolved from an integer id through setTipoById; there is no setter that takes the enum
	 * directly.
	 */
	private Enumeration.TipoTarefa tipo;
	
	private boolean status;
	
	private Integer serviceOrderPeriodicity;
	
	private Long serviceOrderDefect;
	
	private Long serviceOrderRequester;
	
	private boolean forceResponsibleTechnicianAccount;
	
	/**
	 * Returned as the technician when both the OS-configuration and account force flags are on,
	 * even if it is null.
	 */
	private Long responsibleTechnicianAccount;
	
	private boolean forceResponsibleTechnicianCompany;
	
	/**
	 * Used only when the OS-configuration flag is on and the account flag is off.
	 */
	private Long responsibleTechnicianCompany;
	
	/**
	 * Gate for the other two force flags: while false, getResponsibleTechnician throws whatever
	 * they hold.
	 */
	private boolean forceResponsibleTechnicianOsConfiguration;
	
	private boolean repeatTask;
	
	private String soDefectDescription;
	
	private Long zoneId;
	
	/**
	 * Delegates the id-to-enum lookup to Enumeration.TipoTarefa.getTipoById and stores its result
	 * as is.
	 */
	public void setTipoById(Integer id) {
		this.tipo = Enumeration.TipoTarefa.getTipoById(id);
	}

	public Enumeration.TipoTarefa getTipo() {
		return tipo;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Date getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(Date executionDate) {
		this.executionDate = executionDate;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public Integer getServiceOrderPeriodicity() {
		return serviceOrderPeriodicity;
	}

	public void setServiceOrderPeriodicity(Integer serviceOrderPeriodicity) {
		this.serviceOrderPeriodicity = serviceOrderPeriodicity;
	}

	public Long getServiceOrderDefect() {
		return serviceOrderDefect;
	}

	public void setServiceOrderDefect(Long serviceOrderDefect) {
		this.serviceOrderDefect = serviceOrderDefect;
	}

	public Long getServiceOrderRequester() {
		return serviceOrderRequester;
	}

	public void setServiceOrderRequester(Long serviceOrderRequester) {
		this.serviceOrderRequester = serviceOrderRequester;
	}

	public boolean isForceResponsibleTechnicianAccount() {
		return forceResponsibleTechnicianAccount;
	}

	public void setForceResponsibleTechnicianAccount(boolean forceResponsibleTechnicianAccount) {
		this.forceResponsibleTechnicianAccount = forceResponsibleTechnicianAccount;
	}

	public Long getResponsibleTechnicianAccount() {
		return responsibleTechnicianAccount;
	}

	public void setResponsibleTechnicianAccount(Long responsibleTechnicianAccount) {
		this.responsibleTechnicianAccount = responsibleTechnicianAccount;
	}

	public boolean isForceResponsibleTechnicianCompany() {
		return forceResponsibleTechnicianCompany;
	}

	public void setForceResponsibleTechnicianCompany(boolean forceResponsibleTechnicianCompany) {
		this.forceResponsibleTechnicianCompany = forceResponsibleTechnicianCompany;
	}

	public Long getResponsibleTechnicianCompany() {
		return responsibleTechnicianCompany;
	}

	public void setResponsibleTechnicianCompany(Long responsibleTechnicianCompany) {
		this.responsibleTechnicianCompany = responsibleTechnicianCompany;
	}

	public boolean isForceResponsibleTechnicianOsConfiguration() {
		return forceResponsibleTechnicianOsConfiguration;
	}

	public void setForceResponsibleTechnicianOsConfiguration(boolean forceResponsibleTechnicianOsConfiguration) {
		this.forceResponsibleTechnicianOsConfiguration = forceResponsibleTechnicianOsConfiguration;
	}

	public boolean isRepeatTask() {
		return repeatTask;
	}

	public void setRepeatTask(boolean repeatTask) {
		this.repeatTask = repeatTask;
	}
	
	public String getSoDefectDescription() {
		return soDefectDescription;
	}

	public void setSoDefectDescription(String soDefectDescription) {
		this.soDefectDescription = soDefectDescription;
	}

	/**
	 * The checks run in a fixed order. With the OS-configuration, account and company flags all
	 * true, it returns the account id. With only the OS-configuration and company flags true, it
	 * returns the company id. With the OS-configuration flag false, it throws even if the other
	 * flags are set. The exception carries the customer id.
	 */
	public Long getResponsibleTechnician() throws InvalidResponsibleTechnician {
		if (isForceResponsibleTechnicianOsConfiguration()) {
			if (isForceResponsibleTechnicianAccount()) {
				return this.getResponsibleTechnicianAccount();
			}
			else if (isForceResponsibleTechnicianCompany()) {
				return this.getResponsibleTechnicianCompany();
			}
		}
		throw new InvalidResponsibleTechnician(this.getCustomerId());
	}

	public Long getZoneId() {
		return zoneId;
	}

	public void setZoneId(Long zoneId) {
		this.zoneId = zoneId;
	}

	@Override
	public String toString() {
		// A new formatter is built on each call from the localized pattern. executionDate must be
		// set, because SimpleDateFormat cannot format a null Date.
		final SimpleDateFormat sdf = new SimpleDateFormat(I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
		String text="";
		// A failed technician lookup leaves the prefix empty, so the output simply omits the field
		// instead of failing.
		try {
			text = "responsibleTechnicianId="+getResponsibleTechnician()+", ";
		} catch (InvalidResponsibleTechnician e) {}
		
		text += "zoneId="+zoneId;

		// Customer id comes first, then the other fields. The technician prefix, when present, and
		// the zone id close the string.
		return   "customerId="+customerId
				+", executionDate="+sdf.format(executionDate)
				+", tipo="+tipo
				+", serviceOrderPeriodicity="+getServiceOrderPeriodicity()
				+", serviceOrderDefect="+serviceOrderDefect
				+", serviceOrderRequester="+serviceOrderRequester
				+", repeatTask="+repeatTask
				+", "+text;
	}
}
