/*
 * Holds an error code and message, made either from known values or from JSON with 0 and "" as
 * defaults. Unlike the response models, it does not extend ZBFetchableResponse and is not
 * Serializable.
 */
package com.calbelor.zirbana.payment.models;

import com.calbelor.zirbana.payment.utilities.ZBTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBErrorMessage
{
	// json keys
	private static final String JSONKEY_CODE = "code";
	private static final String JSONKEY_MESSAGE = "message";	

	// variables
	private int code;
	private String message;
	
	/**
	 * Used only by fromJSON, so a parsed object starts from the defaults before its fields are
	 * filled.
	 */
	private ZBErrorMessage()
	{
		code = 0;
		message = "";
	}

	public ZBErrorMessage(int err_code, String err_message)
	{
		code = err_code;
		message = err_message;
	}	

	public static ZBErrorMessage fromJSON(JSONObject jObj) throws JSONException
	{
		ZBErrorMessage errorMessage = new ZBErrorMessage();
		errorMessage.code = (Integer) ZBTools.getValueFromJSON(jObj, JSONKEY_CODE, 0);
		errorMessage.message = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_MESSAGE, "");
		return errorMessage;
	}

	public int getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}
}
