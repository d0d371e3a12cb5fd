/*
 * Shows a paged, pull-to-refresh list of events for one subject and opens an event's detail screen
 * when a row is tapped. onCreateView wires the list, its footer and listeners. It then either
 * starts the first fetch or, when SubjectItemsListActivity.eventsStarted is already set, only
 * redraws what the static events list holds. fetchEvents shows any cached page from BusinessLayer
 * at once and, if that cache has expired, runs a FetchDataTask whose result goes through the same
 * updateEventListViewAfterFetching path. That method and updatePagingState keep offset and
 * pagingCanBeContinued in step: each page moves offset by its size, and a page shorter than count
 * ends paging and drops the footer.
 */
package com.calbelor.gisheh.activities;

import android.content.Context;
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
import com.calbelor.gisheh.views.PullToRefreshListView;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventListFragment extends Fragment {
	/**
	 * Static and set by getInstance, so every instance of this fragment sees the subject from the
	 * latest getInstance call; fetchEvents calls subject.getId(), so it must be set before any
	 * fetch.
	 */
	private static Subject subject;
	private PullToRefreshListView listview;
	private EventAdapter mAdapter;
	private BusinessLayer bl;
	private FetchDataTask fetchEventsTask;
	/**
	 * Static, so loaded events outlive view rebuilds and new fragment instances; the adapter is
	 * built over this same list object, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private static ArrayList<Event> events = new ArrayList<Event>();
	private RelativeLayout loadingContainer;
	private TextView loadingText;
	
	/**
	 * Page size requested from BusinessLayer; a page with fewer items than this is treated as the
	 * last one.
	 */
	private final int count = 100;
	/**
	 * Start position of the next page to request; it grows by each page's size in
	 * updatePagingState and goes back to 0 on refresh or when a page replaces the whole list.
	 */
	private int offset = 0;
	
	/**
	 * Prevents overlapping page loads: the scroll listener clears it before fetching, and
	 * updateEventListViewAfterFetching sets it again unless updatePagingState then finds a short
	 * page.
	 */
	private boolean pagingCanBeContinued = true;
	private View footerView;
	private static EventListFragment instance = null;
	/**
	 * Stores the subject in the static field before building a fresh fragment, so the new instance
	 * and any existing ones read the same subject.
	 */
	public static EventListFragment getInstance(Subject comingArgs){
		subject = comingArgs;
		return new EventListFragment();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View mainView = inflater.inflate(R.layout.activity_event_list, container, false);
		// Initialie paging state variables
		initializePagingState();
		
		loadingContainer = (RelativeLayout) mainView.findViewById(R.id.loading_container);
		loadingText = (TextView) mainView.findViewById(R.id.loading_events_text);
    	listview = (PullToRefreshListView) mainView.findViewById(R.id.events_list);
    	// The adapter shares the static events list, so events loaded by an earlier instance show
    	// up immediately.
    	mAdapter = new EventAdapter(getActivity(), events);
    	listview.setAdapter(mAdapter);
    	// add loading view to listview at the bottom
    	LayoutInflater inflaterListFooter = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	footerView = inflaterListFooter.inflate(R.layout.listfooter, null, false);
    	// Added with isSelectable false so the loading footer cannot be picked; it stays until
    	// updatePagingState removes it after a short page.
    	listview.addFooterView(footerView, null, false);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        		// The tapped event gets the current subject attached before it is passed as the
        		// "target event" extra to EventDetailActivity.
        		Intent intent = new Intent(getActivity(), EventDetailActivity.class);
            	Event targetEvent = events.get(position);
				targetEvent.setSubject(subject);
            	intent.putExtra("target event", targetEvent);
            	startActivity(intent);
            	getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        	};
        });
        
        listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			public void onRefresh() {
					// Resets paging and empties the list so the fetch starts again at offset 0;
					// any exception, including one from a null subject, is only logged.
					try {
						// initialize paging state variable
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
        
        // Assign onScrollListener for paging
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

	        // Value of lastItem that last triggered a load; a repeated scroll event at the same
	        // bottom position does not fetch again.
	        private int preLast;
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	        }

	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	                // Example: firstVisibleItem 95 and visibleItemCount 6 give lastItem 101; with
	                // totalItemCount 101 the bottom is reached, and the next page is requested if
	                // paging is allowed. The counts include any header and footer rows.
	                final int lastItem = firstVisibleItem + visibleItemCount;
	                // Fewer than 4 rows reaching the bottom skips the check, so a nearly empty
	                // list does not page.
	                if(lastItem >= 4){
	                        if(lastItem == totalItemCount){
	                                if(preLast!=lastItem){
	                                        //to avoid multiple calls for last item
	                                	if(pagingCanBeContinued){
	                                		// Cleared before fetching, so further scroll events
	                                		// wait until updateEventListViewAfterFetching sets it
	                                		// again.
	                                		pagingCanBeContinued = false;
	                                		try {
												fetchEvents();
											} catch (ParseException e) {
												e.printStackTrace();
											}
	                                	}
	                                    preLast=lastItem;
	                                }
	                        }
	                }
	        }

		});
        
        registerForContextMenu(listview);
        
        // The first fetch runs only when a subject is set and events are not yet marked as
        // started; otherwise relocateView shows the existing static list.
        if (subject != null && !SubjectItemsListActivity.eventsStarted) {
        	try {
        		// Refresh
        		events.clear();
				mAdapter.notifyDataSetChanged();
				fetchEvents();
				SubjectItemsListActivity.eventsStarted = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        else {
        	relocateView();
        }
        
        return mainView;
    }

	/**
	 * Fetch events for the current subject.
	 * 
	 * @throws ParseException
	 */
	public void fetchEvents() throws ParseException{
		// Replaces bl on every call with a request for count items at the current offset for this
		// subject.
		bl = new BusinessLayer(getActivity(),BusinessLayer.GET_CURRENT_EVENTS, offset, count, subject.getId(), 1);
		Log.e("getIdgetIdgetId",String.valueOf(subject.getId()));
		// Cached rows are shown at once as a replacing page (clearList true), which resets offset
		// to 0 before updatePagingState adds this page's size.
		if (bl.recordExists()) {
			JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
			Log.e("currentResult",currentResult.toString());
			if(currentResult.isNull(count)){
				
			}
			updateEventListViewAfterFetching(getEventListFromJSONArray(currentResult), true);
			
		}
		// Checked separately from the cache branch, so one call can show cached rows first and
		// then start a network fetch.
		if (bl.cacheExpired()) {
			Log.w("FetchEvents", "firing an event test");
			// Cache has expired so fetch fresh data async
			fetchEventsTask = new FetchDataTask(bl) {
				@Override
				public void updateViewAfterFetching(ArrayList<Fetchable> results) {
					ArrayList<Event> tempEventList = new ArrayList<Event>();
					if (results != null && results.size() > 0) {
						for (Fetchable fetchable : results) {
							tempEventList.add((Event) fetchable);
						}
					}
					// If cached records were shown, this result replaces them and offset restarts
					// from it; otherwise the result is appended at the current offset.
					updateEventListViewAfterFetching(tempEventList, bl.recordExists());
				}
				@Override
				public ArrayList<Fetchable> getDataListFromJsonArray(JSONArray jArray) {
					ArrayList<Event> tempEventList = getEventListFromJSONArray(jArray);
					ArrayList<Fetchable> dataList = new ArrayList<Fetchable>();
					for (Event event : tempEventList) {
						dataList.add(event);
					}
					return dataList;
				}
			};
			// From Honeycomb on, THREAD_POOL_EXECUTOR lets this task run alongside other
			// AsyncTasks instead of waiting on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				fetchEventsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				fetchEventsTask.execute();
			}
		}
	}
	/**
	 * Get events list from json array.
	 * 
	 * @param jArray
	 * @return ArrayList
	 */
	private ArrayList<Event> getEventListFromJSONArray(JSONArray jArray) {
		ArrayList<Event> eventList = new ArrayList<Event>();
		for (int i = 0; i < jArray.length(); i++) {
			try {
				// An entry that fails to parse or is not a JSONObject is logged and skipped, so
				// the list can be shorter than the array; updatePagingState then sees a short
				// page.
				eventList.add(Event.fromJSON((JSONObject) jArray.get(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return eventList;
	}
	
	/**
	 * Update the event list view.
	 * 
	 * @param result
	 * @param clearList
	 */
	private void updateEventListViewAfterFetching(ArrayList<Event> result, boolean clearList) {
		// Enable paging, as the last fetch cycle was successfully
		// completed
		pagingCanBeContinued = true;
		// A non-empty page hides the loading view; with clearList the list is emptied and offset
		// reset, so this page becomes the whole list.
		if (result != null && result.size() > 0) {
			Log.w("EventListActivity", "updateEventListViewAfterFetching input is not null.");
			loadingContainer.setVisibility(View.GONE);
			if(clearList) {
				events.clear();
				offset = 0;
			}
			events.addAll(result);
			mAdapter.notifyDataSetChanged();
			Log.w("EventListActivity", "updateEventListViewAfterFetching: event list updated.");
		} else if (result != null && result.size() == 0 && offset == 0) {
			// The empty message appears only when nothing has been loaded (offset 0); an empty
			// later page leaves the loaded rows on screen.
			loadingContainer.setVisibility(View.VISIBLE);
			loadingText.setText(getString(R.string.list_empty_text).replace("entity_name", subject.getEntityName()));
		}
		// Disable footer if there isn't more items to load
		updatePagingState(result.size());
		// Both callers pass non-null lists, which the result.size() call just before needs.
		// Example: a page of 100 moves offset from 0 to 100 and keeps paging; a page of 40 then
		// moves it to 140, stops paging and removes the footer.
		listview.onRefreshComplete();
		
	}
	/**
	 * Relocate and position view components
	 * 
	 */
	private void relocateView() {
		// With no events, shows the plain empty message without entity-name substitution and calls
		// updatePagingState(0); that leaves offset unchanged but, since 0 is below count, stops
		// paging and removes the footer.
		if (events.size() > 0) {
    		loadingContainer.setVisibility(View.GONE);
    	}
    	else {
    		loadingContainer.setVisibility(View.VISIBLE);
    		loadingText.setText(getString(R.string.list_empty_text));
    		// stop paging and remove the footer
			updatePagingState(0);
    	}
		listview.onRefreshComplete();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fetchEventsTask!=null) {
			// Only the task from the latest fetchEvents call is kept here; cancel(true) allows its
			// running thread to be interrupted.
			fetchEventsTask.cancel(true);
		}
	}
	/**
	 * Update paging state variables
	 * 
	 * @param lastFetchedItemsCount
	 */
	private void updatePagingState(int lastFetchedItemsCount) {
		// Runs after every page, empty ones too; a page shorter than count ends paging, and the
		// footer is not re-added for the rest of this view's life.
		offset += lastFetchedItemsCount;
		if (lastFetchedItemsCount < count) {
			pagingCanBeContinued = false;
			listview.removeFooterView(footerView);
		}
	}
	
	/**
	 * Initialize paging state variables
	 * 
	 */
	private void initializePagingState() {
		// Called before the first fetch and on pull-to-refresh; it does not restore a footer
		// removed by an earlier short page.
		offset = 0;
		pagingCanBeContinued = true;
	}
	
}
