/*
 * Models an event of the HIGH_SPEED protocol type, set in the constructor. Private code constants
 * answer the base Event getters. Each predicate tests one constant against getEventCode(), putting
 * the constant first so that a missing code reads as no match. Only XX13 is public, and no method
 * in this class reads it.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.event;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

public class HighSpeedEvent extends Event {

	private static final String X1 = "XX1";
	/**
	 * X2 through XE hold the same strings as ContactIdEvent's public constants. An event code that
	 * satisfies one of these predicates therefore also satisfies the predicate of the same name on
	 * a ContactIdEvent.
	 */
	private static final String X2 = "XXX2";
	private static final String X3 = "XXX3";
	private static final String X4 = "XXX4";
	private static final String X5 = "XXX5";
	private static final String X6 = "XXX6";
	private static final String X7 = "XXX7";
	private static final String X8 = "XXX8";
	private static final String X9 = "XXX9";
	private static final String XE = "XXXE";
	public static final String XX13 = "XX13";

	public HighSpeedEvent() {
		setEventProtocolType(Enumeration.EventProtocolType.HIGH_SPEED);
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

	@Override
	public boolean isXE() {
		return XE.equals(this.getEventCode());
	}

	/**
	 * This compares against a literal rather than a field, so changing the value means editing the
	 * method itself. The result is true only on an exact, case-sensitive match.
	 */
	@Override
	public boolean isX12() {
		return "XX12".equals(this.getEventCode());
	}
	
	
}
