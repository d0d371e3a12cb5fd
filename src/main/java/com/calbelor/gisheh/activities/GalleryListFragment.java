/*
 * Shows the photo reports for a subject as one unpaged list, requested as the first 20 from offset
 * 0, with a progress bar until they arrive. onCreateView builds the list and calls
 * fetchPhotoReports only while no reports are held. fetchPhotoReports shows any cached records
 * from BusinessLayer and, when the cache has expired, runs a FetchDataTask that routes the parsed
 * reports through updatePhotoReportsListViewAfterFetching. getInstance keeps a single fragment, so
 * its report list survives view rebuilds, and a later view only redraws it through relocateView.
 */
package com.calbelor.gisheh.activities;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.ListGalleryAdapter;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.data.PhotoReport;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.utilities.TiwallUIManager;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryListFragment extends Fragment {
	
	/**
	 * Static and replaced on every getInstance call; fetchPhotoReports reads its id.
	 */
	private static Subject subject;
	private FetchDataTask fetchPhotoReportsTask;
	private ListView event_list_gallery;
	/**
	 * Owned by the single shared instance and handed to the adapter; an empty list at view
	 * creation is what starts a fetch.
	 */
	private ArrayList<PhotoReport> pReports = new ArrayList<PhotoReport>();
	private ListGalleryAdapter listGalleryAdapter;
	private BusinessLayer bl;
	private RelativeLayout loadingContainer;
	private TextView loadingText;
	private Event event;
	private static GalleryListFragment instance = null;
	private View loadingProgressbar;
	
	/**
	 * Updates the static subject each call but builds the fragment once; later calls return that
	 * same object along with whatever reports it already holds.
	 */
	public static GalleryListFragment getInstance(Subject comingArgs){
		subject = comingArgs;
		if (instance != null)
			return instance;
		instance = new GalleryListFragment();
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_event_gallery, container, false);
		loadingContainer = (RelativeLayout) mainView.findViewById(R.id.loading_container);
		loadingProgressbar = mainView.findViewById(R.id.event_list_progressbar);
		loadingText = (TextView) mainView.findViewById(R.id.loading_events_text);
    	loadingText.setText(getString(R.string.photo_report_list_loading_text));
    	loadingText.setTypeface(TiwallUIManager.customFont);
    	event_list_gallery = (ListView) mainView.findViewById(R.id.event_list_gallery);
    	listGalleryAdapter = new ListGalleryAdapter(getActivity(), pReports);
    	event_list_gallery.setAdapter(listGalleryAdapter);
		// A fetch starts only when no reports are held yet. The progress bar is shown first;
		// updatePhotoReportsListViewAfterFetching later hides the loading container when reports
		// arrive, or the progress bar when none do.
		if(pReports != null &&  pReports.size() == 0){
			pReports.clear();
			listGalleryAdapter.notifyDataSetChanged();
			try {
				// Refresh
				pReports.clear();
				listGalleryAdapter.notifyDataSetChanged();
				loadingProgressbar.setVisibility(View.VISIBLE);
				//jason ersal request baraye photo report ha
				fetchPhotoReports();
				SubjectItemsListActivity.photosStarted = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
    		relocateView();
    	}
		return mainView;
	}
	
	/**
	 * Fetch photo reports for the current subject.
	 * 
	 * @throws ParseException
	 */
	private void fetchPhotoReports() throws ParseException{
		// Always requests the first 20 reports from offset 0; this list has no paging.
		bl = new BusinessLayer(getActivity(), BusinessLayer.GET_PHOTO_SUBJECT_REPORTS, 0, 20, subject.getId());
		// Cached reports are shown at once; if the cache has also expired, the network result
		// below replaces them.
		if (bl.recordExists()) {
			JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
			updatePhotoReportsListViewAfterFetching(getPhotoReportsListFromJSONArray(currentResult));
			Log.e("photoreport", "photoReport:" + currentResult);
		}
		if (bl.cacheExpired()) {
			Log.w("FetchEvents", "firing an event test");
			// Cache has expired so fetch fresh data async
			fetchPhotoReportsTask = new FetchDataTask(bl) {
				@Override
				public void updateViewAfterFetching(ArrayList<Fetchable> result) {
					ArrayList<PhotoReport> tempEventList = new ArrayList<PhotoReport>();
					if (result != null && result.size() > 0) {
						for (Fetchable fetchable : result) {
							tempEventList.add((PhotoReport) fetchable);
						}
					}
					// A null or empty task result reaches the update as an empty list, which takes
					// the empty-message branch.
					updatePhotoReportsListViewAfterFetching(tempEventList);
				}
				
				@Override
				public ArrayList<Fetchable> getDataListFromJsonArray(JSONArray jArray) {
					ArrayList<PhotoReport> tempEventList = getPhotoReportsListFromJSONArray(jArray);
					ArrayList<Fetchable> dataList = new ArrayList<Fetchable>();
					for (PhotoReport pReport : tempEventList) {
						dataList.add(pReport);
					}
					return dataList;
				}
			};
			// From Honeycomb on, THREAD_POOL_EXECUTOR lets this task run alongside other
			// AsyncTasks instead of waiting on the serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				fetchPhotoReportsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				fetchPhotoReportsTask.execute();
			}
		}
	}
	
	/**
	 * Get photo reports list from json array.
	 * 
	 * @param jArray
	 * @return ArrayList
	 */
	private ArrayList<PhotoReport> getPhotoReportsListFromJSONArray(JSONArray jArray) {
		ArrayList<PhotoReport> reportsList = new ArrayList<PhotoReport>();
		for (int i = 0; i < jArray.length(); i++) {
			try {
				// A failing or non-object entry is logged and skipped, so fewer reports than array
				// entries can come back.
				reportsList.add(PhotoReport.fromJSON((JSONObject) jArray.get(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return reportsList;
	}
	
	/**
	 * Update photo reports list view.
	 * 
	 * @param result
	 */
	private void updatePhotoReportsListViewAfterFetching(ArrayList<PhotoReport> result) {
		// Non-empty results replace the whole list, so a network result overwrites cached reports.
		// An empty result swaps the progress bar for the empty message; if cached reports already
		// hid the container, they stay on screen.
		if (result != null && result.size() > 0) {
			loadingContainer.setVisibility(View.GONE);
			pReports.clear();
			pReports.addAll(result);
			listGalleryAdapter.notifyDataSetChanged();
			loadingContainer.setVisibility(View.GONE);
			Log.w("EventListActivity", "updateEventListViewAfterFetching: event list updated.");
		} else if (result != null && result.size() == 0) {
			loadingProgressbar.setVisibility(View.GONE);
			loadingText.setText(getString(R.string.list_empty_text));
			loadingText.setTypeface(TiwallUIManager.customFont);
		}
	}
	/**
	 * Relocate and position view components
	 * 
	 */
	private void relocateView() {
		// Redraws from the held list: with reports the loading area is hidden, and with none the
		// empty message replaces the progress bar.
		if (pReports.size() > 0) {
    		loadingContainer.setVisibility(View.GONE);
    	}
		else if(pReports != null &&  pReports.size() == 0){
    		loadingText.setText(getString(R.string.list_empty_text));
    		loadingText.setTypeface(TiwallUIManager.customFont);
    		loadingProgressbar.setVisibility(View.GONE);
    	}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the photo report task if one was started; cancel(true) allows its running thread
		// to be interrupted.
		if (fetchPhotoReportsTask!=null) {
			fetchPhotoReportsTask.cancel(true);
		}
	}
	

}
