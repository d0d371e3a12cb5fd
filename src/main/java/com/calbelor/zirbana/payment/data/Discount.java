package com.calbelor.zirbana.payment.data;

/**
 * Result of a discount code check: state is true only for an accepted code; type "1" means value
 * is a fraction off, "2" a fixed amount off.
 */
public class Discount {
	/**
	 * The defaults describe a rejected code: not accepted, with an empty type and value.
	 */
	private boolean state = false;
	/**
	 * Empty until set. Only "1" and "2" carry a meaning.
	 */
	private String type = "";
	private String value = "";

	public Discount() {
	}

	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
