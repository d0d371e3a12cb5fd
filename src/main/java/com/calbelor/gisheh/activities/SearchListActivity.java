/*
 * Lets the user search events and shows the matches in a list. Text longer than two trimmed
 * characters is debounced through searchHandler and searchRunnable, while the search icon and the
 * keyboard search action fetch at once; every path URL-encodes the text and calls
 * fetchSearchResults. That method cancels any running FetchDataTask and starts a new one over a
 * BusinessLayer search request. The task turns the JSON reply into Event objects and passes them
 * to updateEventListViewAfterFetching, which refills the events list the adapter shows or puts up
 * an empty-result message. A right-side drawer offers navigation, and tapping a row opens that
 * event's details.
 */
package com.calbelor.gisheh.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.EventAdapter;
import com.calbelor.gisheh.app.TiwallApplication;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.utilities.TiwallTools;
import com.calbelor.gisheh.utilities.TiwallUIManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListActivity extends Activity{

    public static boolean mIsScrollingUp = true;
    public static boolean animationAllowed = false;

    /**
     * Backing list for mAdapter. updateEventListViewAfterFetching clears and refills it in place,
     * and item clicks index into it by position.
     */
    private ArrayList<Event> events = new ArrayList<Event>();
    private EventAdapter mAdapter;
    private ListView listview;
    private BusinessLayer bl;
    /**
     * Most recently started search task, kept so that the next fetchSearchResults call can cancel
     * it.
     */
    private FetchDataTask searchTask;
    private View loadingProgressbar;
    private RelativeLayout loadingContainer;
    private TextView loadingText;
    //Menu items
    private DrawerLayout mDrawerLayout;
    private TextView backIcon;
    private TextView searchIcon;
    private TextView titleText;
    private LinearLayout menuReciptContainer;
    private LinearLayout menuAboutContainer;
    private TextView menuAbout;
    private LinearLayout menuContactContainer;
    private TextView menuContact;
    private LinearLayout menuHomeContainer;
    private LinearLayout menuSearchContainer;

    //Search List item
    private EditText searchField;

    /**
     * Analytics tracker taken from the application object and used only in onResume.
     */
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TiwallApplication application = (TiwallApplication) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.activity_search_list);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.content_container);
        menuReciptContainer = (LinearLayout) findViewById(R.id.menu_receipt_contain);
        menuAboutContainer = (LinearLayout) findViewById(R.id.menu_about_container);
        menuContactContainer = (LinearLayout) findViewById(R.id.menu_contact_container);
        backIcon = (TextView) findViewById(R.id.back_icon);
        searchIcon = (TextView) findViewById(R.id.search_icon);
        titleText = (TextView) findViewById(R.id.title_text);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Tapping the title opens the navigation drawer from the right edge.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        menuReciptContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PurchaseHistoryActivity.class);
                startActivity(intent);
            }
        });

        menuAbout = (TextView) findViewById(R.id.menu_about);
        menuAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });

        menuContactContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ContactActivity.class);
                startActivity(intent);
            }
        });

        menuContact = (TextView) findViewById(R.id.menu_contact);
        menuContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ContactActivity.class);
                startActivity(intent);
            }
        });

        menuHomeContainer = (LinearLayout) findViewById(R.id.menu_home_contain);
        menuHomeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home entry reuses onBackPressed, so it finishes this screen with the same
                // fade transition as the back key.
                onBackPressed();
            }
        });

        menuSearchContainer = (LinearLayout) findViewById(R.id.menu_search_contain);
        menuSearchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh instance of this search screen on top of the current one.
                Intent intent = new Intent(getApplicationContext(), SearchListActivity.class);
                startActivity(intent);
            }
        });

        loadingContainer = (RelativeLayout) findViewById(R.id.loading_container);
        loadingProgressbar = findViewById(R.id.search_list_progressbar);
        loadingText = (TextView) findViewById(R.id.loading_search_results_text);

        searchField = (EditText) findViewById(R.id.search_field);
        // SRC_IN with white recolours the field's background drawable white, matching the white
        // hint and text colours set below.
        searchField.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        searchField.setHintTextColor(getResources().getColor(R.color.white));
        searchField.setTextColor(getResources().getColor(R.color.white));
        searchIcon = (TextView) findViewById(R.id.search_icon);


        listview = (ListView) findViewById(R.id.events_list);

        //Hide action bar
        getActionBar().hide();

        // The adapter is given the events object itself, so later updates mutate that list rather
        // than assign a new one to the field.
        mAdapter = new EventAdapter(this, events);

        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(SearchListActivity.this, EventDetailActivity.class);
                // position is used directly as an index into events, the same list the adapter was
                // built with.
                Event targetEvent = events.get(position);
                intent.putExtra("target event", targetEvent);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Blank or all-space input does nothing. Pending debounced searches are
                    // removed first, so the same query is not fetched a second time when the delay
                    // expires. Unlike searchRunnable, this path encodes the text untrimmed, so "a
                    // b " becomes "a+b+".
                    if (searchField.getText().toString().trim().length() != 0) {
                        loadingContainer.setVisibility(View.VISIBLE);
                        searchHandler.removeCallbacks(searchRunnable);
                        fetchSearchResults(URLEncoder.encode(searchField.getText().toString(), "utf-8"));
                        TiwallTools.hideSoftKey(SearchListActivity.this, searchField);
                    }
                } catch (Exception e) {
                    // Any exception, from encoding or from the fetch, is only printed; the loading
                    // container may already have been made visible above.
                    e.printStackTrace();
                }
            }
        });

        searchField.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action with non-blank text is consumed, by delegating
                // to the search icon. Anything else returns false so the system handles it as
                // usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchField.getText().toString().trim().length() != 0) {
                        searchIcon.performClick();
                        handled = true;
                    }
                }
                return handled;
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Example: "ab" has two characters, so it clears the list and shows the empty
                    // message, while "abc" schedules a search.
                    if (s.toString().trim().length() > 2) {
                        // Debounce: drop the pending search if the text changed again within the delay
                        if(SystemClock.elapsedRealtime() - mLastClickTime < Integer.parseInt(getString(R.string.search_delay_milliseconds))){
                            Log.w("Search","Latest callback removed. Time:"+SystemClock.elapsedRealtime());
                            searchHandler.removeCallbacks(searchRunnable);
                        }
                        // With a delay of D ms, a keystroke at time t posts a search for t+D. A
                        // second keystroke at t+D/2 falls inside the window, removes that post and
                        // schedules t+1.5D, so only the last text of a typing burst is fetched. If
                        // the gap exceeds D, nothing is removed.
                        mLastClickTime = SystemClock.elapsedRealtime();
                        searchHandler.postDelayed(searchRunnable, Integer.parseInt(getString(R.string.search_delay_milliseconds)));


                    } else {
                        // Short input takes the empty-result path, which clears the shown results
                        // and shows the empty-list message with the progress bar hidden.
                        updateEventListViewAfterFetching(new ArrayList<Event>());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });




    }

    /**
     * elapsedRealtime of the last keystroke that scheduled a search. That clock is monotonic, so
     * wall-clock changes do not distort the delay check.
     */
    private long mLastClickTime = 0;
    /**
     * Created during activity construction on the main thread, so searchRunnable runs on the UI
     * thread and may touch views.
     */
    private Handler searchHandler = new Handler();

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                // Reads the field when it runs, not when it was posted, so the search uses the
                // latest text. The text is trimmed before encoding.
                fetchSearchResults(URLEncoder.encode(searchField.getText().toString().trim(), "utf-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    public void fetchSearchResults(String searchQuery) throws ParseException {
        Log.w("Search", "fetching search result started for query " + searchQuery);
        // The full loading overlay appears only while no results are shown, so refining a query
        // keeps the old results visible until new ones replace them.
        if (events.size() == 0) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgressbar.setVisibility(View.VISIBLE);
            loadingText.setText(getString(R.string.search_list_loading_text));
            loadingText.setTextColor(getResources().getColor(R.color.tiwall_dark_blue));
            loadingText.setTypeface(TiwallUIManager.customFont);
        }

        // Each call replaces the stored layer and cancels the earlier search, so a slower old query
        // cannot overwrite newer results.
        if (searchTask != null)
            searchTask.cancel(true);
        // Each search builds its own BusinessLayer from the request kind, the numbers 0 and 20 and
        // the encoded query, and stores it in bl.
        bl = new BusinessLayer(this, BusinessLayer.GET_SEARCH_RESULTS, 0, 20, searchQuery);
        searchTask = new FetchDataTask(bl) {
            @Override
            public void updateViewAfterFetching(ArrayList<Fetchable> results) {
                ArrayList<Event> tempEventList = new ArrayList<Event>();

                // Null and empty replies both take the empty-list path, so the user sees the
                // no-results message instead of a lingering progress bar.
                if (results == null || results.size() <= 0) {
                    updateEventListViewAfterFetching(tempEventList);
                } else {
                    for (Fetchable result : results) {
                        // Each Fetchable is cast to Event, the type that getDataListFromJsonArray
                        // below produces.
                        tempEventList.add((Event) result);
                    }
                    updateEventListViewAfterFetching(tempEventList);
                }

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
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private ArrayList<Event> getEventListFromJSONArray(JSONArray jArray) {

        ArrayList<Event> eventList = new ArrayList<Event>();
        // An element for which get or Event.fromJSON throws JSONException is logged and skipped,
        // so one bad entry drops only itself. An empty array gives an empty list.
        for (int i = 0; i < jArray.length(); i++) {
            try {
                eventList.add(Event.fromJSON((JSONObject) jArray.get(i)));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return eventList;
    }

    /**
     * Always clears the backing list. For null the loading view is left as it was.
     */
    private void updateEventListViewAfterFetching(
            ArrayList<Event> result) {

            events.clear();
            // Non-empty results hide the overlay and replace the list contents.
            if (result != null && result.size() > 0) {
                Log.w("EventListActivity", "updateEventListViewAfterFetching input is not null.");
                loadingContainer.setVisibility(View.GONE);
                events.addAll(result);
                Log.w("EventListActivity", "updateEventListViewAfterFetching: event list updated.");
            } else if (result != null && result.size() == 0) {
                loadingContainer.setVisibility(View.VISIBLE);
                loadingProgressbar.setVisibility(View.GONE);
                loadingText.setText(getString(R.string.list_empty_text));
                loadingText.setTextColor(getResources().getColor(R.color.tiwall_dark_blue));
                loadingText.setTypeface(TiwallUIManager.customFont);
            }
            // Runs in every case, including null, because the list was cleared above and the
            // adapter must redraw from its changed contents.
            mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly so that the fade transition can be applied right after finish.
        finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reports a screen view named "SearchList:" and also sends an event hit with
        // category Action and action Share.
        mTracker.setScreenName("SearchList:");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

    }

}
