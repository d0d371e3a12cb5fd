package com.calbelor.gisheh.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.AdvertisementAdapter;
import com.calbelor.gisheh.adapters.SubjectAdapter;
import com.calbelor.gisheh.app.TiwallApplication;
import com.calbelor.gisheh.data.Advertise;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.database.RetrieveData;
import com.calbelor.gisheh.dialogs.FeedbackDialog;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SubjectListActivity extends Activity {
	private GridView subjectList;
	private BusinessLayer bl;
	private BusinessLayer adBl;
	public static ArrayList<Subject> subjects = new ArrayList<Subject>();
	private SubjectAdapter subjectAdapter;
	public static final int PICK_IMAGE = 1;
	public static ArrayList<Advertise> advertises = new ArrayList<Advertise>();
	private GridView advertiseList;
	private AdvertisementAdapter advertiseAdapter;
	private Advertise advertise;
	private RetrieveData retrieveData;
	private FetchDataTask fetchSubjectTask;
	private FeedbackDialog feedbackDialog;
	private Event event;
	private static ArrayList<Event> events = new ArrayList<Event>();
	private RelativeLayout menuContainer;
	private TextView aboutUs;
	private Button receipt;
	private ImageView feedbackIcon;
	private ImageView searchIcon;
	private LinearLayout titleContainer;
	private Tracker mTracker;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTracker = ((TiwallApplication) getApplication()).getDefaultTracker();
		setContentView(R.layout.activity_subjects_list);
		getActionBar().hide();
		titleContainer = (LinearLayout) findViewById(R.id.title_container);
		searchIcon = (ImageView) findViewById(R.id.search_icon);

	}

	@Override
	protected void onResume() {
		// An empty static subject list means the data was never loaded, for example after the
		// process was recreated. The activity then closes and reopens the splash screen to load it
		// again.
		if (subjects.size() == 0) {
			finish();
			Intent intent = new Intent(this, SplashScreen.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		mTracker.setScreenName("SubjectItemList");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
				.setAction("Share").build());
		// super.onResume runs last, after the possible finish and the analytics hits.
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Never returns null. On any failure, or an empty response, it returns a default Event.
	 */
	public Event fetchEvent(int eventId) throws ParseException {
		BusinessLayer bl = new BusinessLayer(this, BusinessLayer.GET_EVENT, 0,
				1, eventId);
		Event singleEvent = new Event();
		try {
			retrieveData = new RetrieveData(bl);
			// get() waits for the task, so the caller waits for the network response.
			JSONArray currentResult = retrieveData.execute().get();
			Log.e("currentResult", "current Result:" + currentResult.toString());
			if (currentResult.length() != 0) {

				singleEvent = Event.fromJSON((JSONObject) currentResult.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("singleEvent", "singleEvent: " + singleEvent.toString());
		return singleEvent;
	}

	public void fetchAdvers() throws ParseException {

		// Arguments 0 and 20 are passed to BusinessLayer as they stand. GET_ADS selects the
		// request.
		adBl = new BusinessLayer(this, BusinessLayer.GET_ADS, 0, 20);
		// Any stored copy is shown first. The task below then refreshes the list from the network.
		if (adBl.recordExists()) {

			JSONArray currentResult = (JSONArray) adBl.getCurrentPreInvokeObjects();
			updateAdversListViewAfterFetching(getAdversListFromJSONArray(currentResult));
		}

		// The task is kept in fetchSubjectTask even though it loads advertisements.
		fetchSubjectTask = new FetchDataTask(adBl) {

			@Override
			public void updateViewAfterFetching(ArrayList<Fetchable> result) {
				if (result != null) {
					ArrayList<Advertise> tempAdList = new ArrayList<Advertise>();
					for (Fetchable fetchable : result) {
						tempAdList.add((Advertise) fetchable);
					}
					updateAdversListViewAfterFetching(tempAdList);
				}
			}

			@Override
			public ArrayList<Fetchable> getDataListFromJsonArray(JSONArray jArray) {
				Log.e("getDataList",
						"getDataListFromJsonArray: " + jArray.toString());
				ArrayList<Advertise> tempAdList = getAdversListFromJSONArray(jArray);
				ArrayList<Fetchable> dataList = new ArrayList<Fetchable>();
				for (Advertise adver : tempAdList) {
					dataList.add(adver);
				}
				return dataList;
			}
		};
		// From API 11 on, tasks run serially by default, so the thread pool is chosen to keep this
		// task from queueing behind others.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)

			fetchSubjectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else

			fetchSubjectTask.execute();

	}

	private ArrayList<Advertise> getAdversListFromJSONArray(JSONArray jArray) {
		ArrayList<Advertise> adList = new ArrayList<Advertise>();
		Log.e("ListFromJSONArray", "ListFromJSONArray" + jArray);
		// An entry that fails to parse is skipped, so the returned list can be shorter than the
		// array.
		for (int i = 0; i < jArray.length(); i++) {
			try {
				adList.add(Advertise.fromJSON((JSONObject) jArray.get(i)));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return adList;
	}

	private void updateAdversListViewAfterFetching(ArrayList<Advertise> result) {
		Log.e("AdversListViewAfter", "AdversListViewAfter" + result);
		// A null result leaves the previous advertisements in place. Otherwise the static list is
		// replaced with the new items in their original order.
		if (result != null) {
			advertises.clear();
			for (Advertise ad : result) {
				advertises.add(ad);
			}
		}
	}
}
