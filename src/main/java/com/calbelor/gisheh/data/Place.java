package com.calbelor.gisheh.data;

import java.io.Serializable;

/**
 * Where an event takes place; travels inside a serialized Event. A latitude of 0 means no map
 * position.
 */
public class Place implements Serializable {

	/**
	 * Fixed so that Places inside Events serialized earlier can still be read after compatible
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String name = "";
	private String address = "";
	/**
	 * Both coordinates start at 0, so a Place whose setters were never called has no map position.
	 */
	private double latitude = 0;
	private double longitude = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
