/*
 * Builds store request URLs and their signatures through ZBTools, sends each as a GET with a
 * Zb-Auth header, and parses the body as JSON. The three public fetch methods differ only in path
 * and parameters; each funnels into request, which decodes the body as gzip or plain UTF-8
 * according to ZBConfig's compress setting. Any exception on the way, in building or in sending,
 * becomes the error object. A new HTTP client is built for every request, so no connection state
 * is kept between calls.
 */
package com.calbelor.zirbana.payment.cloud;

import android.util.Log;

import com.calbelor.zirbana.payment.business.ZBBusiness;
import com.calbelor.zirbana.payment.business.ZBConfig;
import com.calbelor.zirbana.payment.utilities.Compression;
import com.calbelor.zirbana.payment.utilities.ZBTools;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store requests used by BussinessLayer, signed and decoded like CloudAgent's. Each method returns
 * the whole reply as a JSONObject, or {"status":"error","error":{"code":100,"message":...}} when
 * the request or the parsing fails; it never returns null. The calls block, so they belong off
 * the main thread.
 */
public class PaymentCloudAgent {
	/**
	 * Applies to opening the connection only.
	 */
	private static final int CONNECTION_TIMEOUT_MILLISECONDS = 10000;
	/**
	 * The same store address as ZBTools.server_address, which is private there.
	 */
	private static final String SERVER_ADDRESS = "https://store.ticketing.example/";
	private static final String DISCOUNT = "discount";
	private static final int ERROR_CODE = 100;

	public PaymentCloudAgent() {
	}

	/**
	 * GET <urn>/showtimes?pretty=1
	 */
	public JSONObject fetchShowtimes(String urn) {
		// The one params array is passed to both generateURL and generateSign.
		ZBParam[] params = { new ZBParam("pretty", 1) };
		try {
			String url = ZBTools.generateURL(null, urn, ZBBusiness.GET_SHOWTIMES,
					ZBConfig.getZbCompress(), params);
			// The sign is computed from the operation name, the urn and the params, not from the
			// finished URL string.
			return request(url, ZBTools.generateSign(ZBBusiness.GET_SHOWTIMES, urn, params));
		} catch (Exception e) {
			e.printStackTrace();
			return errorReply(e.toString());
		}
	}

	/**
	 * GET <urn>/hall?format=html&showtimeId=<id>
	 */
	public JSONObject fetchHall(Integer showtimeId, String urn) {
		ZBParam[] params = { new ZBParam("format", "html"), new ZBParam("showtimeId", showtimeId) };
		try {
			String url = ZBTools.generateURL(null, urn, ZBBusiness.GET_HALL,
					ZBConfig.getZbCompress(), params);
			return request(url, ZBTools.generateSign(ZBBusiness.GET_HALL, urn, params));
		} catch (Exception e) {
			e.printStackTrace();
			return errorReply(e.toString());
		}
	}

	/**
	 * GET discount?code=<code>&saleId=<saleId>; no urn belongs to it, so the sign key is empty.
	 */
	public JSONObject fetchCode(String code, String saleId) {
		ZBParam[] params = { new ZBParam("code", code), new ZBParam("saleId", saleId) };
		try {
			// Built by hand instead of with generateURL; each value is URL-encoded, and the + ""
			// turns a null into the text null instead of letting URLEncoder throw.
			String url = SERVER_ADDRESS + DISCOUNT
					+ "?code=" + URLEncoder.encode(code + "", "utf-8")
					+ "&saleId=" + URLEncoder.encode(saleId + "", "utf-8");
			// The path segment doubles as the operation name in the signature.
			return request(url, ZBTools.generateSign(DISCOUNT, "", params));
		} catch (Exception e) {
			e.printStackTrace();
			return errorReply(e.toString());
		}
	}

	private JSONObject request(String url, String sign) {
		Log.e("ZBUrl", "url: " + url);

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT_MILLISECONDS);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet httpGet = new HttpGet(url);
		// The header is the store id and the sign joined by an underscore, e.g. store id 7 and
		// sign abc give 7_abc.
		httpGet.setHeader("Zb-Auth", ZBConfig.getZbStoreId() + "_" + sign);

		try {
			HttpResponse response = client.execute(httpGet);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole body is read into memory before decoding; a reply without an entity throws
			// here and ends as an error reply.
			response.getEntity().writeTo(baos);
			byte[] bResponse = baos.toByteArray();

			String sResponse;
			// The compress setting is read again here, so it must be the same one the URL was
			// built with for the body to decode.
			if (ZBConfig.getZbCompress() == CompressMethod.gzip) {
				sResponse = Compression.gzipDecode(bResponse, null);
			} else {
				sResponse = new String(bResponse, "UTF-8");
			}
			// A body that is not a JSON object makes this throw, and the catch turns it into an
			// error reply.
			return new JSONObject(sResponse);
		} catch (Exception e) {
			Log.d("PaymentCloudAgent", "url:" + url);
			e.printStackTrace();
			return errorReply(e.toString());
		}
	}

	private static JSONObject errorReply(String message) {
		JSONObject reply = new JSONObject();
		try {
			JSONObject error = new JSONObject();
			error.put("code", ERROR_CODE);
			error.put("message", message);
			reply.put("status", "error");
			reply.put("error", error);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reply;
	}
}
