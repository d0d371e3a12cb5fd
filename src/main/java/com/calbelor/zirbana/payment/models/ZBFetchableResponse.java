/*
 * Base type of the parsed response models. Its static fromJSON returns null, and each subclass
 * declares its own static fromJSON that hides this one.
 */
package com.calbelor.zirbana.payment.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBFetchableResponse implements Serializable
{
	private static final long serialVersionUID = 5624009335051129731L;

	public static ZBFetchableResponse fromJSON(JSONObject object) throws JSONException
	{
		return null;
	}
}
