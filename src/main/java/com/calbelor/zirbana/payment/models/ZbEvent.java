/*
 * Holds one event record read from a JSON object: identifiers, titles, type, method and delivery
 * codes with their display texts, dates and times kept as raw strings, pricing text, a minimum age
 * and two audience flags. Only parse fills the fields, because the constructor is private and
 * there are no setters. fromJSON hands back the same result typed as ZBFetchableResponse. Each
 * field is read through ZBTools.getValueFromJSON with a default of the field's own type and then
 * cast. The getters return the stored values unchanged.
 */
package com.calbelor.zirbana.payment.models;

import com.calbelor.zirbana.payment.utilities.ZBTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ZbEvent extends ZBFetchableResponse {
	private static final long serialVersionUID = -9186615050732311122L;

	// JSON Node names
	private static final String JSONKEY_ID = "id";
	/**
	 * These are the keys looked up in the event JSON, and each fills the field with the matching
	 * name. The exceptions are time and time2, which fill time1String and time2String, and
	 * startDate and endDate, which fill the two ...DateString fields.
	 */
	private static final String JSONKEY_TYPE = "type";
	private static final String JSONKEY_TYPE_TEXT = "typeText";
	private static final String JSONKEY_URN = "urn";
	private static final String JSONKEY_TITLE = "title";
	private static final String JSONKEY_METHOD = "method";
	private static final String JSONKEY_METHOD_TEXT = "methodText";
	private static final String JSONKEY_DESCRIPTION = "description";
	private static final String JSONKEY_DELIVER_TYPE = "deliverType";
	private static final String JSONKEY_DELIVER_TYPE_TEXT = "deliverTypeText";
	private static final String JSONKEY_LOCATION_ID = "locationId";
	private static final String JSONKEY_START_DATE = "startDate";
	private static final String JSONKEY_END_DATE = "endDate";
	private static final String JSONKEY_TIME = "time";
	private static final String JSONKEY_TIME2 = "time2";
	private static final String JSONKEY_DURATION = "duration";
	private static final String JSONKEY_PRICES = "prices";
	private static final String JSONKEY_PRICE_PLAN = "pricePlan";
	private static final String JSONKEY_MIN_AGE = "minAge";
	private static final String JSONKEY_WARN_HIJAB = "warnHijab";
	private static final String JSONKEY_LADIES_ONLY = "ladiesOnly";	
	
	// Fields
	private String id = "";
	/**
	 * These defaults are the same ones parse passes for missing values, so no field starts out
	 * null.
	 */
	private int type = 0;
	private String typeText = "";
	private String urn = "";
	private String title = "";
	private int method = 0;
	private String methodText = "";
	private String description = "";
	private int deliverType = 0;
	private String deliverTypeText = "";
	private int locationId = 0;
	/**
	 * Dates and times are stored exactly as the JSON gives them, with no parsing and no format
	 * check.
	 */
	private String startDateString = "";
	private String endDateString = "";
	private String time1String = "";
	private String time2String = "";
	private int duration = 0;
	private String prices = "";
	private String pricePlan = "";
	private int minAge = 0;
	private boolean warnHijab = false;
	private boolean ladiesOnly = false;

	/**
	 * Returns the event typed as the base response so it can be used where a generic fetchable
	 * parser is expected. It is the same object that parse builds.
	 */
	public static ZBFetchableResponse fromJSON(JSONObject jObj) throws JSONException {
		return parse(jObj);
	}
	/**
	 * The constructor is private so that instances come only from parse.
	 */
	private ZbEvent() {
		
	}
	
	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTypeText() {
		return typeText;
	}

	public String getUrn() {
		return urn;
	}

	public String getTitle() {
		return title;
	}

	public int getMethod() {
		return method;
	}

	public String getMethodText() {
		return methodText;
	}

	public String getDescription() {
		return description;
	}

	public int getDeliverType() {
		return deliverType;
	}

	public String getDeliverTypeText() {
		return deliverTypeText;
	}

	public int getLocationId() {
		return locationId;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public String getEndDateString() {
		return endDateString;
	}

	public String getTime1String() {
		return time1String;
	}

	public String getTime2String() {
		return time2String;
	}

	public int getDuration() {
		return duration;
	}

	public String getPrices() {
		return prices;
	}

	public String getPricePlan() {
		return pricePlan;
	}

	public int getMinAge() {
		return minAge;
	}

	public boolean isWarnHijab() {
		return warnHijab;
	}

	public boolean isLadiesOnly() {
		return ladiesOnly;
	}

	/**
	 * Builds a new event and fills every field from jObj one after another. Each result is cast to
	 * the type of its default, so if getValueFromJSON returns an object of another type, the cast
	 * throws ClassCastException.
	 */
	public static ZbEvent parse(JSONObject jObj) throws JSONException {

		ZbEvent zbEvent = new ZbEvent();

		zbEvent.id = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_ID, "");
		// The Integer casts are unboxed into int fields, so a null result would throw
		// NullPointerException here.
		zbEvent.type = (Integer)ZBTools.getValueFromJSON(jObj, JSONKEY_TYPE, 0);
		zbEvent.typeText = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_TYPE_TEXT, "");
		zbEvent.urn = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_URN, "");
		zbEvent.title = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_TITLE, "");
		zbEvent.method = (Integer)ZBTools.getValueFromJSON(jObj, JSONKEY_METHOD, 0);
		zbEvent.methodText = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_METHOD_TEXT, "");
		zbEvent.description = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_DESCRIPTION, "");
		zbEvent.deliverType = (Integer)ZBTools.getValueFromJSON(jObj, JSONKEY_DELIVER_TYPE, 0);
		zbEvent.deliverTypeText = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_DELIVER_TYPE_TEXT, "");
		zbEvent.locationId = (Integer)ZBTools.getValueFromJSON(jObj, JSONKEY_LOCATION_ID, 0);
		zbEvent.startDateString = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_START_DATE, "");
		zbEvent.endDateString = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_END_DATE, "");
		// The JSON key time fills time1String, and time2 fills time2String.
		zbEvent.time1String = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_TIME, "");
		zbEvent.time2String = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_TIME2, "");
		zbEvent.duration = (Integer)ZBTools.getValueFromJSON(jObj, JSONKEY_DURATION, 0);
		zbEvent.prices = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_PRICES, "");
		zbEvent.pricePlan = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_PRICE_PLAN, "");
		zbEvent.minAge = (Integer)ZBTools.getValueFromJSON(jObj, JSONKEY_MIN_AGE, 0);
		// The Boolean casts unbox into primitive fields in the same way as the Integer ones.
		zbEvent.warnHijab = (Boolean)ZBTools.getValueFromJSON(jObj, JSONKEY_WARN_HIJAB, false);
		zbEvent.ladiesOnly = (Boolean)ZBTools.getValueFromJSON(jObj, JSONKEY_LADIES_ONLY, false);

		return zbEvent;
	}
}
