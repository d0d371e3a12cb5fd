package com.calbelor.zirbana.payment.utilities;

import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetworkManager {
	public static final String CLASS_TAG = "NetworkManager";

	public static Notification update_notif;

	/**
	 * True if wifi, mobile or the active network is connected or still connecting. Any lookup that
	 * returns null is skipped and adds nothing.
	 */
	public static boolean isNetworkAvailable(Context app_context) {
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) app_context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wn = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wn != null) {
			status |= wn.isConnectedOrConnecting();
		}
		NetworkInfo mn = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mn != null) {
			status |= mn.isConnectedOrConnecting();
		}
		NetworkInfo an = cm.getActiveNetworkInfo();
		if (an != null) {
			status |= an.isConnectedOrConnecting();
		}

		return status;
	}

	/**
	 * Reads the stream to its end and always closes it. If a read fails, the text read so far is
	 * returned.
	 */
	public static String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line gets a "\n", so the result always ends with one unless it is empty.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
