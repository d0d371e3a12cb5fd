/*
 * Shows a paged, pull-to-refresh list of news for the subject id given in the intent, and opens
 * NewsItemActivity when a row is tapped. fetchNews asks a BusinessLayer for one page of count
 * items starting at offset. It shows any cached copy at once, and when the cache has expired it
 * runs a FetchDataTask in the background. Both paths end in updateNewsListViewAfterFetching, which
 * appends to the static news list the adapter reads and then advances offset. pagingCanBeContinued
 * acts as a lock: the scroll listener clears it before loading a page, and each finished update
 * sets it again.
 */
package com.calbelor.gisheh.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.NewsAdapter;
import com.calbelor.gisheh.app.TiwallApplication;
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

public class NewsListActivity extends Activity {
	private NewsAdapter mAdapter;
	private PullToRefreshListView listview;
	private TextView newsTitle;
	private TextView backIcon;
	private View footerView;
	private RelativeLayout loadingContainer;
	private TextView loadingText;
	private static Subject subject;
	/**
	 * This list is static, so every instance of the activity shares it. onCreate and refresh clear
	 * it before the first page is fetched.
	 */
	private static ArrayList<News> news = new ArrayList<News>();
	private Tracker mTracker;

	public int subjectId;
	/**
	 * Page size. A page shorter than this is taken to mean the list has ended.
	 */
	private final int count = 20;
	private int offset = 0;
	private FetchDataTask fetchNewsTask;
	private BusinessLayer bl;
	
	private boolean pagingCanBeContinued = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiwallApplication application = (TiwallApplication) getApplication();
		mTracker = application.getDefaultTracker();
	
		// The overlay feature must be requested before setContentView.
		NewsListActivity.this.getWindow().requestFeature(
				Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_news_list);
		getActionBar().hide();
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		
		initializePagingState();
		newsTitle = (TextView) findViewById(R.id.title_text);
		loadingContainer = ((RelativeLayout) findViewById(R.id.loading_container));
		loadingText = ((TextView) findViewById(R.id.loading_events_text));
		listview = (PullToRefreshListView) findViewById(R.id.news_list);
		backIcon = (TextView) findViewById(R.id.back_icon);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mAdapter = new NewsAdapter(getApplicationContext(), news);
		LayoutInflater mInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = mInflater.inflate(R.layout.listfooter, null, false);

		subjectId = getIntent().getExtras().getInt("subjectId");
		Log.e("intentsubjectId:", "intent:" + subjectId);
		// The word "event" in the news_title string is replaced with a subject name for ids 1, 2,
		// 3 and 8. Any other id leaves the string unchanged.
		if (subjectId == 1) {
			newsTitle.setText(this.getString(R.string.news_title).replace(
					"event", "تئاتر"));
		} else if (subjectId == 2) {
			newsTitle.setText(this.getString(R.string.news_title).replace(
					"event", "سینما"));
		} else if (subjectId == 3) {
			newsTitle.setText(this.getString(R.string.news_title).replace(
					"event", "موسیقی"));
		}
		 else if (subjectId == 8) {
				newsTitle.setText(this.getString(R.string.news_title).replace(
						"event", "گردشگری"));
			}

