/*
 * Holds the same subject data as Subject, in a separate class with its own constructors. The full
 * constructor takes the order, the names, the type and both java.sql.Date timestamps but no id, so
 * an object built that way keeps id -1 until setId is called. fromJSON fills id, name, urlName,
 * order and entityName, and leaves type empty and the timestamps null.
 */
package com.calbelor.gisheh.data;

import android.util.Log;

import com.calbelor.gisheh.utilities.TiwallTools;

import java.sql.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Subjectfadjrfestival extends Fetchable {

	private static final long serialVersionUID = 1820733636762032521L;
	private int id = -1;
	private double order = -1;
	private String name = "";
	private String urlName = "";
	private String entityName = "";
	private String type = "";
	private Date insertDatetime;
	private Date updateDatetime;

	public Subjectfadjrfestival() {
		super();
	};

	/**
	 * order arrives as an int and is widened to double, so 2 is stored as 2.0.
	 */
	public Subjectfadjrfestival(int order, String name, String urlName,
			String entityName, String type, Date insertDatetime,
			Date updateDatetime) {
		super();
		this.order = order;
		this.name = name;
		this.urlName = urlName;
		this.entityName = entityName;
		this.type = type;
		this.insertDatetime = insertDatetime;
		this.updateDatetime = updateDatetime;
	}

	/**
	 * Only JSONException is caught, logged under tag "Subject", and the partly filled object
	 * returned. Unlike Subject.fromJSON, it logs nothing once parsing finishes.
	 */
	public static Subjectfadjrfestival fromJSON(JSONObject jObj) {
		Subjectfadjrfestival subject = new Subjectfadjrfestival();
		try {
			subject.id = (Integer) TiwallTools.getValueFromJSON(jObj, "id", 0);
			subject.name = (String) TiwallTools
					.getValueFromJSON(jObj, "name", "");
			subject.urlName = (String) TiwallTools.getValueFromJSON(jObj,
					"url_name", "");
			// The result is cast to Double with a default of -1.0, the same as the field's initial
			// value.
			subject.order = (Double) TiwallTools.getValueFromJSON(jObj,
					"order", -1.0);
			subject.entityName = (String) TiwallTools.getValueFromJSON(jObj,
					"entity_name", "");

		} catch (JSONException e) {
			Log.d("Subject", e.getMessage().toString());
		}

		return subject;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public double getOrder() {
		return order;
	}

	public String getUrlName() {
		return urlName;
	}

	public String getType() {
		return type;
	}

	public Date getUpdateDatetime() {
		return updateDatetime;
	}

	public Date getInsertDatetime() {
		return insertDatetime;
	}

}
