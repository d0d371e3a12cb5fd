/*
 * Two static helpers. isNetworkAvailable reports whether Wi-Fi, mobile or the active network is
 * connected or connecting. convertStreamToString reads a whole stream into one string and then
 * closes the stream.
 */
package com.calbelor.gisheh.utilities;

import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetworkManager {
	public static Notification update_notif;
	public static final String CLASS_TAG= "NetworkManager";
	 
	public static boolean isNetworkAvailable(Context appContext) {
	 
	ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	// The three results are ORed, so any one of them connected or connecting gives true; a null
	// info counts as not connected.
	boolean status=false;
	NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	if (netInfo != null) {
	status=netInfo.isConnectedOrConnecting();
	}
	netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	if (netInfo != null) {
	status|=netInfo.isConnectedOrConnecting();
	}
	netInfo = cm.getActiveNetworkInfo();
	if (netInfo != null) {
	status|=netInfo.isConnectedOrConnecting();
	}
	return status;
	}
	
	
	public static String convertStreamToString(InputStream is) {
		
		// Decodes with the platform default charset and adds "\n" after every line, so "a\nb"
		// becomes "a\nb\n".
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		
		try {
			
			while ((line = reader.readLine()) != null) {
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
