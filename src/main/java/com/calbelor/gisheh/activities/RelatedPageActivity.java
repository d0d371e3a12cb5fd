/*
 * Lists events related to one event given by the "eventId" extra, using the two show-time strings
 * from the intent for each row. fetchRelatedPage returns an empty list at once and starts a
 * RetrieveData task; when its JSON array arrives, the task fills that same list and tells the
 * adapter to redraw.
 */
package com.calbelor.gisheh.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.RelatedPageAdapter;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.database.RetrieveData;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedPageActivity extends Activity {
	private RelatedPageAdapter relatedPageAdapter;
	private ArrayList<Event> result;
	private static ArrayList<Event> events=new ArrayList<Event>();
	private Integer eventId;
	private ListView listView;
	private TextView backIcon;
	private String selectShowTime;
	private String continueShowTime;
	private FetchDataTask fetchSubjectTask;
	private RetrieveData retrieveData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().hide();
		setContentView(R.layout.relatedpage_list);
		backIcon = (TextView) findViewById(R.id.back_icon);
		listView=(ListView) findViewById(R.id.relatedpage_list);
		// Reading the extras assumes the launching intent supplied a bundle.
		eventId=getIntent().getExtras().getInt("eventId");
		selectShowTime=getIntent().getExtras().getString("selectShowTime1");
		continueShowTime=getIntent().getExtras().getString("continueShowTime1");
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
				// The list starts empty; the network task fills it and tells the adapter.
				result = fetchRelatedPage(eventId);
				Log.e("umad injaaaaa","umad inja"+result.toString());
				// The adapter wraps the list object returned above, so items added later by the
				// task appear once it is notified.
				relatedPageAdapter = new RelatedPageAdapter(RelatedPageActivity.this, result,selectShowTime,continueShowTime);
				listView.setAdapter(relatedPageAdapter);

        } catch (ParseException e) {
        	Log.e("umad inja","umad inja");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public ArrayList<Event> fetchRelatedPage(int eventId) throws ParseException {
		
		BusinessLayer bl;

		// Asks for the related-page request with offset 0 and count 1 for this event.
		bl = new BusinessLayer(RelatedPageActivity.this, BusinessLayer.GET_RELATED_PAGE, 0, 1,eventId);

			final ArrayList<Event> response = new ArrayList<Event>();

			try {

				retrieveData = new RetrieveData( bl) {
					// runs on the main thread once the background task delivers its result
					@Override
					protected void onPostExecute(JSONArray currentResult) {
						try {
							Log.e("response Related", "response:" + currentResult.toString());
							// An entry that throws JSONException is skipped, and the rest are
							// still added.
							for (int i = 0; i < currentResult.length(); i++) {
								try {

									response.add(Event
											.fromJSON((JSONObject) currentResult.get(i)));
									Log.e("response Related", "response:" + currentResult.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							// A failed request leaves the list empty.
							e.printStackTrace();
						}
						// Safe to reach the adapter here: onPostExecute is posted to the main
						// thread, which can only run it after onCreate has set the adapter.
						relatedPageAdapter.notifyDataSetChanged();
					}
				};
				retrieveData.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

		return response;
	}
	
}
