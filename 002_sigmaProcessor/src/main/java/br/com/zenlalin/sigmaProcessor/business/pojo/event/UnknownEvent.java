/*
 * Serves as an Event whose members never match anything. Every getter returns an empty string, and
 * every predicate returns false whatever event code the base class holds. It declares no
 * constructor, so it sets no protocol type itself. It also adds getXA and isXA, which are the only
 * members here written without @Override.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.event;

public class UnknownEvent extends Event {

	@Override
	public String getX1() {
		return "";
	}

	@Override
	public String getX2() {
		return "";
	}

	@Override
	public String getX3() {
		return "";
	}

	@Override
	public String getX4() {
		return "";
	}

	@Override
	public String getX5() {
		return "";
	}

	@Override
	public String getX6() {
		return "";
	}

	@Override
	public String getX7() {
		return "";
	}

	@Override
	public String getX8() {
		return "";
	}

	@Override
	public String getX9() {
		return "";
	}

	@Override
	public String getXE() {
		return "";
	}

	public String getXA() {
		return "";
	}

	@Override
	public boolean isX1() {
		return false;
	}

	@Override
	public boolean isX2() {
		return false;
	}

	@Override
	public boolean isX3() {
		return false;
	}

	@Override
	public boolean isX4() {
		return false;
	}

	@Override
	public boolean isX5() {
		return false;
	}

	@Override
	public boolean isX6() {
		return false;
	}

	@Override
	public boolean isX7() {
		return false;
	}

	@Override
	public boolean isX8() {
		return false;
	}

	@Override
	public boolean isX9() {
		return false;
	}

	public boolean isXA() {
		return false;
	}

	/**
	 * This returns false unconditionally, like every other predicate in this class.
	 */
	@Override
	public boolean isX12() {
		return false;
	}
	
	@Override
	public boolean isXE() {
		return false;
	}
}
