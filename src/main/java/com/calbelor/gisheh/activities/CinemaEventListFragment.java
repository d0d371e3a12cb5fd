/*
 * Shows a pageable, pull-to-refresh list of events for one subject, with a button to the subject's
 * news; tapping an event opens its details. The subject, the event list and a single fragment
 * instance are all static, so getInstance reuses one fragment that shares one list. fetchEvents
 * first shows any stored result from BusinessLayer, then runs a FetchDataTask if the cache has
 * expired. Both paths pass results to updateEventListViewAfterFetching, which appends to or
 * replaces the list and advances offset. Scrolling to the end requests the next page while
 * pagingCanBeContinued is true.
 */
package com.calbelor.gisheh.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.EventAdapter;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.PullToRefreshListView;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CinemaEventListFragment extends Fragment {



	/**
	 * Static, so it outlives any single view. getInstance overwrites it on every call.
	 */
	private static Subject subject;
	private TextView newsTitle;

	private PullToRefreshListView listview;
	private static ArrayList<Event> events = new ArrayList<Event>();
	private EventAdapter mAdapter;

	private RelativeLayout loadingContainer;
	private TextView loadingText;

	private FetchDataTask fetchEventsTask;

	private BusinessLayer bl;

	private static CinemaEventListFragment instance = null;

	private View footerView;

	/**
	 * Page size requested from BusinessLayer; any page smaller than this ends paging.
	 */
	private final int count = 100;
	private int offset = 0;

	// for paging
	private boolean pagingCanBeContinued = true;

	/**
	 * Creates the fragment on the first call and returns that same cached instance afterwards.
	 * Each call replaces the static subject, even for a fragment already on screen.
	 */
	public static CinemaEventListFragment getInstance(Subject comingArg) {
		subject = comingArg;
		CinemaEventListFragment instance;
		if (CinemaEventListFragment.instance != null) {
			instance = CinemaEventListFragment.instance;
		} else {
			instance = new CinemaEventListFragment();
			CinemaEventListFragment.instance = instance;
		}

		return instance;
	}

	public CinemaEventListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.activity_event_list,
				container, false);
		// Resets offset and the paging flag on each view creation, because the fragment instance
		// is reused.
		initializePagingState();
		loadingContainer = (RelativeLayout) mainView.findViewById(R.id.loading_container);
		loadingText = (TextView) mainView.findViewById(R.id.loading_events_text);
		listview = (PullToRefreshListView) mainView.findViewById(R.id.events_list);
		mAdapter = new EventAdapter(getActivity(), events);
		newsTitle = (TextView) mainView.findViewById(R.id.news_view);

		listview.setAdapter(mAdapter);
		newsTitle.setText(getString(R.string.news_view)
				.replace("event", "سینما"));

		RelativeLayout newsButton = (RelativeLayout) mainView
				.findViewById(R.id.news_button);
		newsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), NewsListActivity.class);
				intent.putExtra("subjectId", subject.getId());
				startActivity(intent);
			}
		});

		listview.setAdapter(mAdapter);
		footerView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listfooter, null, false);
		listview.addFooterView(footerView, null, false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						EventDetailActivity.class);
				// Attaches the current static subject to the tapped event before passing it as an
				// extra to EventDetailActivity.
				Event targetEvent = events.get(position);
				targetEvent.setSubject(subject);

				intent.putExtra("target event", targetEvent);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}

		});

		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				try {
					// A pull-to-refresh restarts from offset 0, empties the shown list and fetches
					// the first page again.
					initializePagingState();
					events.clear();
					mAdapter.notifyDataSetChanged();
					fetchEvents();
					SubjectItemsListActivity.eventsStarted = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			private int preLast;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// A lastItem equal to totalItemCount means the end of the list, including the
				// footer, is on screen. For example, first 10, visible 5 and total 15 triggers a
				// fetch.
				final int lastItem = firstVisibleItem + visibleItemCount;

				if (lastItem >= 4 && lastItem == totalItemCount) {
					if (preLast != lastItem) // to avoid multiple calls for last
												// item
					{
						if (pagingCanBeContinued) {
							// Cleared before fetching and set back to true only when a result
							// reaches updateEventListViewAfterFetching, so no further page is
							// requested while one is pending.
							pagingCanBeContinued = false;
							try {
								fetchEvents();
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}

						// Recorded even when paging has stopped, so the same end position cannot
						// trigger a request twice.
						preLast = lastItem;
					}

				}
			}
		});

		registerForContextMenu(listview);

		
		SubjectItemsListActivity.eventsStarted = false;
		// With a subject, the list is emptied and refetched; without one, relocateView shows
		// either the current list or the empty message.
		if (subject != null && (!SubjectItemsListActivity.eventsStarted)) {
			try {
				events.clear();
				mAdapter.notifyDataSetChanged();
				fetchEvents();
				SubjectItemsListActivity.eventsStarted = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			relocateView();
		}
			
		return mainView;
	}

	public void fetchEvents() throws ParseException {
		// Requests the page at offset with count items. getCurrentPreInvokeObjects returns the
		// stored data available before any background fetch.
		bl = new BusinessLayer(getActivity(),
				BusinessLayer.GET_CURRENT_EVENTS, offset, count,
				subject.getId());
		Log.e("getIdgetIdgetId", String.valueOf(subject.getId()));
		JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
		Log.e("currentResult", currentResult.toString());
		// Stored data replaces the list (clearList true), which resets offset to 0 before
		// updatePagingState adds the page size.
		if (bl.recordExists()) {
			if (currentResult.isNull(count)) {

			}
			updateEventListViewAfterFetching(
					getEventListFromJSONArray(currentResult), true);
		}

		// The background fetch runs only when the cache has expired. From Honeycomb on it uses the
		// thread-pool executor, so it can run in parallel with other AsyncTasks; older versions
		// use plain execute.
		if (bl.cacheExpired()) {
			Log.w("FetchEvents", "firing an event test");
			fetchEventsTask = new FetchDataTask(bl) {

				@Override
				public void updateViewAfterFetching(ArrayList<Fetchable> results) {
					ArrayList<Event> tempEventList = new ArrayList<Event>();
					// A null or empty result becomes an empty list, which the update method treats
					// as end of data or, at offset 0, as an empty list.
					if (results != null && results.size() > 0) {
						for (Fetchable fetchable : results) {
							tempEventList.add((Event) fetchable);
						}

					}

					// Whether the fetched page replaces or appends to the list depends on whether
					// the business layer now reports a stored record.
					updateEventListViewAfterFetching(tempEventList, bl.recordExists());

				}

				@Override
				public ArrayList<Fetchable> getDataListFromJsonArray(
						JSONArray jArray) {
					ArrayList<Event> tempEventList = getEventListFromJSONArray(jArray);
					ArrayList<Fetchable> dataList = new ArrayList<Fetchable>();
					for (Event event : tempEventList) {
						dataList.add(event);
					}
					return dataList;
				}
			};

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				fetchEventsTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			else
				fetchEventsTask.execute();
		}
	}

	/**
	 * Entries that fail the cast or Event.fromJSON are skipped after printing a stack trace, so
	 * the returned list can be shorter than the array.
	 */
	private ArrayList<Event> getEventListFromJSONArray(final JSONArray jArray) {
		ArrayList<Event> eventList = new ArrayList<Event>();

		for (int i = 0; i < jArray.length(); i++) {
			try {

				eventList.add((Event.fromJSON((JSONObject) jArray.get(i))));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return eventList;

	}

	/**
	 * Re-enables paging first. A non-empty result hides the loading area and appends to or
	 * replaces events; an empty result at offset 0 shows the empty message with the subject's
	 * entity name. Paging state then advances by the result size and the refresh indicator stops.
	 */
	private void updateEventListViewAfterFetching(ArrayList<Event> result, boolean clearList) {

		pagingCanBeContinued = true;
		if (result != null && result.size() > 0) {
			Log.w("EventListActivity",
					"updateEventListViewAfterFetching input is not null.");
			loadingContainer.setVisibility(View.GONE);
			if (clearList) {
				events.clear();
				offset = 0;
			}
			events.addAll(result);
			mAdapter.notifyDataSetChanged();
			Log.w("EventListActivity",
					"updateEventListViewAfterFetching: event list updated.");

		} else if (result != null && result.size() == 0 && offset == 0) {
			loadingContainer.setVisibility(View.VISIBLE);
			loadingText.setText(getString(R.string.list_empty_text).replace(
					"entity_name", subject.getEntityName()));
			loadingText.setTextColor(Color.WHITE);
			loadingText.setTypeface(TiwallUIManager.customFont);
		}
		updatePagingState(result.size());

		listview.onRefreshComplete();
	}

	/**
	 * Used when no fetch is made. It hides the loading area if events already holds items;
	 * otherwise it shows the empty message and ends paging.
	 */
	private void relocateView() {
		if (events.size() > 0) {
			loadingContainer.setVisibility(View.GONE);

		} else {
			loadingContainer.setVisibility(View.VISIBLE);
			loadingText.setText(getString(R.string.list_empty_text));
			loadingText.setTypeface(TiwallUIManager.customFont);
			updatePagingState(0);
		}

		listview.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling with interrupt stops the pending task, and AsyncTask then skips its
		// post-execute callback, so no result reaches the views of a destroyed fragment.
		if (fetchEventsTask != null)
			fetchEventsTask.cancel(true);
	}

	/**
	 * Advances offset by the page size, and a short page means there is no more data. For example,
	 * with count 100, a page of 37 fetched at offset 100 leaves offset at 137, stops paging and
	 * removes the footer.
	 */
	private void updatePagingState(int lastFetchedItemsCount) {
		offset += lastFetchedItemsCount;
		if (lastFetchedItemsCount < count) {
			pagingCanBeContinued = false;
			listview.removeFooterView(footerView);
		}
	}

	private void initializePagingState() {
		offset = 0;
		pagingCanBeContinued = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.d("frag", "Cin");

		}
	}

	
}
