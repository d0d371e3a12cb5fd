/*
 * Runs a BusinessLayer request off the main thread; doInBackground returns its array, or null when
 * invoke throws, and no post-execute step is defined.
 */
package com.calbelor.gisheh.database;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;

public class RetrieveData extends AsyncTask<Void, Void, JSONArray> {

	private BusinessLayer bl;

	public RetrieveData(BusinessLayer bl) {
		this.bl = bl;
		Log.e("miad inja","f:");
	}

	protected JSONArray doInBackground(Void... params) {

		JSONArray dataResult = null;
		try {			
			dataResult = bl.invoke();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataResult;
	} 

}
