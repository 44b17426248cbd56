/*
 * Immutable result of a Contact ID frame. EventParser has already matched each field, so the
 * account holds 3 to 16 hex digits, the qualifier is 1, 3 or 6, the event has three digits, the
 * group two and the auxiliary three.
 */
package br.com.zenlalin.protocols.bosch.parser;

import br.com.zenlalin.protocols.bosch.MessageType;

/**
 * A Contact ID report: body "#AAAA|QEEE GG ZZZ" (account, qualifier, event, group, zone or user).
 */
public class ContactIDEvent extends BaseEvent {

	private final String account;
	private final String qualifier;
	private final String event;
	private final String group;
	/**
	 * Holds the last three-digit field of the body, the zone or user.
	 */
	private final String auxiliary;

	public ContactIDEvent(String receiver, String sequence, String line, String account, String qualifier, String event,
			String group, String auxiliary) {
		super(MessageType.CONTACT_ID, receiver, sequence, line);
		this.account = account;
		this.qualifier = qualifier;
		this.event = event;
		this.group = group;
		this.auxiliary = auxiliary;
	}

	public String getAccount() {
		return account;
	}

	/**
	 * "1" new event or opening, "3" restore or closing, "6" previously reported.
	 */
	public String getQualifier() {
		return qualifier;
	}

	public String getEvent() {
		return event;
	}

	/**
	 * The group, i.e. the partition.
	 */
	public String getGroup() {
		return group;
	}

	public String getAuxiliary() {
		return auxiliary;
	}
}
