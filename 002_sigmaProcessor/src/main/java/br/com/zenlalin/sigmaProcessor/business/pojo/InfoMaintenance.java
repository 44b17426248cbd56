/*
 * Mutable holder pairing a technician's name with when a maintenance ended, read and written
 * through plain accessors without validation.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import java.util.Date;

public class InfoMaintenance {

	private String techinicianName;
	private Date endOfMaintenance;

	public String getTechinicianName() {
		return techinicianName;
	}

	public void setTechinicianName(String techinicianName) {
		this.techinicianName = techinicianName;
	}

	public Date getEndOfMaintenance() {
		return endOfMaintenance;
	}

	/**
	 * Keeps the caller's Date reference as is, so later changes to that object show here.
	 */
	public void setEndOfMaintenance(Date endOfMaintenance) {
		this.endOfMaintenance = endOfMaintenance;
	}

}
