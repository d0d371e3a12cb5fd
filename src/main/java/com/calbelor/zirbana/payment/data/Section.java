package com.calbelor.zirbana.payment.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the hall reply's "layout" array: a section id and its title.
 */
public class Section {
	private static final String JSONKEY_ID = "id";
	private static final String JSONKEY_TITLE = "title";

	private String id = "";
	private String title = "";

	public Section() {
	}

	/**
	 * Static, like Showtime.fromJSON; both keys are required.
	 */
	public static Section fromJSON(JSONObject jObj) throws JSONException {
		Section section = new Section();
		// getString throws JSONException when a key is missing, so an incomplete entry fails the
		// parse instead of giving empty fields.
		section.id = jObj.getString(JSONKEY_ID);
		section.title = jObj.getString(JSONKEY_TITLE);
		return section;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
