/*
 * Models an event of the Contact ID protocol. The constructor tags each instance with that
 * protocol through setEventProtocolType, and the getters and predicates supply the code checks the
 * base Event class declares. Each getXn returns one of the public four-character constants. Each
 * isXn compares that constant with the inherited event code, with the constant on the left, so a
 * null code gives false instead of throwing. The mutable linear and user fields are set by callers
 * after construction, and none of the code checks shown here read them.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.event;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

public class ContactIdEvent extends Event{

	/**
	 * These constants are public, unlike the private constants of the sibling event classes, so
	 * other code can refer to them as ContactIdEvent.X1 and so on. The values from X2 through XE
	 * are the same strings that HighSpeedEvent declares privately.
	 */
	public static final String X1 = "XXX1",
			X2 = "XXX2",
			X3 = "XXX3",
			X4 = "XXX4",
			X5 = "XXX5",
			X6 = "XXX6",
			X7 = "XXX7",
			X8 = "XXX8",
			X9 = "XXX9",
			XE = "XXXE",
			XX13 = "XX13",
			XX14 = "XX14";

	private boolean linear;
	private String linearBlock;
	/**
	 * Because this is a primitive int, it reads 0 until setLinearUnity is called, while the String
	 * fields stay null.
	 */
	private int linearUnity;
	private String linearSerial;
	private String linearCommand;
	private String user;

	public ContactIdEvent() {
		setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
	}
	
	public boolean isLinear() {
		return linear;
	}

	public void setLinear(boolean linear) {
		this.linear = linear;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getLinearCommand() {
		return linearCommand;
	}

	public void setLinearCommand(String linearCommand) {
		this.linearCommand = linearCommand;
	}

	public String getLinearBlock() {
		return linearBlock;
	}

	public void setLinearBlock(String linearBlock) {
		this.linearBlock = linearBlock;
	}

	public int getLinearUnity() {
		return linearUnity;
	}

	public void setLinearUnity(int linearUnity) {
		this.linearUnity = linearUnity;
	}

	public String getLinearSerial() {
		return linearSerial;
	}

	public void setLinearSerial(String linearSerial) {
		this.linearSerial = linearSerial;
	}
	
	@Override
	public String getX1() {
		return X1;
	}

	@Override
	public String getX2() {
		return X2;
	}

	@Override
	public String getX3() {
		return X3;
	}

	@Override
	public String getX4() {
		return X4;
	}

	@Override
	public String getX5() {
		return X5;
	}

	@Override
	public String getX6() {
		return X6;
	}

	@Override
	public String getX7() {
		return X7;
	}

	@Override
	public String getX8() {
		return X8;
	}

	@Override
	public String getX9() {
		return X9;
	}

	@Override
	public String getXE() {
		return XE;
	}

	@Override
	public boolean isX1() {
		return X1.equals(this.getEventCode());
	}

	@Override
	public boolean isX2() {
		return X2.equals(this.getEventCode());
	}

	@Override
	public boolean isX3() {
		return X3.equals(this.getEventCode());
	}

	@Override
	public boolean isX4() {
		return X4.equals(this.getEventCode());
	}

	@Override
	public boolean isX5() {
		return X5.equals(this.getEventCode());
	}

	@Override
	public boolean isX6() {
		return X6.equals(this.getEventCode());
	}

	@Override
	public boolean isX7() {
		return X7.equals(this.getEventCode());
	}

	@Override
	public boolean isX8() {
		return X8.equals(this.getEventCode());
	}

	@Override
	public boolean isX9() {
		return X9.equals(this.getEventCode());
	}

	/**
	 * The match uses a string literal instead of a declared constant, and there is no getter for
	 * it. The check still returns false on a null code, because the literal receives the equals
	 * call.
	 */
	@Override
	public boolean isX12() {
		return "XX12".equals(this.getEventCode());
	}
	
	@Override
	public boolean isXE() {
		return XE.equals(this.getEventCode());
	}
}
