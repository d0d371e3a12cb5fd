/*
 * Holds a photo report read from JSON: its id, title and rootitr, plus one Photo for each element
 * of the "photos" array. Each Photo takes its name from the element's "image" key and its two URLs
 * from the thumbnail and big-image keys.
 */
package com.calbelor.gisheh.data;

import android.util.Log;

import com.calbelor.gisheh.utilities.TiwallTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoReport extends Fetchable {

	private static final long serialVersionUID = -1884155072816030828L;

	private int id = 0;
	private String rootitr = "";
	private String title = "";
	
	/**
	 * getPhotos returns this list itself, so changes a caller makes to it show up in the report.
	 */
	private ArrayList<Photo> photos = new ArrayList<Photo>();

	

	public static PhotoReport fromJSON(JSONObject jObj) {
		PhotoReport report = new PhotoReport();
		try {
			report.id = (Integer) TiwallTools.getValueFromJSON(jObj, "id", 0);
			report.rootitr = (String) TiwallTools.getValueFromJSON(jObj, "rootitr", "");
			report.title = (String) TiwallTools.getValueFromJSON(jObj, "title", "");
			
			// getJSONArray throws when "photos" is missing or is not an array. The list then stays
			// empty, while the id, rootitr and title already read are kept.
			JSONArray photosJSONArray = jObj.getJSONArray("photos");
			for (int i = 0; i < photosJSONArray.length(); i++) {
				// Each element is cast to JSONObject. An element of another type throws
				// ClassCastException, which the JSONException handler does not catch. If a read
				// inside the loop throws JSONException, the photos added before it stay and the
				// rest are skipped.
				JSONObject photoJSONObject = (JSONObject) photosJSONArray.get(i);
				// The arguments follow the constructor's order: the id, then "image" as the name,
				// then the thumbnail and big URLs.
				Photo newPhoto = new Photo((Integer) TiwallTools.getValueFromJSON(photoJSONObject, "id", 0), 
						(String) TiwallTools.getValueFromJSON(photoJSONObject, "image", ""), 
						(String) TiwallTools.getValueFromJSON(photoJSONObject, "image_thumb", ""), 
						(String) TiwallTools.getValueFromJSON(photoJSONObject, "image_big", ""));

				report.photos.add(newPhoto);

			}
			
			// Photo.toString yields the thumbnail URL, so a report with two photos logs as
			// photos:[thumb1, thumb2].
			Log.d("Photo Report", "photos:" + report.photos);

		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("Photo Report", e.getMessage().toString());
		}

		return report;
	}





	public ArrayList<Photo> getPhotos() {
		return photos;
	}




	public String getTitle() {
		return title;
	}



	

	public int getId() {
		return id;
	}



	public String getRootitr() {
		return rootitr;
	}
}
