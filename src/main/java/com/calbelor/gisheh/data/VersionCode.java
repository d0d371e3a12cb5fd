/*
 * Holds a minimum-version string and a mandatory flag, read from JSON by fromJSON or set through
 * the setters.
 */
package com.calbelor.gisheh.data;

import android.util.Log;

import com.calbelor.gisheh.utilities.TiwallTools;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCode extends Fetchable {

	private static final long serialVersionUID = -791842097661720200L;

	private int id;
	private String min = "";
	/**
	 * A boxed Boolean that starts at false; fromJSON casts its "mandatory" read, whose default is
	 * also false.
	 */
	private Boolean mandatory = false;

	/**
	 * Reads only min and mandatory. A JSONException is logged, and the object is returned with the
	 * fields read so far.
	 */
	public static VersionCode fromJSON(JSONObject jObj) {
		VersionCode versionCode = new VersionCode();
		try {
			versionCode.min = (String) TiwallTools.getValueFromJSON(jObj, "min",
					"");
			versionCode.mandatory = (Boolean) TiwallTools.getValueFromJSON(
					jObj, "mandatory", false);
		} catch (JSONException e) {
			Log.d("News", e.getMessage().toString());
		}

		return versionCode;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public Boolean getMandatory() {
		return mandatory;
	}

	public void setMandatory(Boolean mandatory) {
		this.mandatory = mandatory;
	}
}