		// The footer is added before setAdapter. Older ListView versions reject addFooterView once
		// an adapter is set.
		listview.addFooterView(footerView);
		listview.setAdapter(mAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the end of the news list, such as the footer row, open
				// nothing.
				if (position < news.size()) {
					Intent intent = new Intent(getApplicationContext(),
							NewsItemActivity.class);
					intent.putExtra("target news", news
							.get(position));
					startActivity(intent);
				}

			}
		});
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					// A refresh resets offset and the paging lock, and empties the list before
					// fetching the first page again.
					initializePagingState();
					news.clear();
					mAdapter.notifyDataSetChanged();
					fetchNews();
					SubjectItemsListActivity.newsStarted = true;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int preLast = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Example: with 20 news rows plus the footer, first 16 and visible 5 give lastItem
				// 21, which equals totalItemCount 21, so the next page is requested. preLast keeps
				// the same bottom position from firing again on later scroll events, and at least
				// 4 visible-through rows are required.
				int lastItem = firstVisibleItem + visibleItemCount;

				if (lastItem >= 4
						&& lastItem == totalItemCount && preLast != lastItem) {
					if (pagingCanBeContinued) {
						try {
							// The lock is cleared before fetching so further scroll events cannot
							// start a second load. updateNewsListViewAfterFetching sets it again.
							pagingCanBeContinued = false;
							fetchNews();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					preLast = lastItem;
				}
			}
		});

		registerForContextMenu(listview);

		try {
			news.clear();
			mAdapter.notifyDataSetChanged();
			fetchNews();
			SubjectItemsListActivity.newsStarted = true;
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	private ArrayList<News> getNewsListFromJSONArray(JSONArray jArray) {
		ArrayList<News> newsList = new ArrayList<News>();
		// Entries that fail to parse are logged and skipped, so the returned list can be shorter
		// than the array.
		for (int i = 0; i < jArray.length(); i++) {
			try {
				newsList.add(News
						.fromJSON((JSONObject) jArray.get(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newsList;
	}

	private void updateNewsListViewAfterFetching(ArrayList<News> result,
			boolean clearList) {
		// The lock is released whatever the result, which lets the next scroll to the bottom load
		// more.
		pagingCanBeContinued = true;
		if (result != null && result.size() > 0) {
			loadingContainer.setVisibility(View.GONE);
			// clearList replaces the list instead of appending to it, and sets offset back to 0
			// before updatePagingState adds the new size.
			if (clearList) {
				news.clear();
				offset = 0;
			}
			news.addAll(result);
			mAdapter.notifyDataSetChanged();
		} 
		else if (result != null && result.size() == 0 && offset==0) {
				
				loadingContainer.setVisibility(View.VISIBLE);
				loadingText.setText(this.getString(R.string.list_empty_text));

			}
		updatePagingState(result.size());
		listview.onRefreshComplete();
	}

	public void fetchNews() throws ParseException {
		bl = new BusinessLayer(getApplicationContext(),
				BusinessLayer.GET_LATEST_NEWS, offset, count, subjectId);
		// A cached copy is shown immediately and replaces the list. For the first page, 20 cached
		// records leave offset at 20.
		if (bl.recordExists()) {
			JSONArray currentResult = (JSONArray) bl
					.getCurrentPreInvokeObjects();
			updateNewsListViewAfterFetching(getNewsListFromJSONArray(currentResult),
					true);

		}

		if (bl.cacheExpired()) {
			Log.w("FetchEvents", "firing an event test");
			fetchNewsTask = new FetchDataTask(bl) {
				@Override
				public void updateViewAfterFetching(ArrayList<Fetchable> results) {
					ArrayList<News> tempNewsList = new ArrayList<News>();
					if (results != null && results.size() > 0) {
						for (Fetchable fetchable : results) {
							tempNewsList
									.add((News) fetchable);
						}
					}
					// When a cached copy existed, clearList is true, so the fresh results replace
					// the cached rows instead of duplicating them. For the first page, offset goes
					// back to 0 and then up to the new size.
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
			// From Honeycomb on, execute runs tasks one at a time, so the thread pool executor is
			// used to run this fetch in parallel with other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				fetchNewsTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			else
				fetchNewsTask.execute(new Void[0]);
		}

	}

	private void relocateView() {
		if (news.size() > 0)
			loadingContainer.setVisibility(View.GONE);
		else {
			loadingContainer.setVisibility(View.VISIBLE);
			loadingText.setText(this.getString(R.string.list_empty_text));
			updatePagingState(0);
		}
		listview.onRefreshComplete();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending fetch from updating views after the activity is destroyed.
		if (fetchNewsTask != null) {
			fetchNewsTask.cancel(true);
		}
		
	}

	private void updatePagingState(int lastFetchedItemsCount) {
		// Example: if a page returns 13 items, offset grows by 13, and because 13 is below 20
		// paging stops and the footer is removed.
		offset += lastFetchedItemsCount;
		if (lastFetchedItemsCount < count) {
		
			pagingCanBeContinued = false;
			listview.removeFooterView(footerView);
		}
	}
	
	
	private void initializePagingState() {
		offset=0;
		pagingCanBeContinued=true;		
	}
}
