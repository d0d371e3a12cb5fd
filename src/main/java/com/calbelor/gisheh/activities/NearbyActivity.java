/*
 * Lists events near the location string passed in the mLocation extra, showing a stored
 * BusinessLayer record at once and starting a background FetchDataTask when its cache has expired.
 * A single request asks for at most 20 items from offset 0, with no paging. Tapping an item
 * requests that event again through RetrieveData and opens EventItemActivity with the result. Each
 * resume reports a screen view and an action event to the application's shared analytics tracker.
 */
package com.calbelor.gisheh.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.database.RetrieveData;
import com.calbelor.gisheh.utilities.TiwallUIManager;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
   This class is responsible for getting nearby events from server
   and listing them
*/
public class NearbyActivity extends Activity {

    /**
     * Shared by reference with the adapter, so updates appear only after notifyDataSetChanged.
     */
    private ArrayList<Event> events = new ArrayList<Event>();
    private BusinessLayer bl;
    private RetrieveData retrieveData;
    private FetchDataTask fetchSubjectTask;
    private FetchDataTask fetchEventsTask;
    private ListView events_list;
    private Event event;
    private TextView loadingText;
    private EventAdapter mAdapter;

    private LinearLayout titleContainer;
    private RelativeLayout loadingContainer;

    private Tracker mTracker;

    private String mLatitudeText;
    private String mLongitudeText;
    private String userLocation;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        TiwallApplication application = (TiwallApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_nearby_list);
        getActionBar().hide();
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        titleContainer = (LinearLayout) findViewById(R.id.title_container);
        loadingText = (TextView) findViewById(R.id.loading_nearby_text);
        loadingContainer = (RelativeLayout) findViewById(R.id.loading_container);
        events_list = (ListView) findViewById(R.id.events_list);

        // Requires the starting intent to carry extras; the value goes unchanged into the nearby
        // request as its query argument.
        userLocation = (String) getIntent().getExtras().get("mLocation");

        Log.e("location", ": " + userLocation);

        // The adapter must exist before fetchEvents, because a stored record is applied
        // synchronously and calls notifyDataSetChanged on it; attaching it to the list afterwards
        // still shows those items.
        mAdapter = new EventAdapter(getApplicationContext(), events);

        try {
            fetchEvents();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        events_list.setAdapter(mAdapter);

        // One Subject object serves every tap, and each tap overwrites its id, so a pending
        // fetchEvent attaches whatever id the latest tap set.
        final Subject subject = new Subject();
        events_list.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), EventItemActivity.class);
                Event targetEvent = events.get(position);

                // The event's subject id is held as a string and parsed here; a non-numeric value
                // throws NumberFormatException out of the click handler.
                subject.setId(Integer.parseInt(targetEvent.getSubjectId()));
                try {
                    // The single event request runs in the background; fetchEvent then opens the
                    // fresh copy, or this list entry when the request fails.
                    fetchEvent(events.get(position).getId(), targetEvent, subject, intent);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.onBackPressed.
        this.finish();
    }

    @Override
    protected void onResume() {
        // Reported under the screen name SubjectItemList; every resume also sends an Action/Share
        // event.
        mTracker.setScreenName("SubjectItemList");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
        super.onResume();
    }

    public void fetchEvents() throws ParseException {
        // Final so the anonymous task below can read it; offset 0 and count 20 limit this screen
        // to one page.
        final BusinessLayer bl = new BusinessLayer(this, BusinessLayer.GET_NEARBY_EVENTS, 0, 20, userLocation);

        // A stored record is applied synchronously and replaces whatever the list holds.
        if (bl.recordExists()) {
            JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
            Log.e("currentResult", currentResult.toString());
            updateEventListViewAfterFetching(getEventListFromJSONArray(currentResult), true);
        }

        // Only an expired cache starts the network load; otherwise the stored record is all this
        // call shows.
        if (bl.cacheExpired()) {
            Log.w("FetchEvents", "firing an event test");
            fetchEventsTask = new FetchDataTask(bl) {
                @Override
                public void updateViewAfterFetching(ArrayList<Fetchable> results) {
                    ArrayList<Event> tempEventList = new ArrayList<>();
                    if (results != null && results.size() > 0) {
                        for (Fetchable fetchable : results) {
                            tempEventList.add((Event) fetchable);
                        }
                    }
                    // recordExists is read when the result arrives: the list is replaced if a
                    // stored record exists by then, and the results are appended otherwise.
                    updateEventListViewAfterFetching(tempEventList, bl.recordExists());

                }
                @Override
                public ArrayList<Fetchable> getDataListFromJsonArray(JSONArray jArray) {
                    ArrayList<Event> tempEventList = getEventListFromJSONArray(jArray);
                    ArrayList<Fetchable> dataList = new ArrayList<>();
                    for (Event event : tempEventList) {
                        dataList.add(event);
                    }
                    return dataList;
                }
            };

            // run fetchEventsTask on the thread pool from HONEYCOMB on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fetchEventsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                fetchEventsTask.execute();
            }
        }
    }

    /**
     * Entries that fail to parse are skipped with a stack trace, so the list can be shorter than
     * the array.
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

    private void updateEventListViewAfterFetching(ArrayList<Event> result, boolean clearList) {
        // A non-empty result only changes the list and leaves the loading container's visibility
        // as it is.
        if (result != null && result.size() > 0) {
            Log.w("EventListActivity", "updateEventListViewAfterFetching input is not null.");
            if (clearList)
                events.clear();
            events.addAll(result);
            mAdapter.notifyDataSetChanged();
            Log.w("EventListActivity", "updateEventListViewAfterFetching: event list updated.");
        } else if (result != null && result.size() == 0) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingText.setText(getString(R.string.list_empty_text));
            loadingText.setTextColor(Color.WHITE);
            loadingText.setTypeface(TiwallUIManager.customFont);
        }
    }

    /**
     * Fetches the event in the background, then opens it with intent: an empty Event when the
     * server returns no rows, listedEvent when the request or parsing fails.
     */
    public void fetchEvent(int eventId, final Event listedEvent, final Subject subject, final Intent intent) throws ParseException {
        // Requests one row, at offset 0 with count 1, for the given event id.
        BusinessLayer bl = new BusinessLayer(this, BusinessLayer.GET_EVENT, 0, 1, eventId);
        retrieveData = new RetrieveData(bl) {
            @Override
            protected void onPostExecute(JSONArray currentResult) {
                // Starts as an empty Event, which is what opens when the server returns no rows.
                Event singleEvent = new Event();
                try {
                    // Only the first row is read; a null result throws inside the try and so also
                    // falls back to listedEvent.
                    if (currentResult.length() != 0)
                        singleEvent = Event.fromJSON((JSONObject) currentResult.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    singleEvent = listedEvent;
                }
                // The subject is attached after the event is chosen, so every path carries it into
                // the intent.
                singleEvent.setSubject(subject);
                intent.putExtra("target event", singleEvent);
                // The screen opens from this callback, only after the request has finished.
                startActivity(intent);
            }
        };
        retrieveData.execute();
    }
}
