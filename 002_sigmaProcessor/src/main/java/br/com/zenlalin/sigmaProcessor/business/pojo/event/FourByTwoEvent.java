/*
 * Models an event of the FOUR_X_TWO protocol type. The constructor sets that type, and private
 * two-character constants fill in the code checks that Event declares. Each getter returns its
 * constant. Each predicate calls equals on the constant with getEventCode(), so a null or unlisted
 * code yields false.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.event;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

public class FourByTwoEvent extends Event {

	/**
	 * These values are identical to those in ModemIIIa2Event and SIAEvent. A matching predicate
	 * therefore does not identify the protocol on its own; only the protocol type set in the
	 * constructor separates these classes.
	 */
	private static final String X1 = "X1";
	private static final String X2 = "X2";
	private static final String X3 = "X3";
	private static final String X4 = "X4";
	private static final String X5 = "X5";
	private static final String X6 = "X6";
	private static final String X7 = "X7";
	private static final String X8 = "X8";
	private static final String X9 = "X9";
	private static final String XE = "XE";

	public FourByTwoEvent() {
		setEventProtocolType(Enumeration.EventProtocolType.FOUR_X_TWO);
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
	 * This always returns false, whatever the event code is. SIAEvent answers the same check by
	 * comparing against a literal.
	 */
	@Override
	public boolean isX12() {
		return false;
	}
	
	@Override
	public boolean isXE() {
		return XE.equals(this.getEventCode());
	}
	
}
