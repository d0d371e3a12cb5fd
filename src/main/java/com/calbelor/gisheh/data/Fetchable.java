/*
 * Serializable base of the parsed data classes. Its static fromJSON always returns null, and the
 * subclasses hide it with their own version.
 */
package com.calbelor.gisheh.data;

import java.io.Serializable;

import org.json.JSONObject;

public class Fetchable implements Serializable {

	private static final long serialVersionUID = 5624009335051129731L;

	public static Fetchable fromJSON(JSONObject jObj) {
		return null;
	}
}
