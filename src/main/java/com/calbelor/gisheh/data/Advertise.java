/*
 * Holds one advertisement record read from a JSON object. fromJSON fills each field in turn
 * through TiwallTools.getValueFromJSON, passing a default for each key, and the rest of the class
 * is plain getters and setters. All reads sit in one try block: a JSONException stops the
 * sequence, is logged, and the partly filled object is still returned. The field initializers
 * therefore show only for fields that such an early stop leaves unread.
 */
package com.calbelor.gisheh.data;

import android.util.Log;

import com.calbelor.gisheh.utilities.TiwallTools;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertise extends Fetchable {

	private static final long serialVersionUID = 1820733636762032521L;
	private int id = 0;
	/**
	 * Starts at -1, but fromJSON passes 0 as the default for event_id, so -1 remains only when
	 * parsing stops before this key is read.
	 */
	private int event_id = -1;
	private int priority = -1;
	/**
	 * Order is the last key fromJSON reads, so any earlier JSONException leaves it at this -1.
	 */
	private double order = -1;
	private String title;
	private String link;
	private int hits = 0;
	private String colspan;
	private String msg;
	private String start_datetime;
	private String end_datetime;
	private String programUrl;
	private String type;
	private String saleUrl;
	private int saleHidden;
	private String salePublishDatetime;
	private String subjectUrl;
	private int placeId;
	/**
	 * Filled from the JSON key "src", not from a key named after the field.
	 */
	private String imageURL = "";

	/**
	 * Never returns null. Each value is cast to Integer, String or Double, so the helper's result
	 * for a key must have the type that its cast expects.
	 */
	public static Advertise fromJSON(JSONObject jObj) {
		Advertise advertise = new Advertise();
		try {
			Log.e("jobject", "jobject:" + jObj.toString());
			advertise.priority = (Integer) TiwallTools.getValueFromJSON(jObj,
					"priority", 0);
			advertise.id = (Integer) TiwallTools.getValueFromJSON(jObj, "id",
					0);
			advertise.title = (String) TiwallTools.getValueFromJSON(jObj,
					"title", "");
			advertise.link = (String) TiwallTools.getValueFromJSON(jObj,
					"link", "");
			advertise.hits = (Integer) TiwallTools.getValueFromJSON(jObj,
					"hits", 0);
			advertise.colspan = (String) TiwallTools.getValueFromJSON(jObj,
					"colspan", "");
			advertise.msg = (String) TiwallTools.getValueFromJSON(jObj, "msg",
					"");
			advertise.event_id = (Integer) TiwallTools.getValueFromJSON(jObj,
					"event_id", 0);
			advertise.start_datetime = (String) TiwallTools.getValueFromJSON(
					jObj, "start_datetime", "");
			advertise.end_datetime = (String) TiwallTools.getValueFromJSON(
					jObj, "end_datetime", "");
			advertise.programUrl = (String) TiwallTools.getValueFromJSON(jObj,
					"programUrl", "");
			advertise.type = (String) TiwallTools.getValueFromJSON(jObj,
					"type", "");
			advertise.saleUrl = (String) TiwallTools.getValueFromJSON(jObj,
					"saleUrl", "");
			advertise.saleHidden = (Integer) TiwallTools.getValueFromJSON(jObj,
					"saleHidden", 0);
			advertise.salePublishDatetime = (String) TiwallTools
					.getValueFromJSON(jObj, "salePublishDatetime", "");
			advertise.subjectUrl = (String) TiwallTools.getValueFromJSON(jObj,
					"subjectUrl", "");
			// The JSON key is place_id, while the field and its accessors use placeId.
			advertise.placeId = (Integer) TiwallTools.getValueFromJSON(jObj,
					"place_id", 0);
			advertise.imageURL = (String) TiwallTools.getValueFromJSON(jObj,
					"src", "");
			// Read with getDouble, so an integer in the JSON, such as 3, gives 3.0.
			advertise.order = (Double) TiwallTools.getValueFromJSON(jObj,
					"order", -1.0);

		} catch (JSONException e) {
			// The exception message is logged under the tag "Advertise". Fields read before the
			// failure keep their parsed values, and the ones after it keep their initializers.
			Log.d("Advertise", e.getMessage().toString());
		}
		return advertise;
	}

	/**
	 * Returns event_id, the same field that getEventId returns and setId writes; the id field
	 * parsed from JSON has no getter in this class.
	 */
	public int getId() {
		return event_id;
	}

	/**
	 * Writes event_id, so setId and setEventId have the same effect.
	 */
	public void setId(int id) {
		this.event_id = id;
	}

	public String getImageURL() {
		return imageURL;
	}

	public double getOrder() {
		return order;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setOrder(double order) {
		this.order = order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public String getColspan() {
		return colspan;
	}

	public void setColspan(String colspan) {
		this.colspan = colspan;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Returns start_datetime as the raw string taken from the JSON, with no parsing.
	 */
	public String getStarDatetime() {
		return start_datetime;
	}

	public void setStarDatetime(String starDatetime) {
		this.start_datetime = starDatetime;
	}

	public String getEndDatetime() {
		return end_datetime;
	}

	public void setEndDatetime(String endDatetime) {
		this.end_datetime = endDatetime;
	}

	public String getProgramUrl() {
		return programUrl;
	}

	public void setProgramUrl(String programUrl) {
		this.programUrl = programUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSaleUrl() {
		return saleUrl;
	}

	public void setSaleUrl(String saleUrl) {
		this.saleUrl = saleUrl;
	}

	public int getSaleHidden() {
		return saleHidden;
	}

	public void setSaleHidden(int saleHidden) {
		this.saleHidden = saleHidden;
	}

	public String getSalePublishDatetime() {
		return salePublishDatetime;
	}

	public void setSalePublishDatetime(String salePublishDatetime) {
		this.salePublishDatetime = salePublishDatetime;
	}

	public String getSubjectUrl() {
		return subjectUrl;
	}

	public void setSubjectUrl(String subjectUrl) {
		this.subjectUrl = subjectUrl;
	}

	public int getPlaceId() {
		return placeId;
	}

	public void setPlaceId(int placeId) {
		this.placeId = placeId;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public int getEventId() {
		return event_id;
	}

	public void setEventId(int event_id) {
		this.event_id = event_id;
	}

	/**
	 * Exposes the serialization version constant declared above.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
