/*
 * Downloads a URL with a GET and returns the body passed through Compression.gzipDecode, posting a
 * disconnection toast on the main looper when no network is available or when the request throws.
 */
package com.calbelor.gisheh.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.utilities.Compression;
import com.calbelor.gisheh.utilities.NetworkManager;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CloudAgent {
	/**
	 * Returns the decoded body, null when the request fails, or "" when no network is available.
	 * The disconnection toast is posted on the main thread, so any Context works.
	 */
	public static String invokeService(final Context context, String url) {
		String sResponse = "";
		Log.d("CloudResponse","invokeGetService started.");
		if (NetworkManager.isNetworkAvailable(context)) {
			HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 1000 );
            // Only the connect timeout is set, at one second; reading the response uses the
            // client's default settings.
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			
            HttpGet httpGet = new HttpGet(url);
			
			try {
				Log.d("invokeGetTry","url:"+url);
				HttpResponse response = httpclient.execute(httpGet);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The whole body is buffered in memory before it is decoded.
				response.getEntity().writeTo(baos);
				
				sResponse = Compression.gzipDecode(baos.toByteArray(),context);
				
			} catch (Exception e) {
				Log.d("timeout","url:"+url);
				// The toast is posted instead of shown directly because this method runs on
				// background threads such as AsyncTask.doInBackground.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context,context.getString(R.string.disconnection_message),Toast.LENGTH_LONG).show();
					
					}
				});
				e.printStackTrace();
				return null;
			}
		} else {
			
			// This path leaves sResponse as "", which BusinessLayer.invoke cannot parse as a JSON
			// object, so the call fails there.
			new Handler(Looper.getMainLooper()).post(new Runnable(){

				@Override
				public void run() {
					Toast.makeText(context,context.getString(R.string.disconnection_message),Toast.LENGTH_LONG).show();
				
				}});
		}
		
		return sResponse;
	}
}
