/*
 * Shows a paged, pull-to-refresh list of events for one subject and opens detail or news screens
 * from its rows and news button. fetchEvents asks a BusinessLayer for the page at the current
 * offset and shows any cached records at once. When the cache has expired, it also runs a
 * FetchDataTask whose JSON results are turned into Event objects. Both paths end in
 * updateEventListViewAfterFetching, which fills the shared events list, refreshes the adapter and
 * advances the paging state. Scrolling to the bottom requests the next page, and pulling down
 * resets the offset and reloads from zero. The subject, the event list and the single instance are
 * static, so they are shared across views.
 */
package com.calbelor.gisheh.activities;

import android.app.Activity;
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

public class TheatreEventListFragment extends Fragment {
	
	/**
	 * Overwritten by every getInstance call, so the most recent caller's subject applies to the
	 * shared instance.
	 */
	private static Subject subject;
	
	/**
	 * Static, so the list outlives each created view; the adapter reads it directly and every
	 * fetch clears it or appends to it.
	 */
	private static ArrayList<Event> events = new ArrayList<Event>();
	
    private PullToRefreshListView listview;
    private EventAdapter mAdapter;
    private FetchDataTask fetchEventsTask;
    private RelativeLayout loadingContainer;
    
    private TextView loadingText;
    private TextView newsTitle;
    
    // paging
    private final int count = 100;
	/**
	 * Number of events already loaded; it is passed as the start of the next page, with count
	 * (100) as the page size.
	 */
	private int offset = 0;
	private BusinessLayer bl;
	private boolean pagingCanBeContinued = true;
	private View footerView;
    
    /**
     * Holds the fragment that getInstance hands out after its first call.
     */
    private static TheatreEventListFragment instance = null;
    
    /**
     * The first call creates the fragment and later calls return that same one, only replacing the
     * static subject.
     */
    public static TheatreEventListFragment getInstance(Subject comingArg) {
		subject = comingArg;
		TheatreEventListFragment instance;
		if( TheatreEventListFragment.instance != null )
		{
			instance = TheatreEventListFragment.instance;
		}
		else
		{
			instance = new TheatreEventListFragment();
	    	TheatreEventListFragment.instance = instance;
		}
		return instance;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.activity_event_list, container, false);

		// The reused fragment may keep offset and paging state from an earlier view, so both are
		// reset before anything is loaded.
		initializePagingState();

		loadingContainer = (RelativeLayout) mainView.findViewById(R.id.loading_container);
        loadingText = (TextView) mainView.findViewById(R.id.loading_events_text);
        
        listview = (PullToRefreshListView) mainView.findViewById(R.id.events_list);
        
        // The adapter wraps the static events list itself, so changing that list and then calling
        // notifyDataSetChanged updates the rows.
        mAdapter = new EventAdapter(getActivity(), events);
        
        listview.setAdapter(mAdapter);
        
