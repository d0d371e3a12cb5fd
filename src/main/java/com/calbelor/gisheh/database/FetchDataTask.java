package com.calbelor.gisheh.database;

import android.os.AsyncTask;
import android.util.Log;

import com.calbelor.gisheh.data.Fetchable;

import java.util.ArrayList;

import org.json.JSONArray;

public abstract class FetchDataTask extends AsyncTask<Void, Void, ArrayList<Fetchable>> {

	// Protected, so that bl in a subclass's callbacks is this task's own request, not a screen's
	// field that a later fetch may have replaced.
	protected BusinessLayer bl; //business layer

	public FetchDataTask(BusinessLayer bl) {
		super();
		this.bl = bl;

	}
	
	/**
	 * Any exception, including a failed fetch, yields null, so updateViewAfterFetching must handle
	 * a null list.
	 */
	protected ArrayList<Fetchable> doInBackground(Void... params) {
		ArrayList<Fetchable> list = null;
		if (!isCancelled()) {
			try {
				JSONArray finalResult = bl.invoke();
				Log.e("fetchDataTask",bl.getMethodName()+ " " +finalResult.toString());
				list = getDataListFromJsonArray(finalResult);
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
		return list;
	}

	public abstract ArrayList<Fetchable> getDataListFromJsonArray(JSONArray jsonArray);
	public abstract void updateViewAfterFetching(ArrayList<Fetchable> list) ;

	@Override
	protected void onPostExecute(ArrayList<Fetchable> result){
		updateViewAfterFetching(result);
		cancel(true);		
	}

}
