/*
 * Shows a paged, pull-to-refresh list of news for one subject and opens a news item when its row
 * is tapped. The list contents and the subject are static, so a new fragment shows the items an
 * earlier one loaded unless the activity's newsStarted flag says a first load is still needed.
 * fetchNews asks BusinessLayer for one page at the current offset: stored records are shown at
 * once, and an expired cache also starts a background FetchDataTask. Both paths end in
 * updateNewsListViewAfterFetching, which appends or replaces rows and then advances the offset and
 * decides whether scrolling may load more.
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
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.data.News;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.views.PullToRefreshListView;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFragment extends Fragment {
    /**
     * Static, so the loaded rows outlive the view and are shared by every instance; the adapter
     * wraps this same list object.
     */
    private static ArrayList<News> newsList = new ArrayList<News>();
	private static Subject subject;
	private static NewsListFragment instance = null;
	private BusinessLayer bl;
	/**
	 * Page size: each fetch asks for this many items, and a shorter page means the end was
	 * reached.
	 */
	private final int count = 20;
	private int offset = 0;
	private NewsAdapter mAdapter;
	private RelativeLayout loadingContainer;
	private TextView loadingText;
	private PullToRefreshListView listview;
    private View footerView;
	private FetchDataTask fetchNewsTask;
	/**
	 * Cleared while a page request is running, so scrolling can't start a second one, and left
	 * false once a short page shows there is no more.
	 */
	private boolean pagingCanBeContinued=true;
	
	/**
	 * Always builds a new fragment, so none outlives its screen; only the static subject is
	 * replaced, so later fetches use the subject from the most recent call.
	 */
	public static NewsListFragment getInstance(Subject comingArgs) {
		subject=comingArgs;
		return new NewsListFragment();

	}
	@SuppressWarnings("unchecked")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View mainView = inflater.inflate(R.layout.activity_event_list,
				container, false);

		// Reset here for each new view; relocateView then moves the offset past the items the
		// static list kept from an earlier view.
		initializePagingState();

		loadingContainer = (RelativeLayout) mainView
				.findViewById(R.id.loading_container);
		loadingText = (TextView) mainView
				.findViewById(R.id.loading_events_text);
		listview = (PullToRefreshListView) mainView.findViewById(R.id.events_list);

		mAdapter = new NewsAdapter(getActivity(), newsList);
        footerView =  ((LayoutInflater)getActivity().getSystemService
				      (Context.LAYOUT_INFLATER_SERVICE)).inflate
                      (R.layout.listfooter, null, false);
        
        // Added before setAdapter; the footer stays until updatePagingState removes it after a
        // short page.
        listview.addFooterView(footerView);
        
		listview.setAdapter(mAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rejects positions at or past the end of the news list, such as the footer's row,
				// so get never goes out of range.
				if (position<newsList.size()) {
					
				Intent intent = new Intent(getActivity(),
						NewsItemActivity.class);
				intent.putExtra("target news", newsList.get(position));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				}
			}
		});

		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				try {
					// Offset is reset and the rows are cleared before the fetch, so the request
					// asks for the first page and its result is not appended after old rows.
					initializePagingState();
					newsList.clear();
					mAdapter.notifyDataSetChanged();
					fetchNews();
					SubjectItemsListActivity.newsStarted=true;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
		    
		    // Remembers the end position that last triggered a load, so repeated scroll callbacks
		    // at the same end fire at most one fetch.
		    private int preLast;
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) { }

		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        final int lastItem = firstVisibleItem + visibleItemCount;

		        // Fires only when the last visible row is the last row and at least four rows
		        // exist, so a short, unscrolled list does not page by itself.
		        if(lastItem >= 4 && lastItem == totalItemCount ) {
		            if(preLast!=lastItem){ //to avoid multiple calls for last item
		                
		            	
		            	if (pagingCanBeContinued) {
		        			try {
		        				pagingCanBeContinued=false;
		        				fetchNews();
		        			} catch (ParseException e) {
		        				e.printStackTrace();
		        			}
		        			
		        		}
		            	
		                preLast = lastItem;
		            }
		        }
		    }
		});
		
		
		registerForContextMenu(listview);

		// Only the first view created while the activity has not started news loads page one;
		// later views take the retained static list through relocateView.
		if(subject!=null&&!SubjectItemsListActivity.newsStarted)
		{  
			try {
				newsList.clear();
				mAdapter.notifyDataSetChanged();
                                  fetchNews();
                                  SubjectItemsListActivity.newsStarted=true;
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else
			relocateView();

		return mainView;
	}
	
	
	/**
	 * An entry that throws JSONException is logged and skipped, so the returned list may hold
	 * fewer items than the array.
	 */
	private ArrayList<News> getNewsListFromJSONArray(JSONArray jArray) {
		JSONObject tmpJsonObj;
		ArrayList<News> tempNewsList;
		tempNewsList = new ArrayList<News>();
		for (int i = 0; i < jArray.length(); i++) {
			try {
				tmpJsonObj = (JSONObject) jArray.get(i);
				News news = News.fromJSON(tmpJsonObj);
				tempNewsList.add(news);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return tempNewsList;
	}
	
	
	private void updateNewsListViewAfterFetching(ArrayList<News> result,boolean clearList) {
		// Re-enabled before updatePagingState, which turns it off again if this page came back
		// short of count.
		pagingCanBeContinued=true;
		if (result != null && result.size()>0) {
			loadingContainer.setVisibility(RelativeLayout.GONE);
			// With clearList the new rows replace the old ones; the offset is zeroed so that
			// updatePagingState sets it to this result's size, e.g. 20 cached items give offset
			// 20.
			if (clearList) {
				newsList.clear();
				offset = 0;
			}
			newsList.addAll(result);
			mAdapter.notifyDataSetChanged();
		}
		else if (result != null && result.size()==0 && offset==0) {
			loadingContainer.setVisibility(RelativeLayout.VISIBLE);
			loadingText.setText(getString(R.string.list_empty_text)
					.replace("entity_name", subject.getEntityName()));
		}
		
		
		updatePagingState(result.size());
		listview.onRefreshComplete();
	}

	/**
	 * Stored records are drawn first and replaced when the network result arrives, because that
	 * callback clears when a record exists; e.g. 20 cached then 20 fresh items leave offset 20,
	 * not 40.
	 */
	public void fetchNews() throws ParseException {
		
	
		
		bl = new BusinessLayer(getActivity(), BusinessLayer.GET_LATEST_NEWS,
				offset, count, subject.getId());

		if (bl.recordExists()) {

			JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
			
			updateNewsListViewAfterFetching(getNewsListFromJSONArray(currentResult),true);		
		}

		if (bl.cacheExpired()) {
			Log.w("FetchEvents", "firing an event test");
			fetchNewsTask = new FetchDataTask(bl) {
				@Override
				public void updateViewAfterFetching(ArrayList<Fetchable> results) {
					ArrayList<News> tempNewsList = new ArrayList<News>();

					if (results != null && results.size() > 0) {
						for (Fetchable fetchable : results) {
							tempNewsList.add((News) fetchable);
						}
					}
					updateNewsListViewAfterFetching(tempNewsList,bl.recordExists());
				}

				@Override
				public ArrayList<Fetchable> getDataListFromJsonArray(
						JSONArray jArray) {

					ArrayList<News> tempNewsList = getNewsListFromJSONArray(jArray);
					ArrayList<Fetchable> dataList = new ArrayList<Fetchable>();

					for (News news : tempNewsList) {
						dataList.add(news);
					}
					return dataList;
				}
			};
			// From Honeycomb on, execute runs tasks one at a time, so the thread-pool executor
			// lets this fetch run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				fetchNewsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				fetchNewsTask.execute();
		}
	}
	
	
	/**
	 * Used when the retained list is shown instead of fetching: a non-empty list moves the offset
	 * to its size, so the next scroll page follows it.
	 */
	private void relocateView() {
		
		if (newsList.size() > 0) {
			loadingContainer.setVisibility(RelativeLayout.GONE);
			offset = newsList.size();

		}
		
		// the list is empty
		else {
			loadingContainer.setVisibility(RelativeLayout.VISIBLE);
			loadingText.setText(getString(R.string.list_empty_text));
			// Zero items stops paging and removes the footer, so scrolling an empty list asks for
			// nothing.
			updatePagingState(0);
		}

		listview.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels, with interruption, any fetch still running when the fragment is destroyed.
		if (fetchNewsTask != null)
			fetchNewsTask.cancel(true);
	}
	
	
	private void updatePagingState(int lastFetchedItemsCount) {
		
		// Example: offset 20 and a page of 20 gives 40 and paging goes on; a page of 7 gives 27
		// and stops paging.
		offset += lastFetchedItemsCount;
		
		if (lastFetchedItemsCount<count) {
			pagingCanBeContinued=false;
			listview.removeFooterView(footerView);
		}
		
	}

	private void initializePagingState() {
		offset=0;
		pagingCanBeContinued=true;
	}

}
