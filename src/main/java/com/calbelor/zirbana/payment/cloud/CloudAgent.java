/*
 * Calls the remote service named by methodName and returns its reply as a string. The URL comes
 * from ZBTools.generateURL, and each request is signed as the store id, an underscore, then
 * ZBTools.generateSign over the same method, urn and inputs. The payment method makes no request:
 * it builds a success JSON locally whose confirmUrl is that URL with the signature appended as
 * auth. Every other method does an HTTP GET with the signature in a Zb-Auth header and decodes the
 * body by the chosen CompressMethod.
 */
package com.calbelor.zirbana.payment.cloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.calbelor.zirbana.payment.business.ZBBusiness;
import com.calbelor.zirbana.payment.business.ZBConfig;
import com.calbelor.zirbana.payment.utilities.Compression;
import com.calbelor.zirbana.payment.utilities.NetworkManager;
import com.calbelor.zirbana.payment.utilities.ZBTools;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CloudAgent {
	/**
	 * Applied only as the connect timeout; no read timeout is set, so a stalled response can block
	 * longer than this.
	 */
	private static final int CONNECTION_TIMEOUT_MILLISECONDS = 10000;

	public static String invokeService(final Context context, String urn, String methodName,
			CompressMethod compress, ZBParam... inputs) throws UnsupportedEncodingException {

		String url = ZBTools.generateURL(context, urn, methodName, compress, inputs);
		Log.e("ZBUrl", "url: " + url);

		// Stays empty when the network is down, when compress is sevenzip or tarjz, or when
		// signing fails in the payment branch; null means the request itself threw.
		String sResponse = "";

		Log.d("CloudResponse", "invokeGetService started.");
		if (methodName.equalsIgnoreCase(ZBBusiness.PAYMENT)) {
			try {
				sResponse = "{\"status\": \"success\","
						+ "\"data\": {"
						+ "\"confirmUrl\":\""
						+ url + "&auth="  + ZBConfig.getZbStoreId() + "_" + ZBTools.generateSign(methodName, urn, inputs)
						+ "\"}}";
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			}
		} else {
			if (NetworkManager.isNetworkAvailable(context)) {

				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						CONNECTION_TIMEOUT_MILLISECONDS);

				DefaultHttpClient client = new DefaultHttpClient(httpParameters);
				HttpGet httpGet = new HttpGet(url);

				try {
					httpGet.setHeader("Zb-Auth", ZBConfig.getZbStoreId()
							+ "_" + ZBTools.generateSign(methodName, urn, inputs));
					// The signature is masked as *** so the log never shows the full header value.
					Log.e("header", "head: " + ZBConfig.getZbStoreId()
							+ "_***");

					HttpResponse response = client.execute(httpGet);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					response.getEntity().writeTo(baos);
					byte[] bResponse = baos.toByteArray();

					if (compress == CompressMethod.none) {
						sResponse = new String(bResponse, "UTF-8");
					} else if (compress == CompressMethod.gzip) {
						sResponse = Compression.gzipDecode(bResponse, context);
					}
				} catch (Exception e) {
					Log.d("invokeGetService", "url:" + url);
					e.printStackTrace();
					sResponse = null;
				}

			} else {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "INTERNET NOT AVAILABLE", Toast.LENGTH_LONG).show();

					}
				});
			}

		}

		return sResponse;

	}

}