        newsTitle = (TextView) mainView.findViewById(R.id.news_view);
        // Fills the "event" placeholder of the news label with this list's fixed subject label.
        newsTitle.setText(getString(R.string.news_view).replace("event", "تئاتر"));
        RelativeLayout newsButton = (RelativeLayout) mainView.findViewById(R.id.news_button);
        newsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewsListActivity.class);
				
				intent.putExtra("subjectId", subject.getId());
			
				startActivity(intent);
			}
		});
        
        //footer
        LayoutInflater inflater2 = (LayoutInflater)getActivity().getSystemService
          (Activity.LAYOUT_INFLATER_SERVICE); 
        // The footer is added without data and is not selectable; updatePagingState removes it
        // once a page returns fewer than count items.
        footerView = inflater2.inflate(R.layout.listfooter, null, false);
        listview.addFooterView(footerView, null, false);
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                // The click position is used directly as an index into events.
                Event targetEvent = events.get(position);
                
                targetEvent.setSubject(subject);
                intent.putExtra("target event", targetEvent);
                
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        
        
        listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh() 
            {
            	// A pull resets paging, empties the list and loads the first page again; any
            	// exception is only printed.
            	try {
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

		// The lastItem value that last triggered a load, so that staying at the same bottom does
		// not fire again.
		private int preLast;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Count of rows up to and including the last visible one; it equals totalItemCount
			// when the bottom of the list is on screen.
			final int lastItem = firstVisibleItem + visibleItemCount;
			
			// A load starts only with at least four rows shown, the bottom reached, a new bottom
			// position and no pending page; the flag is cleared here and set again when results
			// arrive.
			if (lastItem >= 4) {
				if (lastItem == totalItemCount) {
					if (preLast != lastItem) {
						 
						if(pagingCanBeContinued) {
							pagingCanBeContinued = false;
				           
							try {
								fetchEvents();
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

        // The flag is cleared just before it is checked, so the first load runs whenever a subject
        // is set; without a subject, relocateView shows the current state.
        SubjectItemsListActivity.eventsStarted = false;
    	if (subject != null && !SubjectItemsListActivity.eventsStarted) {
    		try {
    			Log.e("theater fetch","theater fetch");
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
	 
	/**
	 * Needs onCreateView to have run, since results go into the views it assigns, and needs
	 * subject to be set. Cached data is shown synchronously; a background fetch follows only if
	 * the cache has expired.
	 */
	public void fetchEvents() throws ParseException {

		// get cached data
		bl = new BusinessLayer(getActivity(), BusinessLayer.GET_CURRENT_EVENTS, offset, count, subject.getId());
		Log.e("getIdgetIdgetId",String.valueOf(subject.getId()));
		if (bl.recordExists()) {

			JSONArray currentResult = (JSONArray)bl.getCurrentPreInvokeObjects();
			Log.e("currentResult",currentResult.toString());
			
			if (currentResult.isNull(count)) {
			}

			ArrayList<Event> tempEventList = getEventListFromJSONArray(currentResult);
			
			// Cached records replace the list and reset offset; with 100 cached items, offset ends
			// at 100 and paging stays on.
			updateEventListViewAfterFetching(tempEventList, true);
		}

		// update cached data if necessary
		if (bl.cacheExpired()) {
			Log.w("FetchEvents", "firing an event test");

			// The task parses the JSON through getEventListFromJSONArray; when a cached record
			// exists by the time results arrive, they replace the list instead of being appended.
			fetchEventsTask = new FetchDataTask(bl) {

				@Override
				public void updateViewAfterFetching(ArrayList<Fetchable> results) {
					ArrayList<Event> tempEventList = new ArrayList<Event>();
					
					if (results != null && results.size() > 0) {
						for(Fetchable fetchable : results) {
							Event currentEvent = (Event) fetchable;
							tempEventList.add(currentEvent);
						}
					}
					
					updateEventListViewAfterFetching(tempEventList, bl.recordExists());
				}

				@Override
				public ArrayList<Fetchable> getDataListFromJsonArray(
						JSONArray jArray) {
					
					ArrayList<Event> tempEventList = getEventListFromJSONArray(jArray);
					
					ArrayList<Fetchable> dataList = new ArrayList<Fetchable>();
					for(Event event : tempEventList)	{
						dataList.add(event);
					}
					
					return dataList;
				}
			};

			// From Honeycomb on, the thread pool lets this task run alongside other AsyncTasks
			// instead of queueing on the serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				fetchEventsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				fetchEventsTask.execute();
			}
		}
	}

	/**
	 * Entries that fail to cast or parse are printed and skipped, so the result can be shorter
	 * than the array.
	 */
	private ArrayList<Event> getEventListFromJSONArray(JSONArray jArray) {
		ArrayList<Event> eventList = new ArrayList<Event>();
		
		for(int i = 0; i < jArray.length(); i++) {
			try {
				eventList.add(Event.fromJSON((JSONObject) jArray.get(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return eventList;
	}
	
	/**
	 * Non-empty results are added, after clearing when clearList is true; an empty first page
	 * shows the empty message with the subject's entity name. The offset then advances by the
	 * result size.
	 */
	private void updateEventListViewAfterFetching(ArrayList<Event> result, boolean clearList) {
		// Re-enables paging before updatePagingState decides whether the page was full.
		pagingCanBeContinued = true;
		
		if (result != null && result.size() > 0) {
    		Log.w("EventListActivity", "updateEventListViewAfterFetching input is not null.");
    		
			loadingContainer.setVisibility(View.GONE);
    		if (clearList) {
    			events.clear();
    			offset = 0;
    		}
    		events.addAll(result);
    		mAdapter.notifyDataSetChanged();
    		
    		Log.w("EventListActivity", "updateEventListViewAfterFetching: event list updated.");
		} 
		else if (result != null && result.size() == 0 && offset == 0)	{
			loadingContainer.setVisibility(View.VISIBLE);
			loadingText.setText(getString(R.string.list_empty_text).replace("entity_name", subject.getEntityName()));
            loadingText.setTextColor(Color.WHITE);
            loadingText.setTypeface(TiwallUIManager.customFont);
		}

		// Example: with offset 100 and 37 new events, offset becomes 137, and because 37 < 100
		// paging stops and the footer is removed.
		updatePagingState(result.size());
		listview.onRefreshComplete();
	}

	/**
	 * Shows the list if events remain, otherwise a plain empty message; with nothing loaded,
	 * updatePagingState(0) turns paging off.
	 */
	private void relocateView()	{
		// set back to the origin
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
		// Stops a fetch that is still running and allows its thread to be interrupted.
		if (fetchEventsTask != null) {
			fetchEventsTask.cancel(true);
		}
	}
	
	/**
	 * Adds the page size to offset; a page shorter than count (100) means there is nothing more to
	 * load.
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
	/**
	 * Only logs when the fragment becomes visible.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		 if (isVisibleToUser) {
		     Log.d("frag", "TTR");
		 }
	}
}
