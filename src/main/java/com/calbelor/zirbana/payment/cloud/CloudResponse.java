/*
 * Holds one service reply both as text and as raw bytes; toString returns the text part unchanged,
 * so it may be null, and toByteArray returns the stored array itself.
 */
package com.calbelor.zirbana.payment.cloud;

public class CloudResponse {
	private String stringValue;

	private byte[] binaryValue;

	public CloudResponse(String stringValue, byte[] binaryValue) {
		this.stringValue = stringValue;
		this.binaryValue = binaryValue;
	}

	public void setStringValue(String value) {
		this.stringValue = value;
	}

	public void setBinaryValue(byte[] value) {
		this.binaryValue = value;
	}

	@Override
	public String toString() {
		return stringValue;
	}

	public byte[] toByteArray() {
		return binaryValue;
	}

}
