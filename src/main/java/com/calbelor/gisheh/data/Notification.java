/*
 * Holds a notification's title, body, image URL and link. They are either passed to the
 * four-argument constructor or read from JSON by fromJSON. It extends no class and implements no
 * interface, so unlike the Fetchable types it is not Serializable.
 */
package com.calbelor.gisheh.data;

import android.util.Log;

import com.calbelor.gisheh.utilities.TiwallTools;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification {
	/**
	 * The fields are package-private, so other classes in this package can read and write them
	 * directly as well as through the getters.
	 */
	String title = "";
	String body = "";
	String imageUrl = "";
	String url = "";
	
	public Notification(){};
	
	/**
	 * Stores the arguments as given, so a null argument replaces the empty-string default.
	 */
	public Notification(String title, String body, String imageUrl, String url) {
		this.title = title;
		this.body = body;
		this.imageUrl = imageUrl;
		this.url = url;
	};

	/**
	 * Takes the image URL from the "image" key. A JSONException is logged under tag
	 * "Notification", and the object is returned with the fields read so far.
	 */
	public static Notification fromJSON(JSONObject jObj) {
		Notification notification = new Notification();
		try {
			notification.title = (String) TiwallTools.getValueFromJSON(jObj, "title", "");
			notification.body = (String) TiwallTools.getValueFromJSON(jObj, "body", "");
			notification.imageUrl = (String) TiwallTools.getValueFromJSON(jObj, "image", "");
			notification.url = (String) TiwallTools.getValueFromJSON(jObj, "url", "");
			
		} catch (JSONException e) {
			Log.d("Notification", e.getMessage().toString());
		}

		return notification;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}
}
