/*
 * Parses a reservation response into an integer reserve id and a trace number string, using 0 and
 * "" as defaults. The fields have no setters, so they stay fixed after parse.
 */
package com.calbelor.zirbana.payment.models;

import com.calbelor.zirbana.payment.utilities.ZBTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBReserve extends ZBFetchableResponse
{
	private static final long serialVersionUID = -4919892444933480653L;

	// json keys
	private static final String JSONKEY_RESERVE_ID = "reserveId";
	private static final String JSONKEY_TRACE_NUMBER = "traceNumber";

	// variables
	private int reserveId;
	private String traceNumber;

	public static ZBFetchableResponse fromJSON(JSONObject object) throws JSONException
	{
		return parse(object);
	}

	private ZBReserve()
	{
		reserveId = 0;
		traceNumber = "";
	}

	public static ZBReserve parse(JSONObject jObj) throws JSONException
	{
		ZBReserve reserve = new ZBReserve();
		// A reserveId of 0 is either the default or a real 0 in the response; the object cannot
		// tell the two apart.
		reserve.reserveId = (Integer) ZBTools.getValueFromJSON(jObj, JSONKEY_RESERVE_ID, 0);
		reserve.traceNumber = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_TRACE_NUMBER, "");
		return reserve;
	}

	public int getReserveId()
	{
		return reserveId;
	}

	public String getTraceNumber()
	{
		return traceNumber;
	}
}
