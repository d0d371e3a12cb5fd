/*
 * Shows a paged, pull-to-refresh list of news for one event, read from the "target event"
 * argument, and opens a news item screen on tap. onCreateView wires the list, footer and
 * listeners, then either starts fetchNews or redraws the static news list through relocateView.
 * fetchNews shows any cached page from BusinessLayer and, when the cache has expired, runs a
 * FetchDataTask that feeds the same updateNewsListViewAfterFetching path. That method and
 * updatePagingState move offset by each page's size and stop paging after a page shorter than
 * count. getInstance hands out one shared fragment object, and the news list and event are static,
 * so both outlive any single view.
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
import com.calbelor.gisheh.adapters.NewsAdapter;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.data.News;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.PullToRefreshListView;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventitemNewsFragment extends Fragment{
	private static Subject subject;
	/**
	 * Static and read again from the arguments on each onCreateView; fetchNews and the empty
	 * message take the subject from this event rather than from the subject field.
	 */
	private static Event myEvent;
	private PullToRefreshListView listview;
	private NewsAdapter mAdapter;
	private BusinessLayer bl;
	private FetchDataTask fetchNewsTask;
	/**
	 * Static list shared with the adapter; it keeps its contents when the view is rebuilt, which
	 * relocateView relies on.
	 */
	private static ArrayList<News> news = new ArrayList<News>();
	private RelativeLayout loadingContainer;
	private TextView loadingText;
	/**
	 * Page size: each request asks for 20 items, and any page with fewer marks the end.
	 */
	private final int count = 20;
	private int offset = 0;
	private boolean pagingCanBeContinued = true;
	private View footerView;
	private static EventitemNewsFragment instance = null;
	
	/**
	 * Updates the static subject on every call but creates the fragment only once; each later call
	 * returns that same object.
	 */
	public static EventitemNewsFragment getInstance(Subject comingArgs){
		subject = comingArgs;
		if (instance != null)
			return instance;
		instance = new EventitemNewsFragment();
		return instance;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View mainView = inflater.inflate(R.layout.activity_event_list, container, false);
		// Initialie paging state variables
		Log.e("eventItemNews", "eventItemNews");
		// Paging restarts for every new view. The event read next is taken from getArguments()
		// directly, so arguments holding a Serializable Event under "target event" must be set
		// before the view is built.
		initializePagingState();
		
		//retrive event
		myEvent  = (Event) this.getArguments().getSerializable("target event");
		//end retrieve event
		loadingContainer = (RelativeLayout) mainView.findViewById(R.id.loading_container);
		loadingText = (TextView) mainView.findViewById(R.id.loading_events_text);
    	listview = (PullToRefreshListView) mainView.findViewById(R.id.events_list);
    	loadingText.setTypeface(TiwallUIManager.customFont);
    	mAdapter = new NewsAdapter(getActivity(), news);
    	// add loading view to listview at the bottom
    	LayoutInflater inflaterListFooter = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	footerView = inflaterListFooter.inflate(R.layout.listfooter, null, false);
    	// Added as a selectable footer, so taps on it reach the click listener; that listener
    	// ignores any position past the last news item, which covers the footer row.
    	listview.addFooterView(footerView);
    	
    	listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        		if (position < news.size()) {
        			Intent intent = new Intent(getActivity(), NewsItemActivity.class);
                	intent.putExtra("target news", news.get(position));
                	startActivity(intent);
                	getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        		}
        	};
        });
        
        listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			public void onRefresh() {
					// Resets paging and clears the list before fetching from offset 0; only
					// ParseException is caught, so other exceptions from fetchNews pass through.
					try {
						// initialize paging state variable
						initializePagingState();
						news.clear();
						mAdapter.notifyDataSetChanged();
						//jason ersal request baraye axbar
						fetchNews();
						SubjectItemsListActivity.newsStarted = true;
					} catch (ParseException e) {
						e.printStackTrace();
					}
			}
		});
        
        // Assign onScrollListener for paging
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

	        // Value of lastItem that last triggered a load, so repeated scroll events at the same
	        // bottom position fetch only once.
	        private int preLast = 0;
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	        }

	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	                // Example: firstVisibleItem 18 and visibleItemCount 4 give lastItem 22; with
	                // totalItemCount 22 the bottom is reached and, if paging is allowed, the next
	                // 20 items are requested.
	                final int lastItem = firstVisibleItem + visibleItemCount;
	                if(lastItem >= 4){
	                        if(lastItem == totalItemCount){
	                                if(preLast!=lastItem){
	                                        //to avoid multiple calls for last item
	                                	if(pagingCanBeContinued){
	                                		try {
	                                			// Paging is disabled before the call so scroll
	                                			// events during the load cannot start a second
	                                			// request.
	                                			pagingCanBeContinued = false;
												fetchNews();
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
        //jason ersal baraye akbar
        if (!EventItemActivity.newsStarted) {
        	try {
        		// Refresh
        		news.clear();
        			mAdapter.notifyDataSetChanged();
        			fetchNews();
        			Log.e("fetchNews in try", "fetchNews in trykkk");
        			SubjectItemsListActivity.newsStarted = true;
			} catch (ParseException e) {
				Log.e("fetchNews in catch", "fetchNews in catch");
				e.printStackTrace();
			}
        }
        else {
        	relocateView();
        }
        
        return mainView;
    }

	/**
	 * Parse news list from json array.
	 * 
	 * @param jArray
	 * @return ArrayList
	 */
	private ArrayList<News> getNewsListFromJSONArray(JSONArray jArray) {
		ArrayList<News> newsList = new ArrayList<News>();
		for (int i = 0; i < jArray.length(); i++) {
			try {
				// Only JSONException is caught, so a bad item is skipped; an entry that is not a
				// JSONObject makes the cast throw ClassCastException, which leaves the method.
				newsList.add(News.fromJSON((JSONObject) jArray.get(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newsList;
	}
	
	/**
	 * Update the news list view.
	 * 
	 * @param result
	 * @param clearList 
	 */
	private void updateNewsListViewAfterFetching(ArrayList<News> result, boolean clearList) {
		// Enable paging, as the last fetch cycle was successfully
		// completed
		pagingCanBeContinued = true;
		// Paging is re-enabled first, and updatePagingState may turn it off again for a short
		// page. With clearList the page replaces the list and offset resets before being moved by
		// this page's size.
		if (result != null && result.size() > 0) {
			loadingContainer.setVisibility(View.GONE);
			if(clearList) {
				news.clear();
				offset = 0;
			}
			news.addAll(result);
			mAdapter.notifyDataSetChanged();
		} else if (result != null && result.size() == 0 && offset == 0) {
			// Shown only when nothing has been loaded (offset 0); entity_name in the string
			// becomes the name of the event's subject.
			loadingContainer.setVisibility(View.VISIBLE);
			loadingText.setText(getString(R.string.list_empty_text).replace("entity_name", myEvent.getSubject().getEntityName()));
		}
		// Disable footer if there isn't more items to load
		updatePagingState(result.size());
		// Both callers pass non-null lists, which the result.size() call just before needs.
		// Example with count 20: pages of 20 and 20 bring offset to 40; a page of 7 brings it to
		// 47, stops paging and removes the footer.
		listview.onRefreshComplete();
	}
	
	/**
	 * Fetch news for the current event.
	 * @throws ParseException
	 */
	public void fetchNews() throws ParseException{
		// The request uses the subject id taken from the event plus the event's own id, at the
		// current offset and page size; bl is replaced on every call.
		bl = new BusinessLayer(getActivity(), BusinessLayer.GET_LATEST_NEWS_EVENT, offset, count, myEvent.getSubject().getId(), myEvent.getId());
		Log.w("FetchEventsNews", "111111firing an event test");
		// Cached rows are drawn at once as a replacing page; if the cache has also expired, the
		// network page requested below replaces them again.
		if (bl.recordExists()) {
			JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
			updateNewsListViewAfterFetching(getNewsListFromJSONArray(currentResult), true);
			Log.w("FetchEventsNews", "22222firing an event test");
		}
		if (bl.cacheExpired()) {
			Log.w("FetchEventsNews", "333333firing an event test");
			// Cache has expired so fetch fresh data async
			fetchNewsTask = new FetchDataTask(bl) {
				@Override
				public void updateViewAfterFetching(ArrayList<Fetchable> results) {
					ArrayList<News> tempNewsList = new ArrayList<News>();
					if (results != null && results.size() > 0) {
						for (Fetchable fetchable : results) {
							tempNewsList.add((News) fetchable);
						}
					}
					// When cached records were shown, this page replaces them and offset restarts with
					// it, so the offset moves once per page.
					updateNewsListViewAfterFetching(tempNewsList, bl.recordExists());
				}
				@Override
				public ArrayList<Fetchable> getDataListFromJsonArray(JSONArray jArray) {
					ArrayList<News> tempNewsList = getNewsListFromJSONArray(jArray);
					ArrayList<Fetchable> dataList = new ArrayList<Fetchable>();
					for (News news : tempNewsList) {
						dataList.add(news);
					}
					return dataList;
				}
			};
			// From Honeycomb on, THREAD_POOL_EXECUTOR lets this task run alongside other
			// AsyncTasks instead of queuing on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				fetchNewsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				fetchNewsTask.execute();
			}
		}
	}
	
	
	/**
	 * Relocate and position view components
	 * 
	 */
	private void relocateView() {
		// With no news loaded, shows the plain empty message and calls updatePagingState(0);
		// offset stays the same, but 0 is below count, so paging stops and the footer is removed.
		if (news.size() > 0) {
    		loadingContainer.setVisibility(View.GONE);
    	}
    	else {
    		loadingContainer.setVisibility(View.VISIBLE);
    		loadingText.setText(getString(R.string.list_empty_text));
    		loadingText.setTypeface(TiwallUIManager.customFont);
    		// stop paging and remove the footer
			updatePagingState(0);
    	}
		listview.onRefreshComplete();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) allows the thread of the latest news task to be interrupted; earlier tasks
		// are no longer referenced here.
		if (fetchNewsTask!=null) {
			fetchNewsTask.cancel(true);
		}
	}
	/**
	 * Update paging state variables
	 * 
	 * @param lastFetchedItemsCount
	 */
	private void updatePagingState(int lastFetchedItemsCount) {
		// Called after every page, empty ones included; once a short page removes the footer,
		// nothing in this view adds it back.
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
		// Used before the first fetch and on pull-to-refresh, so paging always restarts at offset
		// 0.
		offset = 0;
		pagingCanBeContinued = true;
	}
}
