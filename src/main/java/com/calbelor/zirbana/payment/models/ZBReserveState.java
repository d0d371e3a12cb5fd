/*
 * Parses a reservation state response into four integer counters, for instance id, capacity, count
 * and remained. It also reads four string fields, for lock rules, price rules, general discount
 * rules and chairs. The strings are kept as raw text, with no further parsing here. An instance is
 * what ZBHall.updateSectionsState hands to every Section, so each section reads from one shared
 * object.
 */
package com.calbelor.zirbana.payment.models;

import com.calbelor.zirbana.payment.utilities.ZBTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBReserveState extends ZBFetchableResponse
{
	private static final long serialVersionUID = 4136913537817162600L;

	// json keys
	private static final String JSONKEY_INSTANCE_ID = "instanceId";
	private static final String JSONKEY_CAPACITY = "capacity";
	private static final String JSONKEY_COUNT = "count";
	private static final String JSONKEY_REMAINED = "remained";
	private static final String JSONKEY_LOCK_RULES = "lockRules";
	private static final String JSONKEY_PRICE_RULES = "priceRules";
	private static final String JSONKEY_GENERAL_DISCOUNT_RULES = "generalDiscountRules";
	private static final String JSONKEY_CHAIRS = "chairs";

	// variables
	private int instanceId;
	private int capacity;
	private int count;
	private int remained;
	private String lockRules;
	private String priceRules;
	private String generalDiscountRules;
	private String chairs;


	public static ZBFetchableResponse fromJSON(JSONObject object) throws JSONException
	{
		return parse(object);
	}

	private ZBReserveState()
	{
		instanceId = 0;
		capacity = 0;
		count = 0;
		remained = 0;

		lockRules = "";
		priceRules = "";
		generalDiscountRules = "";
		chairs = "";
	}

	public static ZBReserveState parse(JSONObject jObj) throws JSONException
	{
		ZBReserveState reserveState = new ZBReserveState();
		// Each Integer cast throws ClassCastException if the returned value is not an Integer,
		// which stops the whole parse.
		reserveState.instanceId = (Integer) ZBTools.getValueFromJSON(jObj, JSONKEY_INSTANCE_ID, 0);
		reserveState.capacity = (Integer) ZBTools.getValueFromJSON(jObj, JSONKEY_CAPACITY, 0);
		reserveState.count = (Integer) ZBTools.getValueFromJSON(jObj, JSONKEY_COUNT, 0);
		reserveState.remained = (Integer) ZBTools.getValueFromJSON(jObj, JSONKEY_REMAINED, 0);
		reserveState.lockRules = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_LOCK_RULES, "");
		reserveState.priceRules = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_PRICE_RULES, "");
		// Unlike the other strings, the discount rules default to "0.0", so a missing key still
		// parses as a number; Double.parseDouble gives 0.0 here, while "" would throw
		// NumberFormatException.
		reserveState.generalDiscountRules = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_GENERAL_DISCOUNT_RULES, "0.0");
		// The chair data stays one string; splitting it into seats is left to its readers.
		reserveState.chairs = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_CHAIRS, "");
		return reserveState;
	}

	public int getInstanceId()
	{
		return instanceId;
	}

	public int getCapacity()
	{
		return capacity;
	}

	public int getCount()
	{
		return count;
	}

	public int getRemained()
	{
		return remained;
	}

	public String getLockRules()
	{
		return lockRules;
	}

	public String getPriceRules()
	{
		return priceRules;
	}

	public String getGeneralDiscountRules()
	{
		return generalDiscountRules;
	}

	public String getChairs()
	{
		return chairs;
	}

}
