/*
 * Parses a payment confirmation response into a single confirm URL, with "" when the key is
 * absent. Like the other models, fromJSON calls parse, and the only way to build one is through
 * parse.
 */
package com.calbelor.zirbana.payment.models;

import android.util.Log;

import com.calbelor.zirbana.payment.utilities.ZBTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBPaymentConfirm extends ZBFetchableResponse
{
	private static final long serialVersionUID = -8534761684977789901L;

	// json keys
	private static final String JSONKEY_CONFIRM_URL = "confirmUrl";

	// variables
	private String confirmUrl;

	public static ZBFetchableResponse fromJSON(JSONObject object) throws JSONException
	{
		return parse(object);
	}

	private ZBPaymentConfirm()
	{
		confirmUrl = "";
	}

	public static ZBPaymentConfirm parse(JSONObject jObj) throws JSONException

	{
		ZBPaymentConfirm paymentConfirm = new ZBPaymentConfirm();
		paymentConfirm.confirmUrl = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_CONFIRM_URL, "");
		// The parsed URL is written to the log at error level on every parse.
		Log.e(" in confirm urle: ",paymentConfirm.confirmUrl);
		return paymentConfirm;
	}

	public String getConfirmUrl()
	{
		return confirmUrl;
	}
}
