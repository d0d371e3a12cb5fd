/*
 * Runs one remote call per instance: the constructor stores the urn, operation name and
 * parameters. invoke sends them through CloudAgent synchronously and reduces the reply envelope to
 * a JSONArray of data or to a ZBErrorMessage. execute runs invoke on AsyncTask's thread pool and
 * parses each array element into the model class chosen by fetchableType. The callback is invoked
 * from doInBackground, so onSucceed and onFailed run on a worker thread, not the main thread.
 */
package com.calbelor.zirbana.payment.business;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelor.zirbana.payment.cloud.CloudAgent;
import com.calbelor.zirbana.payment.cloud.ZBParam;
import com.calbelor.zirbana.payment.models.ZBCheck;
import com.calbelor.zirbana.payment.models.ZBErrorMessage;
import com.calbelor.zirbana.payment.models.ZBFetchableResponse;
import com.calbelor.zirbana.payment.models.ZBHall;
import com.calbelor.zirbana.payment.models.ZBPaymentConfirm;
import com.calbelor.zirbana.payment.models.ZBReserve;
import com.calbelor.zirbana.payment.models.ZBReserveState;
import com.calbelor.zirbana.payment.models.ZBShowtime;
import com.calbelor.zirbana.payment.models.ZbEvent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ZBBusiness {

	public static String GET_INFO = "info";
	public static String GET_HALL = "hall";
	public static String GET_SHOWTIMES = "showtimes";
	public static String GET_STATE = "state";
	public static String DO_RESERVE = "reserve";
	public static String DO_CANCEL = "cancel";
	public static String PAYMENT = "payment";
	public static String CHECK = "check";

	private Context context;

	private String urn;
	private String methodName;
	private ZBParam[] inputs;

	public ZBBusiness(Context context, String urn, String methodName,
			ZBParam... inputs) {
		this.context = context;
		this.urn = urn;
		this.methodName = methodName;
		this.inputs = inputs;
	}

	/**
	 * Status success yields the data field as text; status error returns the parsed error object
	 * at once; any other status leaves the text empty, which becomes an empty array. A missing
	 * status, a malformed reply or an unparsable error object ends in a ZBErrorMessage with code
	 * 100.
	 */
	public Object invoke() throws UnsupportedEncodingException {

		String receivedStringFromCloud = CloudAgent.invokeService(context, urn,
				methodName, ZBConfig.getZbCompress(), inputs);
		Object result;
		try {

			JSONObject receivedJSON = new JSONObject(receivedStringFromCloud);

			String jsonArrayString = "";
			if (receivedJSON.getString("status").equalsIgnoreCase("success")) {
				jsonArrayString = receivedJSON.getString("data");
			} else if (receivedJSON.getString("status").equalsIgnoreCase(
					"error")) {
				String errorMessageString = receivedJSON.getString("error");
				return ZBErrorMessage.fromJSON(new JSONObject(
						errorMessageString));

			}
			result = generateJSONArray(jsonArrayString);

		} catch (JSONException e) {
			result = new ZBErrorMessage(100, e.getMessage());
		}

		return result;

	}

	// Parses the data as an array, or wraps a single object into one
	private static JSONArray generateJSONArray(String json) {
		JSONArray finalResult = new JSONArray();
		// The values empty, false and null give an empty array. Otherwise the text is tried as an
		// array, then as a single object wrapped in a one-element array, so {"id":5} becomes
		// [{"id":5}]. Text that is neither is logged and also gives an empty array.
		if (json.isEmpty() || json == null || json.equals("false")
				|| json.equals("null")) {
		} else {
			try {
				JSONTokener tokener = new JSONTokener(json);
				finalResult = new JSONArray(tokener);
			} catch (JSONException e) {
				try {
					JSONObject jObject = new JSONObject(json);
					finalResult.put(jObject);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
		return finalResult;
	}

	public <T> void execute(ZBCallBack<T> callback, final Class<T> fetchableType) {

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				JSONArray finalResult = new JSONArray();
				try {
					// Exceptions from invoke, from an element that is not a JSON object, or thrown
					// by onSucceed itself all land in the catch and are reported through onFailed
					// with code 100.
					Object invokeResult = invoke();
					if (invokeResult instanceof JSONArray) {
						finalResult = (JSONArray) invokeResult;
						// The cast is unchecked; the list really holds whatever
						// getDataListFromJsonArray built for fetchableType.
						ArrayList<T> result = (ArrayList<T>) (ArrayList<?>) getDataListFromJsonArray(
								finalResult, fetchableType);
						if (result != null) {
							callback.onSucceed(result);
						}

					} else if (invokeResult instanceof ZBPaymentConfirm) {
						ArrayList<T> result = new ArrayList<T>();
						result.add((T) invokeResult);
						callback.onSucceed(result);
					} else if (invokeResult instanceof ZBErrorMessage) {
						callback.onFailed((ZBErrorMessage) invokeResult);
					}
				} catch (Exception e) {
					callback.onFailed(new ZBErrorMessage(100, e.getMessage()));
					e.printStackTrace();
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private <T> ArrayList<ZBFetchableResponse> getDataListFromJsonArray(
			JSONArray jArray, Class<T> fetchableType) throws JSONException {
		ArrayList<ZBFetchableResponse> fetchables = new ArrayList<ZBFetchableResponse>();
		// Branches are tried in order and the first model class assignable to fetchableType wins,
		// so Object.class would parse every element as ZBShowtime. A type matching none, such as
		// Void.class, skips every element and yields an empty list, which execute still passes to
		// onSucceed.
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject jObj = jArray.getJSONObject(i);

			ZBFetchableResponse fetchableReloaded;

			if (fetchableType.isAssignableFrom(ZBShowtime.class)) {
				fetchableReloaded = ZBShowtime.parse(jObj);
				fetchables.add(fetchableReloaded);
			} else if (fetchableType.isAssignableFrom(ZbEvent.class)) {
				fetchableReloaded = ZbEvent
						.parse(jObj);
				fetchables.add(fetchableReloaded);
			} else if (fetchableType.isAssignableFrom(ZBHall.class)) {
				fetchableReloaded = ZBHall
						.parse(jObj);
				fetchables.add(fetchableReloaded);

			} else if (fetchableType.isAssignableFrom(ZBReserveState.class)) {
				fetchableReloaded = ZBReserveState
						.parse(jObj);
				fetchables.add(fetchableReloaded);

			} else if (fetchableType.isAssignableFrom(ZBReserve.class)) {
				fetchableReloaded = ZBReserve.parse(jObj);
				fetchables.add(fetchableReloaded);

			} else if (fetchableType.isAssignableFrom(ZBCheck.class)) {
				fetchableReloaded = ZBCheck.parse(jObj);
				fetchables.add(fetchableReloaded);

			} else if (fetchableType.isAssignableFrom(ZBPaymentConfirm.class)) {
				fetchableReloaded = ZBPaymentConfirm
						.parse(jObj);
				fetchables.add(fetchableReloaded);

			}
		}
		return fetchables;
	}

}
