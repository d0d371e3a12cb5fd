/*
 * Parses a hall response into an id and a list of Section objects, one for each element of the
 * "layout" array. After parsing, reserve state updates and drawing calls are passed to each
 * section in list order.
 */
package com.calbelor.zirbana.payment.models;

import android.content.Context;

import com.calbelor.zirbana.payment.models.hall.Section;
import com.calbelor.zirbana.payment.utilities.ZBTools;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZBHall extends ZBFetchableResponse
{
	private static final long serialVersionUID = -623763230383843980L;

	// json keys
	private static final String JSONKEY_ID = "id";
	private static final String JSONKEY_LAYOUT = "layout";

	// variables
	private String id;
	private ArrayList<Section> sections;

	public static ZBFetchableResponse fromJSON(JSONObject object) throws JSONException
	{
		return parse(object);
	}

	private ZBHall()
	{
		id = "";
		sections = new ArrayList<Section>();
	}

	public static ZBHall parse(JSONObject jObj) throws JSONException, IllegalArgumentException
	{
		ZBHall saloon = new ZBHall();

		saloon.id = (String) ZBTools.getValueFromJSON(jObj, JSONKEY_ID, "");

		// getJSONArray throws JSONException when "layout" is missing or not an array, so the
		// layout is required while the id has a default.
		JSONArray segmetssArray = jObj.getJSONArray(JSONKEY_LAYOUT);
		for (int i = 0; i < segmetssArray.length(); i++)
			try
			{
				// A section whose parsing throws a reflection exception is printed and skipped, so
				// the list can be shorter than the array; five entries with one failure give four
				// sections.
				saloon.sections.add(Section.fromJSON(segmetssArray.getJSONObject(i)));
			}
			catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
			{
				e.printStackTrace();
			}

		return saloon;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * Returns the list itself, so changes by the caller affect later updateSectionsState and
	 * drawHall calls.
	 */
	public ArrayList<Section> getSections()
	{
		return sections;
	}

	public void updateSectionsState(Context context, ZBReserveState state)
	{
		for (Section section : sections)
			section.updateStructuresState(context, state);
	}

	/**
	 * Every section is drawn with the same ratio, so they are all scaled alike.
	 */
	public void drawHall(Context context, double ratio)
	{
		for (Section section : sections)
			section.drawSection(context, ratio);
	}
}
