/*
 * Holds a title and a URL read from a JSON object; both stay empty until fromJSON or the setters
 * fill them.
 */
package com.calbelor.gisheh.data;

import android.util.Log;

import com.calbelor.gisheh.utilities.TiwallTools;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkData extends Fetchable {


	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	private static final long serialVersionUID = 1820733636762032521L;
	
	private String title = "";
	private String url = "";

	/**
	 * Reads title and then url. A JSONException is logged under tag "LinkData" and the object is
	 * still returned, so a failed url read keeps the title already read.
	 */
	public static LinkData fromJSON(JSONObject jObj) {
		LinkData linkData = new LinkData();
		try {
			linkData.title = (String) TiwallTools.getValueFromJSON(jObj, "title", "");
			linkData.url = (String) TiwallTools.getValueFromJSON(jObj, "url", "");
		} catch (JSONException e) {
			Log.d("LinkData", e.getMessage().toString());
		}

		return linkData;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
