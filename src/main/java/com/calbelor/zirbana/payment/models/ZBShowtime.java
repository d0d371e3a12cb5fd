/*
 * Parses one showtime object into an id, title, date-time text, capacity, remaining count, general
 * discount, sale id, label and remaining text. Integer fields default to 0 and strings to "". The
 * date and time stay as text, with no parsing. The constructor is private and there are no
 * setters, so an instance is fixed once parse returns.
 */
package com.calbelor.zirbana.payment.models;

import com.calbelor.zirbana.payment.utilities.ZBTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBShowtime extends ZBFetchableResponse{


	private static final long serialVersionUID = -3358552767900869762L;

	// json keys
	private static final String JSONKEY_ID = "id";
    private static final String JSONKEY_TITLE = "title";
	private static final String JSONKEY_DATE_TIME = "datetime";
	private static final String JSONKEY_CAPACITY = "capacity";
	private static final String JSONKEY_REMAINED = "remained";
    private static final String JSONKEY_GENERAL_DISCOUNT = "generalDiscount";
    private static final String JSONKEY_SALE_ID = "saleId";
    private static final String JSONKEY_LABEL = "label";
    private static final String JSONKEY_REMAINED_TEXT = "remainedText";

	// variables
	private int id;
	private String title;
	private String dateTime;
	private int capacity;
	private int remained;
    private String generalDiscount;
    private String saleId;
	private String label;
    private String remainedText;

	/**
	 * Hides ZBFetchableResponse.fromJSON; it must be called on ZBShowtime to parse.
	 */
	public static ZBFetchableResponse fromJSON(JSONObject object) throws JSONException {
		return parse(object);
	}

	private ZBShowtime()
	{
		id = 0;
		title = "";
		dateTime = "";
		capacity = 0;
		remained = 0;
        generalDiscount = "";
        saleId = "";
        label = "";
        remainedText = "";

	}

	public static ZBShowtime parse(JSONObject jObj) throws JSONException {
		ZBShowtime showtime = new ZBShowtime();
		// The id is cast to Integer, while saleId below is read as a String, so each key must
		// arrive with that type or the cast throws ClassCastException.
		showtime.id = (Integer) ZBTools.getValueFromJSON(jObj, JSONKEY_ID, 0);
		showtime.title = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_TITLE, "");
		showtime.dateTime = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_DATE_TIME, "");
		showtime.capacity = (Integer) ZBTools.getValueFromJSON(jObj, JSONKEY_CAPACITY, 0);
		// Remained is not checked against capacity, so a response with 10 remaining out of 8 is
		// kept as sent.
		showtime.remained = (Integer) ZBTools.getValueFromJSON(jObj, JSONKEY_REMAINED, 0);
		// Here the general discount defaults to "", unlike ZBReserveState, whose discount rules
		// default to "0.0"; code that parses this one as a number must handle the empty string.
		showtime.generalDiscount = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_GENERAL_DISCOUNT, "");
        showtime.saleId = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_SALE_ID, "");
		showtime.label = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_LABEL, "");
        // The remaining text is stored apart from the remained count, with no link between them.
        showtime.remainedText = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_REMAINED_TEXT, "");
		return showtime;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDateTime() {
		return dateTime;
	}

	public int getCapacity() {
		return capacity;
	}

	public int getRemained() {
		return remained;
	}

	public String getGeneralDiscount() {
		return generalDiscount;
	}

	public String getSaleId() {
		return saleId;
	}

	public String getLabel() {
		return label;
	}

	public String getRemainedText() {
		return remainedText;
	}
}
