/*
 * A record of one sent notification: contact name, address or number, text, channel type and SMS
 * status, tied to a customer.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * A notification already sent to a customer's contact. Type 0 is e-mail, 1 SMS, 3 AMT mobile
 * and 4 mobile push; the SMS status stays null for the others.
 */
public class SentMessage {

	private Long idCustomer;
	private String name;
	private String email;
	private String phoneNumber;
	private String text;
	/**
	 * A plain int, so an unset type reads as 0, the e-mail type.
	 */
	private int type;
	private Integer statusSMS;

	/**
	 * Unboxes idCustomer, so it throws NullPointerException if the id was never set.
	 */
	public long getIdCustomer() {
		return idCustomer;
	}

	public void setIdCustomer(Long idCustomer) {
		this.idCustomer = idCustomer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getStatusSMS() {
		return statusSMS;
	}

	/**
	 * Takes an int, so once set, the status can never return to null.
	 */
	public void setStatusSMS(int statusSMS) {
		this.statusSMS = statusSMS;
	}
}
