/*
 * Lists the photo reports of one event: onCreateView reads the event from the arguments, binds an
 * adapter to pReports and starts fetchPhotoReports. That method shows any cached result from
 * BusinessLayer at once and, if the cache has expired, runs a FetchDataTask whose parsed results
 * go through the same update method. The update either replaces the list contents and hides the
 * loading view or shows the empty-list text in it. onDestroy cancels a fetch that may still be
 * running.
 */
package com.calbelor.gisheh.activities;

import android.support.v4.app.Fragment;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.EventGalleryAdapter;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.data.PhotoReport;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.utilities.TiwallUIManager;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventItemGalleryFragment extends Fragment{
	
	
	private ListView event_list_gallery;
	private Event event;
	private BusinessLayer bl;

	// adapter
	private EventGalleryAdapter eventGalleryAdapter;
	/**
	 * Handed to EventGalleryAdapter when it is built; the code clears and refills this same list
	 * and then calls notifyDataSetChanged, never assigning a new one.
	 */
	private ArrayList<PhotoReport> pReports = new ArrayList<PhotoReport>();

	// loading views
	private View loadingProgressbar;
	private TextView loadingText;
	private RelativeLayout loadingContainer;

	// async task
	private FetchDataTask fetchPhotoReportsTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.fragment_event_gallery,
				container, false);

		event = (Event)getArguments().getSerializable("target event");
		Log.e("ideventGallery", "ideventGallery" + String.valueOf(event.getId()));

		loadingContainer = (RelativeLayout) mainView.findViewById(R.id.loading_container);
		loadingProgressbar = mainView.findViewById(R.id.event_list_progressbar);
		loadingText = (TextView) mainView
				.findViewById(R.id.loading_events_text);
		loadingText.setText(getString(R.string.photo_report_list_loading_text));
		loadingText.setTypeface(TiwallUIManager.customFont);

		event_list_gallery = (ListView)mainView.findViewById(R.id.event_list_gallery);
		eventGalleryAdapter = new EventGalleryAdapter(getActivity(), pReports);
		event_list_gallery.setAdapter(eventGalleryAdapter);
		pReports.clear();
		eventGalleryAdapter.notifyDataSetChanged();
		
		try {
			pReports.clear();
			eventGalleryAdapter.notifyDataSetChanged();
			// show the progress bar
			loadingProgressbar.setVisibility(View.VISIBLE);

			fetchPhotoReports();
			// Set only when fetchPhotoReports returns without throwing; any exception skips this
			// line and is just printed.
			EventDetailActivity.photosStarted = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mainView;
	}
	
private void fetchPhotoReports() throws ParseException {
		
		// The cache check and the web fetch both go through this one BusinessLayer, which is also
		// kept in bl.
		bl = new BusinessLayer(getActivity(), BusinessLayer.GET_PHOTO_REPORTS, 0, 20, event.getId());
		Log.e("ideventGallery", "ideventGallery" + String.valueOf(event.getId()));

		// load data from cache layer
		if (bl.recordExists()) {
			// Cached reports are shown right away; if the cache has also expired, the task's
			// result replaces them later, so older data can appear first.
			final JSONArray currentResult = (JSONArray) bl
					.getCurrentPreInvokeObjects();

			updatePhotoReportsListViewAfterFetching(getPhotoReportsListFromJSONArray(currentResult));
		}

		// fetch data from web service if cache has expired
		if (bl.cacheExpired()) {
			Log.w("FetchEvents", "firing an event test");
			// fire the async task
			fetchPhotoReportsTask = new FetchDataTask(bl) {

				// Casts each Fetchable back to PhotoReport; a null or empty result passes an empty
				// list, which shows the empty-list text.
				@Override
				public void updateViewAfterFetching(
						ArrayList<Fetchable> result) {

					ArrayList<PhotoReport> tempEventList = new ArrayList<PhotoReport>();

					if (result != null && result.size() > 0) {
						for (Fetchable tempEvent : result) {
							tempEventList.add((PhotoReport) tempEvent);
						}

					}

					updatePhotoReportsListViewAfterFetching(tempEventList);
				}
				// Uses the same JSON parsing as the cache path and widens the list to Fetchable
				// for the task.
				@Override
				public ArrayList<Fetchable> getDataListFromJsonArray(
						JSONArray jArray) {
					final ArrayList<PhotoReport> tempEventList = getPhotoReportsListFromJSONArray(jArray);
					final ArrayList<Fetchable> dataList = new ArrayList<Fetchable>();
					for (PhotoReport pReport : tempEventList)
						dataList.add(pReport);

					return dataList;
				}

			};
			// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor,
			// so the thread pool lets this fetch run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				fetchPhotoReportsTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			else
				fetchPhotoReportsTask.execute(new Void[] {});

		}
	}
private ArrayList<PhotoReport> getPhotoReportsListFromJSONArray(JSONArray jArray) {

	final ArrayList<PhotoReport> reportsList = new ArrayList<PhotoReport>();

	// A row that fails to parse is printed and skipped, so the result can be shorter than the
	// array, e.g. five rows with one bad one give four reports.
	for (int i = 0; i < jArray.length(); i++) {
		try {
			PhotoReport pReport = PhotoReport.fromJSON((JSONObject) jArray.get(i));
			reportsList.add(pReport);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	return reportsList;
}


private void updatePhotoReportsListViewAfterFetching(
		ArrayList<PhotoReport> result) {

	// A null or empty result leaves pReports as it was and keeps the loading container visible,
	// swapping the spinner for the empty-list text.
	if (result != null && result.size() > 0) {
		// hide the loading view
		loadingContainer.setVisibility(View.GONE);

		// update the events listview
		pReports.clear();

		pReports.addAll(result);
		eventGalleryAdapter.notifyDataSetChanged();

		// hide the loading view
		loadingContainer.setVisibility(View.GONE);
		
		Log.w("EventListActivity",
				"updateEventListViewAfterFetching: event list updated.");
	} else {
		loadingProgressbar.setVisibility(View.GONE);
		loadingText.setText(getString(R.string.list_empty_text));
		loadingText.setTypeface(TiwallUIManager.customFont);

		
	}
}

/**
 * Sets the loading views from the current size of pReports alone: any reports hide the container,
 * none show the empty-list text with no spinner.
 */
private void relocateView() {
	if (pReports.size() > 0) {

		loadingContainer.setVisibility(View.GONE);

	} else {

		loadingText.setText(getString(R.string.list_empty_text));
		loadingText.setTypeface(TiwallUIManager.customFont);
		loadingProgressbar.setVisibility(View.GONE);
	}
}
@Override
public void onDestroy() {
	super.onDestroy();
	// The task exists only when the cache had expired, hence the null check; cancel(true) may also
	// interrupt its background thread.
	if (fetchPhotoReportsTask != null)
		fetchPhotoReportsTask.cancel(true);
}
}
