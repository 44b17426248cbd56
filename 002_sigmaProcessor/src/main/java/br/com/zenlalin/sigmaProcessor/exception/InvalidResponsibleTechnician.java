/*
 * Checked exception with a fixed message that names the customer id; 42 yields "...for cdClient:
 * 42.", and a null id prints as null.
 */
package br.com.zenlalin.sigmaProcessor.exception;

@SuppressWarnings("serial")
public class InvalidResponsibleTechnician extends Exception {

	public InvalidResponsibleTechnician(Long idCustomer) {
		super("Force Responsible technician disabled or invalid for cdClient: " + idCustomer + ".");
	}

}
