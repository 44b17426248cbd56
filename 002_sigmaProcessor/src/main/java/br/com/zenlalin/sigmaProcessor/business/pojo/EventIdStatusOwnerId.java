/*
 * Carries an event's id, status number and owner id together as one result.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * Id, status and owner of a filed event. The owner stays null when the event has none.
 */
public class EventIdStatusOwnerId {

	private Long id;
	private int status;
	/**
	 * Boxed, but the setter takes a long, so once set it can never go back to null.
	 */
	private Long ownerId;

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}
}
