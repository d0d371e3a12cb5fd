/*
 * Lists AvaItem entries for a Subject or an Event, with the scope passed in through getInstance.
 * The static args decide which ids fetchAvaItems hands to BusinessLayer. The static
 * podcastsStarted flag on SubjectItemsListActivity or EventItemActivity decides whether
 * onCreateView fetches afresh or reuses the static item list through relocateView. Cached and
 * background pages both pass through updateAvaItemListViewAfterFetching and updatePagingState,
 * which keep offset and the paging flag in step. Pull-to-refresh and end-of-list scrolling start
 * fetches the same way the first load does.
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
import com.calbelor.gisheh.adapters.AvaItemAdapter;
import com.calbelor.gisheh.data.AvaItem;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.data.PlayList;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.PullToRefreshListView;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvaListFragment extends Fragment{
	private PullToRefreshListView listview ;
	/**
	 * Static and shared by all fragments, so the items survive a new fragment or view;
	 * relocateView depends on this to show them again without fetching.
	 */
	private static ArrayList<AvaItem> avaItems = new ArrayList<AvaItem>();
	private BusinessLayer bl;
	private FetchDataTask fetchAvaItemsTask;
	private AvaItemAdapter mAdapter;
	private RelativeLayout loadingContainer;
	private TextView loadingText;
    private final int count = 20;
	private int offset=0;
	private View footerView;
	private boolean pagingCanBeContinued=true;
	/**
	 * Held statically, so the latest getInstance call sets the Subject or Event scope for every
	 * instance, including one the system rebuilds through the empty constructor.
	 */
	private static Object args;
	private static AvaListFragment instance = null;

	
	/**
	 * The empty public constructor lets the framework rebuild the fragment; it sets nothing
	 * because its shared state lives in static fields.
	 */
	public AvaListFragment(){
	}
	
	/**
	 * Always builds a new fragment, so none outlives its screen. The args are replaced on every
	 * call.
	 */
	public static AvaListFragment getInstance(Object comingArgs){
		args = comingArgs;
		return new AvaListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		View mainView = inflater.inflate(R.layout.activity_ava_list, container, false);
		// A recreated view restarts paging from zero. The static item list is kept, and
		// relocateView moves the offset past its items.
		initializePagingState();
		loadingContainer = (RelativeLayout) mainView.findViewById(R.id.loading_container);
		loadingText = (TextView) mainView.findViewById(R.id.loading_ava_items_text);
		listview = (PullToRefreshListView) mainView.findViewById(R.id.ava_items_list);
		loadingText.setTypeface(TiwallUIManager.customFont);
		mAdapter = new AvaItemAdapter(this.getActivity(), avaItems);
		
		LayoutInflater activityInflater = (LayoutInflater)getActivity().getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
			 footerView = activityInflater.inflate(R.layout.listfooter, null,false);
		 
		 listview.addFooterView(footerView);
		 
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Positions at or past the item count, such as the footer row, start no player.
				if ((position)<avaItems.size()){
					PlayList.instance.files.clear();
					PlayList.instance.files.addAll(avaItems);
					Intent intent = new Intent(AvaListFragment.this.getActivity(),AvaPlayerActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("id", id);
					AvaListFragment.this.startActivity(intent);
					AvaListFragment.this.getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}

			}
		});
		
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	 try {
                 	initializePagingState();
                 	avaItems.clear();
                 	mAdapter.notifyDataSetChanged();
                 	fetchAvaItems();
                 	// Setting the matching screen's flag tells a later onCreateView to reuse this
                 	// refreshed list instead of fetching again.
                 	if (args instanceof Subject)
                 		SubjectItemsListActivity.podcastsStarted = true;
                 	else
                 		EventItemActivity.podcastsStarted = true;
 				}catch (Exception e) {
 					e.printStackTrace();
 				}            
            }
        });
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			   private int preLast;
			    @Override
			    public void onScrollStateChanged(AbsListView view, int scrollState) {
			    }

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
					// load the next page once the end of the list becomes visible
					int lastInScreen = firstVisibleItem + visibleItemCount;
			        // Same end-of-list test as the activity: lastInScreen must reach at least 4
			        // and equal the reported total, and preLast stops repeat fetches at an
			        // unchanged end.
			        if((lastInScreen >= 4) && (lastInScreen == totalItemCount)){        
			            if(preLast!=lastInScreen) {
			            	if(pagingCanBeContinued) {
			            		try {

			            			pagingCanBeContinued = false;
			            			fetchAvaItems();

			            		} catch (ParseException e) {
			            			e.printStackTrace();
			            		}
			            	}  
			            	preLast = lastInScreen;
			            }
			        }
				}
		
		});
		registerForContextMenu(listview);
		// Subject scope checks SubjectItemsListActivity's flag, and any other scope checks
		// EventItemActivity's. When the flag is set, the static list is shown as it is. Otherwise
		// the list is cleared, the first page is fetched and the flag is set.
		if (args instanceof Subject){
			if (SubjectItemsListActivity.podcastsStarted)
				relocateView();
			else {
				try {
					avaItems.clear();
                 	mAdapter.notifyDataSetChanged();
					fetchAvaItems();
					SubjectItemsListActivity.podcastsStarted = true;
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
		else {
			if (EventItemActivity.podcastsStarted)				
				relocateView();
			else {
				try {
					avaItems.clear();
                 	mAdapter.notifyDataSetChanged();
					fetchAvaItems();
					EventItemActivity.podcastsStarted = true;
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}		
		}
        
		return mainView;
	}

	public void fetchAvaItems() throws ParseException{
		
		// Subject args send the subject id, and Event args send the event's subject id and the
		// event id, each along with the current offset and the page size.
		if (args instanceof Subject)
			bl = new BusinessLayer(this.getActivity(), BusinessLayer.GET_CURRENT_AVA_ITEMS, offset, count,((Subject)args).getId());
		else if (args instanceof Event)
			bl = new BusinessLayer(this.getActivity(), BusinessLayer.GET_CURRENT_AVA_ITEMS, offset, count,((Event)args).getSubject().getId(),((Event)args).getId());
		// A stored record is shown at once and replaces the list, with offset reset to 0 before
		// the page is counted.
		if (bl.recordExists()){
			JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
			updateAvaItemListViewAfterFetching(getAvaItemListFromJSONArray(currentResult), true);
		}
		
		// The background task starts only when the cache has expired. Its items reach the same
		// update method, with clearList taken from bl.recordExists() at that moment.
		if(bl.cacheExpired()) {
			 Log.w("FetchAvaItems", "firing an AvaItem test");
			fetchAvaItemsTask = new FetchDataTask(bl) {
				
				@Override
				public void updateViewAfterFetching(
						ArrayList<Fetchable> result) {
					ArrayList<AvaItem> tempAvaItemList = new ArrayList<AvaItem>();
					if (result!=null){
						for (Fetchable f:result){
							tempAvaItemList.add((AvaItem)f);
						}
					}
					updateAvaItemListViewAfterFetching(tempAvaItemList, bl.recordExists());
				}
				
				@Override
				public ArrayList<Fetchable> getDataListFromJsonArray(JSONArray jArray) {
					ArrayList<AvaItem> avaItemList = getAvaItemListFromJSONArray(jArray);
					ArrayList<Fetchable> dataList = new ArrayList<Fetchable>();
					for (AvaItem avaItem:avaItemList){
						dataList.add(avaItem);
					}
					return dataList;
				}
			};
			// From Honeycomb on, the thread pool executor keeps this fetch from waiting behind
			// other AsyncTasks in the default serial queue.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				fetchAvaItemsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
			}else{
				fetchAvaItemsTask.execute(new Void[]{});
			}
		}
	}
	private ArrayList<AvaItem> getAvaItemListFromJSONArray(JSONArray jArray){
		ArrayList<AvaItem> avaItemList = new ArrayList<AvaItem>();
		// Every Exception is caught here, so an entry that fails in any way is logged and skipped.
		for (int i =0;i<jArray.length();i++){
			try {
				avaItemList.add(AvaItem.fromJSON((JSONObject)jArray.get(i)));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return avaItemList;
	}
	private void updateAvaItemListViewAfterFetching(ArrayList<AvaItem> result,boolean clearList){
		pagingCanBeContinued=true;
		if(result!=null && result.size()>0){
			Log.w("AvaItemListActivity", "updateAvaItemListViewAfterFetching input is not null.");
			loadingContainer.setVisibility(TextView.GONE);
			if (clearList) {
				avaItems.clear();
				offset = 0;
			}
			avaItems.addAll(result);
			mAdapter.notifyDataSetChanged();
			Log.w("AvaItemListActivity", "updateAvaItemListViewAfterFetching: AvaItem list updated.");
		}else if ((result!=null && result.size()==0) && offset==0){
			loadingContainer.setVisibility(TextView.VISIBLE);
			loadingText.setText(getActivity().getString(R.string.list_empty_text));
		}
		// Example: a cached page of 20 with clearList true takes offset from 0 to 20; a page of 5
		// takes offset up by 5, ends paging and removes the footer.
		updatePagingState(result.size());
		listview.onRefreshComplete();
	}
	
	/**
	 * With items kept, offset becomes their count, so 40 kept items make the next request start at
	 * 40. With none, the empty message shows, and updatePagingState(0) ends paging and removes the
	 * footer because 0 is below count.
	 */
	private void relocateView(){
		if (avaItems.size() > 0){
			loadingContainer.setVisibility(TextView.GONE);
			offset = avaItems.size();
		}else{
			loadingContainer.setVisibility(TextView.VISIBLE);
			loadingText.setText(getString(R.string.list_empty_text));
			loadingText.setTypeface(TiwallUIManager.customFont);
			updatePagingState(0);
		}
		listview.onRefreshComplete();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) also interrupts a running task, so AsyncTask delivers it through
		// onCancelled rather than onPostExecute.
		if(fetchAvaItemsTask!=null)
			fetchAvaItemsTask.cancel(true);
	}

	private void updatePagingState(int lastFetchedItemsCount){
		offset += lastFetchedItemsCount;
		// A page shorter than count is taken as the last one.
		if (lastFetchedItemsCount < count){
			pagingCanBeContinued = false;
			listview.removeFooterView(footerView);
		}
	}
	/**
	 * Runs from onCreateView and from refresh, both before any fetch, so requests restart at
	 * offset 0 with paging open.
	 */
	private void initializePagingState(){
		offset=0; 
    	pagingCanBeContinued = true;
	}
}
