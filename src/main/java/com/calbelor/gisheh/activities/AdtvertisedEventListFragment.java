/*
 * Shows a list of featured events held in a static list shared by all instances and refilled from
 * BusinessLayer.GET_FEATURED data. onCreateView clears the list and calls fetchAdvers, which first
 * shows any record bl already holds, then starts a FetchDataTask whose result replaces the list
 * again through updateAdversListViewAfterFetching. Tapping an item calls fetchEvent, which loads
 * that one event with a RetrieveData task and starts EventDetailActivity with it as an extra.
 * Paging state (offset and pagingCanBeContinued) gates the fetches started by scrolling.
 */
package com.calbelor.gisheh.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.AdvertisementAdapter;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.database.RetrieveData;
import com.calbelor.gisheh.utilities.TiwallUIManager;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdtvertisedEventListFragment extends Fragment {

	/**
	 * Page size; a fetch returning fewer items than this stops paging
	 */
	private final int count = 100;

	/**
	 * Running total of fetched items, advanced by updatePagingState and reset to 0 by
	 * initializePagingState.
	 */
	private int offset = 0;
	private ListView listview;
	private RelativeLayout newsButton, loadingContainer;
	private TextView newsTitle, loadingText;
	private BusinessLayer bl;
	/**
	 * Assigned only in getInstance and never cleared, so the first load in onCreateView is skipped
	 * until getInstance has run at least once.
	 */
	private static Subject subject;
	private AdvertisementAdapter mAdapter;
	/**
	 * Static, so every instance and its adapter share one list; each onCreateView and each fetch
	 * result clears it before refilling it.
	 */
	private static ArrayList<Event> events = new ArrayList<Event>();
	private FetchDataTask fetchEventsTask;
	private RetrieveData retrieveData;
	/**
	 * Cleared before each fetch started by scrolling and by updatePagingState when a page comes
	 * back short; only initializePagingState sets it true again.
	 */
	private boolean pagingCanBeContinued = true;
	private static AdtvertisedEventListFragment instance = null;
	private View footerView;
	private Event event;
	private FetchDataTask fetchSubjectTask;

	/**
	 * Each call replaces the shared subject with a fresh value and returns a new fragment rather
	 * than a reused one.
	 */
	public static AdtvertisedEventListFragment getInstance() {
		subject = new Subject(1, 1, "Ads", "Ads", "Ads", "");
		return new AdtvertisedEventListFragment();
	}

	/**
	 * Any element that fails to parse is skipped, so the result can be shorter than the array: a
	 * 5-element array with one bad entry gives 4 events.
	 */
	private ArrayList<Event> getEventListFromJSONArray(JSONArray jArray) {
		ArrayList<Event> eventList = new ArrayList<Event>();
		for (int i = 0; i < jArray.length(); i++) {
			try {
				eventList.add(Event.fromJSON((JSONObject) jArray.get(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return eventList;
	}

	/**
	 * An empty shared list shows the empty-list message and calls updatePagingState(0); 0 is below
	 * count, so paging stops while offset stays the same.
	 */
	private void relocateView() {
		if (events.size() > 0) {
			loadingContainer.setVisibility(View.GONE);
		} else {
			Log.e("relocate000", "relocate000");
			loadingContainer.setVisibility(View.VISIBLE);
			loadingText.setText(getString(R.string.list_empty_text));
			loadingText.setTypeface(TiwallUIManager.customFont);
			updatePagingState(0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fetchEventsTask != null)
			fetchEventsTask.cancel(true);
		// a lookup still running would open the detail screen from a detached fragment
		if (retrieveData != null)
			retrieveData.cancel(true);
	}

	/**
	 * Example with count 100: a fetch of 100 items moves offset from 0 to 100 and keeps paging on;
	 * a following fetch of 37 moves it to 137 and stops paging.
	 */
	private void updatePagingState(int lastFetchedItemsCount) {
		offset += lastFetchedItemsCount;
		if (lastFetchedItemsCount < count)
			pagingCanBeContinued = false;
	}

	private void initializePagingState() {
		offset = 0;
		pagingCanBeContinued = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.d("frag", "Ads");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		// Initializing views
		View mainView = inflater.inflate(R.layout.activity_advertise_list, container, false);
		// Runs before any fetch so that a recreated view starts paging from offset 0 with paging
		// allowed.
		initializePagingState();
		loadingContainer = (RelativeLayout) mainView.findViewById(R.id.loading_container);
		loadingText = (TextView) mainView.findViewById(R.id.loading_events_text);
		listview = (ListView) mainView.findViewById(R.id.events_list);
		newsButton = (RelativeLayout) mainView.findViewById(R.id.news_button);

		// The adapter wraps the shared list directly, so the list view is updated by changing
		// events and then calling notifyDataSetChanged.
		mAdapter = new AdvertisementAdapter(getActivity(), events);
		listview.setAdapter(mAdapter);
		newsButton.setVisibility(View.GONE);

		// Set OnItemClickListener on the ListView
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), EventDetailActivity.class);
				try {
					Log.e("advertId", "advertId:" + String.valueOf(events.get(position).getId()));
					// fetchEvent looks the event up in the background and opens the detail
					// screen with intent once it has arrived.
					fetchEvent(events.get(position).getId(), intent);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

		// Set OnScrollListener on the ListView
		listview.setOnScrollListener(new OnScrollListener() {
			private int preLast;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// lastItem is one past the last visible row: with 6 rows shown from position 14
				// out of 20, lastItem is 20, equal to totalItemCount, so the end has been reached.
				// Lists of fewer than four items never start a fetch here.
				final int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem >= 4) {
					if (lastItem == totalItemCount) {
						// preLast holds the end position already handled, so repeated onScroll
						// calls at the same bottom fetch at most once until the total changes.
						if (preLast != lastItem) { // to avoid multiple calls
													// for last item
							if (pagingCanBeContinued == true) {
								pagingCanBeContinued = false;
								try {
									fetchAdvers();
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							preLast = lastItem;
						}
					}
				}
			}
		});
		
		registerForContextMenu(listview);

		// The static flag is reset just before the check, so the condition depends only on subject
		// and the block runs on every onCreateView once subject is set.
		SubjectItemsListActivity.eventsStarted = false;
		if (subject != null && !SubjectItemsListActivity.eventsStarted) {
			try {
				// Clears the shared list and refreshes the adapter before fetching, so rows from
				// an earlier view are not shown while the new data loads.
				events.clear();
				mAdapter.notifyDataSetChanged();
				fetchAdvers();
				SubjectItemsListActivity.eventsStarted = true;
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			

		}


		return mainView;
	}

	public void fetchAdvers() throws ParseException {
		
		// A new BusinessLayer is built on each call with the same arguments; offset is not part of
		// this request.
		bl = new BusinessLayer(getActivity(), BusinessLayer.GET_FEATURED, 0, 20);

		// If bl reports a record, its stored JSON array is shown at once on the calling thread,
		// before the background task starts.
		if (bl.recordExists()) {
			JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();

			Log.e("jsonnnn", "jsonnnn" + currentResult.toString());
			updateAdversListViewAfterFetching(getAdversListFromJSONArray(currentResult));

		}
		// The anonymous task supplies both parsing (getDataListFromJsonArray) and display
		// (updateViewAfterFetching), converting Event to Fetchable and back.
		fetchSubjectTask = new FetchDataTask(bl) {
			@Override
			public void updateViewAfterFetching(ArrayList<Fetchable> result) {
				
				if (result != null) {
					ArrayList<Event> tempAdList = new ArrayList<Event>();
					for (Fetchable fetchable : result)
						tempAdList.add((Event) fetchable);

					updateAdversListViewAfterFetching(tempAdList);
				}
			}

			@Override
			public ArrayList<Fetchable> getDataListFromJsonArray(JSONArray jArray) {
				Log.e("getDataList", "getDataListFromJsonArray: " + jArray.toString());
				ArrayList<Event> tempAdList = getAdversListFromJSONArray(jArray);
				ArrayList<Fetchable> dataList = new ArrayList<Fetchable>();
				for (Event adver : tempAdList)
					dataList.add(adver);
				return dataList;
			}
		};
		// From API 11, plain execute runs tasks one at a time on a shared serial executor, so the
		// thread pool lets this fetch run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			fetchSubjectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		else
			fetchSubjectTask.execute();
		

	}

	/**
	 * The list is replaced, not extended: it is cleared first, so each fetch shows only its own
	 * result. A null result leaves the list as it was, and an empty one clears it without touching
	 * the loading container.
	 */
	private void updateAdversListViewAfterFetching(ArrayList<Event> result) {
		
		Log.e("AdversListViewAfter", "AdversListViewAfter" + result);
		if (result != null) {
			events.clear();
			mAdapter.notifyDataSetChanged();

			for (Event ad : result) {
				events.add(ad);
				mAdapter.notifyDataSetChanged();
				loadingContainer.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * A null array calls relocateView, which decides from the shared list rather than from this
	 * result, and then yields an empty list; elements that fail JSON parsing are skipped.
	 */
	private ArrayList<Event> getAdversListFromJSONArray(JSONArray jArray) {
		ArrayList<Event> adList = new ArrayList<Event>();

		if (jArray != null)
			for (int i = 0; i < jArray.length(); i++) {
				try {
					Event ad = Event.fromJSON((JSONObject) jArray.get(i));
					adList.add(ad);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		

		else {
			relocateView();

		}
		Log.e("ListFromJSONArray", "ListFromJSONArray" + adList);

		return adList;
	}

	/**
	 * Fetches the event in the background, then opens it with intent. If the lookup fails or finds
	 * nothing, an empty Event is passed on to the detail screen.
	 */
	public void fetchEvent(int eventId, final Intent intent) throws ParseException {

		// A local BusinessLayer is used here; only the task is kept in a field so that onDestroy
		// can cancel it.
		BusinessLayer bl = new BusinessLayer(getActivity(), BusinessLayer.GET_EVENT, 0, 1, eventId);
		retrieveData = new RetrieveData(bl) {
			@Override
			protected void onPostExecute(JSONArray currentResult) {
				// Starts from an empty Event, so the detail screen opens even when the result is
				// null, empty or unparsable; a null currentResult throws inside the try and is
				// caught. Only the first element is used.
				Event singleEvent = new Event();
				try {
					Log.e("currentResult", "current Result:" + currentResult.toString());

					if (currentResult.length() != 0)
						singleEvent = Event.fromJSON((JSONObject) currentResult.get(0));

				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("singleEvent", "singleEvent: " + singleEvent.toString());
				// The receiving screen has to read this exact key, space included.
				intent.putExtra("target event", singleEvent);
				startActivity(intent);
			}
		};
		// execute uses the default executor, unlike fetchAdvers, so from API 11 this lookup waits
		// behind any other AsyncTask run the same way.
		retrieveData.execute();
	}

}
