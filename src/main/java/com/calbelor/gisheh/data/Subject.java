/*
 * Holds a subject category with an id, an order, names and a type, filled either by the
 * six-argument constructor or by fromJSON. fromJSON sets id, name, urlName, order and entityName.
 * It leaves type empty and the two java.sql.Date timestamps null. id and order start at -1 and the
 * names start empty.
 */
package com.calbelor.gisheh.data;

import android.util.Log;

import com.calbelor.gisheh.utilities.TiwallTools;

import java.sql.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Subject extends Fetchable {

	private static final long serialVersionUID = 1820733636762032521L;
	private int id = -1;
	private double order = -1;
	private String name = "";
	private String urlName = "";
	private String entityName = "";
	private String type = "";
	
	public Date getInsertDatetime() {
		return insertDatetime;
	}

	private Date insertDatetime;
	private Date updateDatetime;
	
	
	public Subject(){};
	/**
	 * The int order is widened to double on assignment, so an order of 3 is stored as 3.0.
	 */
	public Subject(int id, int order, String name, String urlName, String entityName, String type) {
		super();
		this.id = id;
		this.order = order;
		this.name = name;
		this.urlName = urlName;
		this.entityName = entityName;
		this.type = type;
		this.insertDatetime = insertDatetime;
		this.updateDatetime = updateDatetime;
	}
	
	/**
	 * A JSONException is logged under tag "Subject", and the partly filled object is kept. The id
	 * and name are then logged at error level whether parsing succeeded or not.
	 */
	public static Subject fromJSON(JSONObject jObj) {
		Subject subject = new Subject();
		try {
			subject.id = (Integer) TiwallTools.getValueFromJSON(jObj, "id", 0);
			subject.name = (String) TiwallTools.getValueFromJSON(jObj, "name", "");
			subject.urlName = (String) TiwallTools.getValueFromJSON(jObj, "url_name", "");
			// The result is cast to Double with a default of -1.0, matching the double field and
			// its initial value.
			subject.order = (Double) TiwallTools.getValueFromJSON(jObj, "order", -1.0);
			subject.entityName = (String) TiwallTools.getValueFromJSON(jObj, "entity_name", "");
			
		} catch (JSONException e) {
			Log.d("Subject", e.getMessage().toString());
		}
		Log.e("subject", "subject: "+ subject.id);
		Log.e("subject", "subject: "+ subject.name);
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



}
