/*
 * Holds one photo: an id, a name and two image URLs, set only in the constructor since there are
 * no setters.
 */
package com.calbelor.gisheh.data;

public class Photo {
	
	private int id;
	private String name;
	private String thumURL;
	private String bigURL;
	
	public Photo(int id, String name, String thumURL, String bigURL) {
		super();
		this.id = id;
		this.name = name;
		this.thumURL = thumURL;
		this.bigURL = bigURL;
	}

	
	
	
	
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getThumURL() {
		return thumURL;
	}
	public String getBigURL() {
		return bigURL;
	}
	

	/**
	 * Returns the thumbnail URL, so printing a list of photos prints their thumbnail URLs.
	 */
	@Override
	public String toString () {
		return thumURL;
	}
}
