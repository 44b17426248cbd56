/*
 * Keeps the raw field array of a Modem IV body and exposes each field by position through named
 * getters. A null array marks a link test, for which every getter returns null.
 */
package br.com.zenlalin.protocols.bosch.parser;

import br.com.zenlalin.protocols.bosch.MessageType;

/**
 * A Modem IV report. Its body holds 15 tab-separated fields, in this order: account, event code,
 * area (partition), user id, point, route group, device, time, phone line, level, battery, value,
 * custom function, complement, complement 2. An empty field reads as null. A frame with an empty
 * body is the receiver's link test and carries no field.
 */
public class Modem4Event extends BaseEvent {

	/**
	 * EventParser rejects any body that does not split into exactly this many fields, so field
	 * never indexes past the array.
	 */
	static final int FIELDS = 15;

	private final String[] fields;

	/**
	 * @param fields the 15 body fields, or null for a link test.
	 */
	public Modem4Event(String receiver, String sequence, String line, String[] fields) {
		super(MessageType.MODEM_4, receiver, sequence, line);
		this.fields = fields;
	}

	public boolean isLinkTest() {
		return fields == null;
	}

	private String field(int index) {
		// A link test and an empty field both give null, so a getter alone cannot tell them apart;
		// isLinkTest does.
		return fields == null || fields[index].isEmpty() ? null : fields[index];
	}

	public String getAccount() {
		return field(0);
	}

	public String getEventCode() {
		return field(1);
	}

	public String getPartition() {
		return field(2);
	}

	public String getUserId() {
		return field(3);
	}

	public String getPoint() {
		return field(4);
	}

	public String getRouteGroup() {
		return field(5);
	}

	public String getDevice() {
		return field(6);
	}

	public String getTime() {
		return field(7);
	}

	public String getPhoneLine() {
		return field(8);
	}

	public String getLevel() {
		return field(9);
	}

	public String getBattery() {
		return field(10);
	}

	public String getValue() {
		return field(11);
	}

	public String getCustomFunction() {
		return field(12);
	}

	public String getComplement() {
		return field(13);
	}

	public String getComplement2() {
		return field(14);
	}
}
