/*
 * Adapts a parsed Modem IV report to the shared Event type. The copying constructor moves the
 * account, code, partition, point, receiver, sequence and line into Event's own fields. It keeps
 * every Modem IV field as text in this class, where setters let them be changed later. The X
 * getters and checks answer with ContactIdEvent's constants, so code tests on this event match
 * those on a contact ID event; only isX12 compares against an unqualified XX12.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.event;

import br.com.zenlalin.protocols.bosch.parser.Modem4Event;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

/**
 * Modem IV event of the Bosch D6100IPv6 receiver. It uses the four-character internal codes of
 * ContactIdEvent, and carries the Modem IV fields that RECEPCAO keeps in its NM_M4_* columns.
 */
public class D6100IPV6Modem4Event extends Event {

	/**
	 * All Modem IV fields stay as the text the parser produced; none is parsed into a number here.
	 */
	private String userId;
	private String point;
	private String routeGroup;
	private String device;
	private String time;
	private String phoneLine;
	private String level;
	private String battery;
	private String value;
	private String customFunction;
	private String complement;
	private String complement2;
	/**
	 * Has no setter, so only the copying constructor fills it; the no-argument constructor leaves
	 * it false.
	 */
	private boolean linkTest;

	/**
	 * Fixes the protocol type at construction, so every instance reports MODEM_4.
	 */
	public D6100IPV6Modem4Event() {
		// Every constructor passes through here, the copying one by calling this() first.
		setEventProtocolType(Enumeration.EventProtocolType.MODEM_4);
	}

	/**
	 * Copies a parsed Modem IV report. The point is also the auxiliary (zone) of the event.
	 */
	public D6100IPV6Modem4Event(Modem4Event modem4Event) {
		// this() comes first, so MODEM_4 is set before any field is copied; Java requires it to be
		// the first statement in any case.
		this();
		setIdCentral(modem4Event.getAccount());
		setEventCode(modem4Event.getEventCode());
		setPartition(modem4Event.getPartition());
		// The point goes both into Event's auxiliary and into the point field below, so changing
		// one later does not change the other.
		setAuxiliary(modem4Event.getPoint());
		// Receiver, sequence and line are handed to Event's setters, so they are stored wherever
		// Event keeps them, not in this class.
		setReceptorNumber(modem4Event.getReceiver());
		setSequenceNumber(modem4Event.getSequence());
		setLineNumber(modem4Event.getLine());
		// From here on each value is copied straight from the report; a null there stays null
		// here.
		userId = modem4Event.getUserId();
		point = modem4Event.getPoint();
		routeGroup = modem4Event.getRouteGroup();
		device = modem4Event.getDevice();
		time = modem4Event.getTime();
		phoneLine = modem4Event.getPhoneLine();
		level = modem4Event.getLevel();
		battery = modem4Event.getBattery();
		value = modem4Event.getValue();
		customFunction = modem4Event.getCustomFunction();
		complement = modem4Event.getComplement();
		complement2 = modem4Event.getComplement2();
		// The only place where linkTest is set.
		linkTest = modem4Event.isLinkTest();
	}

	/**
	 * True for the receiver's link test, which is not an alarm event.
	 */
	public boolean isLinkTest() {
		return linkTest;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getRouteGroup() {
		return routeGroup;
	}

	public void setRouteGroup(String routeGroup) {
		this.routeGroup = routeGroup;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPhoneLine() {
		return phoneLine;
	}

	public void setPhoneLine(String phoneLine) {
		this.phoneLine = phoneLine;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCustomFunction() {
		return customFunction;
	}

	public void setCustomFunction(String customFunction) {
		this.customFunction = customFunction;
	}

	public String getComplement() {
		return complement;
	}

	public void setComplement(String complement) {
		this.complement = complement;
	}

	public String getComplement2() {
		return complement2;
	}

	public void setComplement2(String complement2) {
		this.complement2 = complement2;
	}

	/**
	 * Each getter returns ContactIdEvent's constant of the same name, so the codes this event
	 * reports are the contact ID ones rather than codes of its own.
	 */
	@Override
	public String getX1() {
		return ContactIdEvent.X1;
	}

	@Override
	public String getX2() {
		return ContactIdEvent.X2;
	}

	@Override
	public String getX3() {
		return ContactIdEvent.X3;
	}

	@Override
	public String getX4() {
		return ContactIdEvent.X4;
	}

	@Override
	public String getX5() {
		return ContactIdEvent.X5;
	}

	@Override
	public String getX6() {
		return ContactIdEvent.X6;
	}

	@Override
	public String getX7() {
		return ContactIdEvent.X7;
	}

	@Override
	public String getX8() {
		return ContactIdEvent.X8;
	}

	@Override
	public String getX9() {
		return ContactIdEvent.X9;
	}

	@Override
	public String getXE() {
		return ContactIdEvent.XE;
	}

	/**
	 * A null event code gives false, since equals is called on the constant.
	 */
	@Override
	public boolean isX1() {
		return ContactIdEvent.X1.equals(this.getEventCode());
	}

	@Override
	public boolean isX2() {
		return ContactIdEvent.X2.equals(this.getEventCode());
	}

	@Override
	public boolean isX3() {
		return ContactIdEvent.X3.equals(this.getEventCode());
	}

	@Override
	public boolean isX4() {
		return ContactIdEvent.X4.equals(this.getEventCode());
	}

	@Override
	public boolean isX5() {
		return ContactIdEvent.X5.equals(this.getEventCode());
	}

	@Override
	public boolean isX6() {
		return ContactIdEvent.X6.equals(this.getEventCode());
	}

	@Override
	public boolean isX7() {
		return ContactIdEvent.X7.equals(this.getEventCode());
	}

	@Override
	public boolean isX8() {
		return ContactIdEvent.X8.equals(this.getEventCode());
	}

	@Override
	public boolean isX9() {
		return ContactIdEvent.X9.equals(this.getEventCode());
	}

	/**
	 * Unlike the others, this compares with XX12 unqualified, which resolves to an inherited field
	 * rather than a ContactIdEvent constant; a null code still gives false.
	 */
	@Override
	public boolean isX12() {
		return XX12.equals(this.getEventCode());
	}

	/**
	 * As with the others, a null code gives false.
	 */
	@Override
	public boolean isXE() {
		return ContactIdEvent.XE.equals(this.getEventCode());
	}
}
