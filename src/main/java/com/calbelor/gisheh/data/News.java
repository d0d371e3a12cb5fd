/*
 * Holds one news item read from a JSON object. fromJSON fills the id, text fields, three image
 * URLs, link and publish-time string, and the getters return them unchanged. Strings start empty
 * and id starts at 0.
 */
package com.calbelor.gisheh.data;

import android.util.Log;

import com.calbelor.gisheh.utilities.TiwallTools;

import org.json.JSONException;
import org.json.JSONObject;

public class News extends Fetchable {

	private static final long serialVersionUID = -791842097661720200L;

	private int id;
	private String title = "";
	private String body = "";
	private String rootitr = "";
	private String imageURL = "";
	private String imageThumbURL = "";
	private String imageBigURL = "";
	private String pulishDatetimeString= "";
	private String url = "";


	/**
	 * Only JSONException is caught and logged under tag "News". Fields read before the failure
	 * keep their values, the rest keep their initial ones, and any other exception, such as a
	 * failed cast, reaches the caller.
	 */
	public static News fromJSON(JSONObject jObj) {
		News news = new News();
		try {
			news.id = (Integer) TiwallTools.getValueFromJSON(jObj, "id", 0);
			news.title = (String) TiwallTools.getValueFromJSON(jObj, "title", "");
			news.body = (String) TiwallTools.getValueFromJSON(jObj, "body", "");
			news.rootitr = (String) TiwallTools.getValueFromJSON(jObj, "rootitr", "");
			news.imageURL = (String) TiwallTools.getValueFromJSON(jObj, "image", "");
			news.imageThumbURL = (String) TiwallTools.getValueFromJSON(jObj, "image_thumb", "");
			news.imageBigURL = (String) TiwallTools.getValueFromJSON(jObj, "image_big", "");
			news.url = (String) TiwallTools.getValueFromJSON(jObj, "url", "");
			// Unlike the other keys, this one is read directly with getString, which throws
			// JSONException when the key is absent. Because it is the last read, that failure
			// leaves only this field empty.
			news.pulishDatetimeString = jObj.getString("publish_datetime_string");
		} catch (JSONException e) {
			Log.d("News", e.getMessage().toString());
		}

		return news;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getRootitr() {
		return rootitr;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getImageThumbURL() {
		return imageThumbURL;
	}

	public String getImageBigURL() {
		return imageBigURL;
	}

	public String getPulishDatetimeString() {
		return pulishDatetimeString;
	}
	public String getUrl() {
		return url;
	}

}
