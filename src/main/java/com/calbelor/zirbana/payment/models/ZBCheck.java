/*
 * Parses a check response into a numeric state, a state text and a result type. It passes 0 and
 * empty strings as the defaults to ZBTools.getValueFromJSON. fromJSON simply calls parse and
 * returns the result typed as the base ZBFetchableResponse.
 */
package com.calbelor.zirbana.payment.models;

import com.calbelor.zirbana.payment.utilities.ZBTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBCheck extends ZBFetchableResponse
{
	private static final long serialVersionUID = 6646954236373736677L;

	// json keys
	private static final String JSONKEY_STATE = "state";
	private static final String JSONKEY_STATE_TEXT = "stateText";
	private static final String JSONKEY_RESULT_TYPE = "resultType";

	// variables
	private int state;
	private String stateText;
	private String resultType;

	/**
	 * Static, so it hides the base class method instead of overriding it; callers must name
	 * ZBCheck to reach this parser.
	 */
	public static ZBFetchableResponse fromJSON(JSONObject object) throws JSONException
	{
		return parse(object);
	}

	private ZBCheck()
	{
		state = 0;
		stateText = "";
		resultType = "";
	}

	public static ZBCheck parse(JSONObject jObj) throws JSONException
	{
		ZBCheck check = new ZBCheck();
		// The Integer cast throws ClassCastException if the returned value is of another type,
		// e.g. a state sent as a string.
		check.state = (Integer) ZBTools.getValueFromJSON(jObj, JSONKEY_STATE, 0);
		check.stateText = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_STATE_TEXT, "");
		check.resultType = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_RESULT_TYPE, "");
		return check;
	}

	public int getState()
	{
		return state;
	}

	public String getStateText()
	{
		return stateText;
	}

	public String getResultType()
	{
		return resultType;
	}
}
