/*
 * Holds one media clip entry built from JSON, plus a helper that turns a millisecond count into
 * minutes-and-seconds text. fromJSON reads only url_name, image, title, src, body and duration, so
 * the id, category, related-item and subject fields keep their initial values.
 */
package com.calbelor.gisheh.data;

import android.annotation.SuppressLint;

import com.calbelor.gisheh.utilities.TiwallTools;

import org.json.JSONObject;

public class AvaItem extends Fetchable {
	private static final long serialVersionUID = 1136287678753802005L;
	private int id = 0;
	private String urn = "";// kalame kelidi nahad
	private int categoryId;
	private String categoryTitle = "";
	private int relatedItemType = 0;
	private int relatedItemId = 0;
	private String relatedItemTitle;
	private String imageUrl = "";
	private String subjectIds = "";

	private String title = "";
	private String src = "";
	private String desc = "";// matne clip
	private int duration = 0;

	/**
	 * The duration arrives as a string and is parsed with Integer.parseInt. Any exception in the
	 * block, such as a non-numeric value, sets duration to 0 and still returns the object with
	 * whatever was read before the failure.
	 */
	public static AvaItem fromJSON(JSONObject jObj) {
		AvaItem ava = new AvaItem();
		try {
			ava.urn = (String) TiwallTools.getValueFromJSON(jObj, "url_name",
					"");
			ava.imageUrl = (String) TiwallTools.getValueFromJSON(jObj, "image",
					"");
			ava.title = (String) TiwallTools.getValueFromJSON(jObj, "title",
					"");
			ava.src = (String) TiwallTools.getValueFromJSON(jObj, "src", "");
			ava.desc = (String) TiwallTools.getValueFromJSON(jObj, "body", "");
			ava.duration = Integer.parseInt((String) TiwallTools
					.getValueFromJSON(jObj, "duration", "0"));
		} catch (Exception e) {
			ava.duration = 0;
			e.printStackTrace();
		}

		return ava;
	}

	@SuppressLint("DefaultLocale")
	public static String formatDuration(long millis) {
		// Whole seconds are truncated and then one is added, so 65000 ms gives 66 s and prints
		// 1:06, and 0 ms prints 0:01.
		millis = millis / 1000 + 1;// plus 1 to round up
		long min = millis / 60;
		long sec = millis % 60;
		// Minutes are not capped at 59, so 3,700,000 ms becomes 3701 s and prints 61:41.
		return String.format("%d:%02d", min, sec);
	}

	public int getId() {
		return id;
	}

	public String getUrn() {
		return urn;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public int getRelatedItemType() {
		return relatedItemType;
	}

	public int getRelatedItemId() {
		return relatedItemId;
	}

	public String getRelatedItemTitle() {
		return relatedItemTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSubjectIds() {
		return subjectIds;
	}

	public String getTitle() {
		return title;
	}

	public String getSrc() {
		return src;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns the int duration widened to a long.
	 */
	public long getDuration() {
		return duration;
	}
}
