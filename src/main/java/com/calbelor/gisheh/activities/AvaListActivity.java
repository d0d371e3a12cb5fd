/*
 * Shows a paged list of AvaItem entries, loaded 20 at a time, and opens a player when an entry is
 * tapped. fetchAvaItems asks a BusinessLayer for the page at the current offset. If a stored
 * record exists it is shown at once, and if the cache has expired a FetchDataTask runs whose
 * result goes through the same update method. updatePagingState then advances the offset, and it
 * stops paging and removes the footer once a page comes back short. Pull-to-refresh resets the
 * offset and the list before fetching again, and scrolling to the end fetches the next page.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.AvaItemAdapter;
import com.calbelor.gisheh.data.AvaItem;
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.data.PlayList;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.PullToRefreshListView;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvaListActivity extends Activity{
	public static boolean mIsScrollingUp = true;
	public static boolean animationAllowed = false;
	private PullToRefreshListView listview ;
	/**
	 * Static, so this list outlives a recreated activity and is shared by every instance; the
	 * adapter renders it directly, and the click handler copies it into the playlist.
	 */
	private static ArrayList<AvaItem> avaItems = new ArrayList<AvaItem>();
	private BusinessLayer bl;
	private FetchDataTask fetchAvaItemsTask;
	private AvaItemAdapter mAdapter;
	private RelativeLayout loadingContainer;
	private TextView loadingText;
    /**
     * Page size sent with each request; a page holding fewer items than this ends paging.
     */
    private final int count = 20;
	/**
	 * Index of the first item to request next; updatePagingState advances it by the size of each
	 * arriving page.
	 */
	private int offset=0;
	private View footerView;
	/**
	 * Guards the scroll trigger. It is cleared when a page request starts and set again when a
	 * result arrives, unless updatePagingState finds that page was the last.
	 */
	private boolean pagingCanBeContinued=true;
	private ImageView shareIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ava_list);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_ava_item);
		// The share icon belongs to the custom action bar view, so it is looked up through the
		// window's decor view rather than the content layout, and it is hidden on this screen.
		shareIcon = (ImageView)getWindow().getDecorView().findViewById(R.id.share_icon);
		shareIcon.setVisibility(View.GONE);
		loadingContainer = (RelativeLayout) findViewById(R.id.loading_container);
		loadingText = (TextView) findViewById(R.id.loading_ava_items_text);
		listview = (PullToRefreshListView) findViewById(R.id.ava_items_list);
		loadingText.setTypeface(TiwallUIManager.customFont);
		mAdapter = new AvaItemAdapter(this, avaItems);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
			 footerView = inflater.inflate(R.layout.listfooter, null,false);
		 
		 // The footer is added before setAdapter, which ListView required on releases before
		 // KitKat.
		 listview.addFooterView(footerView);
		 
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The player reads the whole list from the shared PlayList, so the playlist is
				// refilled with the current items and the tapped position travels in the intent.
				PlayList.instance.files.clear();
				PlayList.instance.files.addAll(avaItems);
				Intent intent = new Intent(AvaListActivity.this,AvaPlayerActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("id", id);
				AvaListActivity.this.startActivity(intent);
				AvaListActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

			}
		});
		
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	 try {
                 	// Refresh starts over from the first page: clearing the list and notifying the
                 	// adapter empties the screen before fetchAvaItems requests offset 0.
                 	offset = 0;
                 	pagingCanBeContinued = true;
                 	avaItems.clear();
                 	mAdapter.notifyDataSetChanged();
                 	fetchAvaItems();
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
			        // Trace: with the first visible position at 16 and 5 rows visible,
			        // lastInScreen is 21, and when that equals the reported total, footer
			        // included, the end is on screen. Lists whose end falls below position 4 never
			        // trigger a fetch.
			        if((lastInScreen >= 4) && (lastInScreen == totalItemCount)){        
			            // preLast records the end position that last fired, so repeated scroll
			            // callbacks at the same end do not fetch again until the total grows.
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
		try {
			fetchAvaItems();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void fetchAvaItems() throws ParseException{
		 bl = new BusinessLayer(this, BusinessLayer.GET_CURRENT_AVA_ITEMS, offset, count);
		// A stored record is shown at once with clearList true, which replaces the list and resets
		// offset to 0 before the page is counted.
		if (bl.recordExists()){
			JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
			updateAvaItemListViewAfterFetching(getAvaItemListFromJSONArray(currentResult), true);
		}
		
		// A background task starts only when the cache has expired. Its result reaches the same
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
			// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
			// executor is chosen to let this fetch run alongside other tasks.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				fetchAvaItemsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
			}else{
				fetchAvaItemsTask.execute(new Void[]{});
			}
		}
	}
	private ArrayList<AvaItem> getAvaItemListFromJSONArray(JSONArray jArray){
		ArrayList<AvaItem> avaItemList = new ArrayList<AvaItem>();
		// Entries that fail to parse are logged and skipped, so the returned list can be shorter
		// than the array.
		for (int i =0;i<jArray.length();i++){
			try {
				avaItemList.add(AvaItem.fromJSON((JSONObject)jArray.get(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return avaItemList;
	}
	private void updateAvaItemListViewAfterFetching(ArrayList<AvaItem> result,boolean clearList){
		// Any arriving result re-enables paging; updatePagingState below turns it off again when
		// the page is short.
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
			loadingText.setText(getString(R.string.list_empty_text));
		}
		// Example: with clearList true and 20 items, offset goes to 0 and then to 20, so the next
		// request starts at 20. A page of 7 items gives offset 7, ends paging and removes the
		// footer.
		updatePagingState(result.size());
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
	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish, so the slide-left animation applies to this exit.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	private void updatePagingState(int lastFetchedItemsCount){
		offset += lastFetchedItemsCount;
		if (lastFetchedItemsCount < count){
			pagingCanBeContinued = false;
			listview.removeFooterView(footerView);
		}
	}
}
