/*
 * Shows the top-level subjects in a grid and routes taps, the header drawer, search and menu links
 * to other screens. Subjects come from BusinessLayer: cached records fill the grid at once, and an
 * expired cache starts a background FetchDataTask that refills the same static subjects list or
 * reveals the try-again button. onCreate also checks a server-side minimum client version and may
 * offer an update dialog. It starts a location client whose first fix opens NearbyActivity. The
 * coordinates it stores are the ones fetchNearbyEvents later sends.
 */
package com.calbelor.gisheh.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.AdvertisementAdapter;
import com.calbelor.gisheh.adapters.SubjectAdapter;
import com.calbelor.gisheh.app.TiwallApplication;
import com.calbelor.gisheh.data.Advertise;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.database.RetrieveData;
import com.calbelor.gisheh.dialogs.FeedbackDialog;
import com.calbelor.gisheh.services.RegistrationIntentService;
import com.calbelor.gisheh.utilities.TiwallTools;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectListActivityTest extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set only in onConnected from the last known location and read by fetchNearbyEvents as the
     * "lat,lng" query part.
     */
    private String mLongitudeText;
    private String mLatitudeText;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;

    public static final int PICK_IMAGE = 1;
    /**
     * Static, so it outlives this activity instance; the grid adapter is built from it and the
     * item click handler indexes it by grid position.
     */
    public static ArrayList<Subject> subjects = new ArrayList<Subject>();
    public static ArrayList<Advertise> advertises = new ArrayList<Advertise>();
    private static ArrayList<Event> events = new ArrayList<Event>();
    private SubjectAdapter subjectAdapter;
    private AdvertisementAdapter advertiseAdapter;
    private GridView subjectList;
    private GridView advertiseList;
    /**
     * Reused by both fetchSubjects and fetchNearbyEvents, so it always refers to whichever task
     * was started last.
     */
    private FetchDataTask fetchSubjectTask;

    public ImageView menuIcon;
    public ImageView logo;
    public ImageView searchIcon;
    public ImageView feedbackIcon;
    /**
     * Full display height in pixels, taken in onCreate and used to size the subject grid once data
     * arrives.
     */
    public int sHeight;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout menuContainer;
    /**
     * Read from the title container's layout params, so it is the declared height from the layout,
     * not a measured one.
     */
    public int titleContainerHeight;
    private MenuFragment menuFragment;
    private RelativeLayout headerContainer;
    private FeedbackDialog feedbackDialog;
    private BusinessLayer bl;
    private BusinessLayer adBl;
    private RetrieveData retrieveData;
    private Event event;

    private Advertise advertise;

    private RelativeLayout loading_container;
    private LinearLayout titleContainer;
    private FrameLayout frameLayout;
    private Tracker mTracker;

    // Menu elements
    private TextView menuReceipt;
    private TextView menuAbout;
    private Button try_again;

    /**
     * Builds and connects the location client once, starts the registration service and grabs the
     * analytics tracker before any view exists. It then sets the content view and wires the click
     * handlers. Subjects are loaded before the version check runs, so cached subjects can already
     * be on screen when the update dialog appears.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            /*Build the GoogleApiClient with Location API*/

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            // The connection result arrives later through onConnected or onConnectionFailed, not
            // here.
            mGoogleApiClient.connect();
        }

        // GCM
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);

        // Obtain the shared Tracker instance.
        TiwallApplication application = (TiwallApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // The overlay feature has to be requested before setContentView; requesting a window
        // feature after content is added throws, so this call must stay above setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getActionBar().hide();
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        setContentView(R.layout.activity_subjects_list);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        titleContainer = (LinearLayout) findViewById(R.id.title_container);
        menuIcon = (ImageView) findViewById(R.id.menu_icon);
        logo = (ImageView) findViewById(R.id.tiwall_logo);
        headerContainer = (RelativeLayout) findViewById(R.id.header_container);
        // Tapping anywhere in the header opens the right-hand drawer; onBackPressed closes it
        // again.
        headerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SubjectListActivityTest.this, SearchListActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        menuReceipt = (TextView) findViewById(R.id.menu_receipt);
        menuReceipt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the receipts page in whatever app handles ACTION_VIEW for this web URI.
                Uri uri = Uri.parse("http://www.ticketshop.example/receipts");
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent1);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        try_again = (Button) findViewById(R.id.try_again);
        menuAbout = (TextView) findViewById(R.id.menu_about);
        menuAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), AboutUsActivity.class);
                SubjectListActivityTest.this.startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // Captured here because the adapter and the grid height calculation both need it before
        // any layout pass.
        titleContainerHeight = titleContainer.getLayoutParams().height;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        sHeight = size.y;

        subjectList = (GridView) findViewById(R.id.subjects_list);
        loading_container = (RelativeLayout) findViewById(R.id.loading_container);

        // set the adapter to the grid view
        subjectAdapter = new SubjectAdapter(this, subjects, titleContainerHeight);
        try {

            fetchSubjects();
            // The client version compared against the server's minimum, held as a literal here.
            int versionCode = 38;
            String apiVersionCode = "";
            // fetchVersionCode waits for its request to finish and yields null on any failure, so
            // the check below is skipped when the request fails.
            JSONArray versioncodeArray = fetchVersionCode();
            if (versioncodeArray != null) {
                try {
                    JSONObject currentJObject = versioncodeArray.getJSONObject(0);
                    // The tag we use for getting the objects from the json file

                    String objectStr = "minClientVersion";

                    // Get the minimum supported client version
                    apiVersionCode = (String) TiwallTools.getValueFromJSON(currentJObject, objectStr,
                            "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // A dialog appears only when the server gives a minimum above 38. For example, "40"
            // gives 38 < 40 and shows the dialog, while "38" does not.
            if (!apiVersionCode.equals("") && versionCode < Integer.parseInt(apiVersionCode)) {
                //dialog code
                Log.e("minVersion","minVersion"+   Integer.parseInt(apiVersionCode));
                Log.e("versionCode","versionCode"+   versionCode);
                LayoutInflater inflater = getLayoutInflater();
                View dialoglayout = inflater.inflate(R.layout.dialog_version_code, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(SubjectListActivityTest.this);
                builder.setView(dialoglayout);

                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                TextView dialogOk = (TextView) dialoglayout.findViewById(R.id.dialog_ok);
                TextView dialogCancel = (TextView) dialoglayout.findViewById(R.id.dialog_cancel);
                dialogOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final String appPackageName = SubjectListActivityTest.this.getPackageName(); // getPackageName() from Context or Activity object
                        // Tries the market: URI first and falls back to the web listing when no
                        // app can handle it.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });


            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This button becomes visible only after a network fetch returns null. Tapping it swaps
        // back to the loading view and repeats the whole cache-then-network sequence.
        try_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try_again.setVisibility(View.GONE);
                loading_container.setVisibility(View.VISIBLE);
                try {
                    fetchSubjects();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });
        subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 6 opens AvaListActivity instead of a subject list. Every other position
                // passes the matching entry of subjects under the "target subject" extra.
                if (position == 6) {
                    Intent intent = new Intent(SubjectListActivityTest.this, AvaListActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    Intent intent = new Intent(SubjectListActivityTest.this,
                            SubjectItemsListActivity.class);
                    intent.putExtra("target subject", subjects.get(position));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                // The tapped cell keeps this translucent background after navigation.
                view.setBackgroundColor(Color.parseColor("#22cccccc"));
            }
        });

    }

    /**
     * Returns true without adding items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * A back press first closes an open drawer. Only a back press with the drawer closed finishes
     * the activity with the leftward animation.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    }

    /**
     * Waits for the RetrieveData task with get(). An empty result yields a fresh empty Event, the
     * first element is parsed otherwise, and any exception (including a failed parse) yields null.
     */
    public Event fetchEvent(final int eventId) throws ParseException {
        BusinessLayer bl = new BusinessLayer(this, BusinessLayer.GET_EVENT, 0, 1, eventId);
        Event returnEvent = new Event();

        try {
            retrieveData = new RetrieveData(bl);
            JSONArray currentResult = retrieveData.execute().get();
            if (currentResult.length() != 0) {
                returnEvent = Event.fromJSON(((JSONObject) currentResult.get(0)));
            }

        } catch (Exception e) {
            e.printStackTrace();
            returnEvent = null;
        }
        return returnEvent;
    }

    /**
     * fetch and update the view
     * 
     * @throws java.text.ParseException
     */
    public void fetchSubjects() throws ParseException {

        // fetch the top level subjects
        bl = new BusinessLayer(this, BusinessLayer.GET_SUBJECTS, 0, 20);
        // When cached records exist they are parsed and shown right away. The network refresh
        // below only runs if the cache has expired, so a fresh cache means no request at all.
        if (bl.recordExists()) {
            JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
            updateSubjectListViewAfterFetching(getSubjectListFromJSONArray(currentResult));
        }

        if (subjects.size() != 0) {

        }
        // The task overrides two hooks. getDataListFromJsonArray converts the response, and
        // updateViewAfterFetching receives that converted list, or null when the fetch fails.
        if (bl.cacheExpired()) {
            Log.w("FetchSubjects", "firing a subject test");
            fetchSubjectTask = new FetchDataTask(bl) {
                @Override
                public void updateViewAfterFetching(ArrayList<Fetchable> result) {

                    // A null result hides the spinner and shows try-again. A non-null list, even
                    // an empty one, goes to the update method, which then leaves the loading view
                    // in place.
                    if (result != null) {
                        ArrayList<Subject> tempSubjectList = new ArrayList<Subject>();

                        for (Fetchable fetchable : result)
                            tempSubjectList.add(((Subject) fetchable));
                        updateSubjectListViewAfterFetching(tempSubjectList);
                    } else {
                        loading_container.setVisibility(View.GONE);
                        try_again.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public ArrayList<Fetchable> getDataListFromJsonArray(JSONArray jArray) {
                    // Parses with the same helper as the cache path, then upcasts each Subject to
                    // Fetchable for the task's generic list.
                    ArrayList<Subject> tempSubjectList = getSubjectListFromJSONArray(jArray);

                    ArrayList<Fetchable> dataList = new ArrayList<Fetchable>();

                    for (Subject subject : tempSubjectList) {
                        dataList.add(subject);
                    }

                    return dataList;
                }
            };

            // Fetch the data
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                fetchSubjectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                fetchSubjectTask.execute();
        }
    }

    /**
     * Entries that throw JSONException while parsing are printed and skipped, so the output can be
     * shorter than the input. An empty array gives an empty list.
     */
    private ArrayList<Subject> getSubjectListFromJSONArray(JSONArray jArray) {
        ArrayList<Subject> subjectList = new ArrayList<Subject>();

        for (int i = 0; i < jArray.length(); i++) {
            try {
                subjectList.add(Subject.fromJSON((JSONObject) jArray.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return subjectList;
    }

    /**
     * Replaces the contents of the static subjects list with the result. A null result leaves the
     * existing list untouched. An empty result clears the list but keeps the loading view up and
     * attaches no adapter.
     */
    private void updateSubjectListViewAfterFetching(ArrayList<Subject> result) {
        if (result != null) {

            // obtain subjects from the result
            subjects.clear();
            for (Subject subject : result) {
                subjects.add(subject);
            }

            if (subjects.size() > 0) {
                subjectList.setAdapter(subjectAdapter);
                subjectList.setAdapter(subjectAdapter);
                loading_container.setVisibility(View.GONE);
                ViewGroup.LayoutParams subLayoutParams = subjectList.getLayoutParams();
                // The grid fills the screen below the title and a 50 dp strip. For example, with
                // sHeight 1920, a title of 150 and dpToPx returning 150, the height is 1620 px.
                subLayoutParams.height = sHeight - titleContainerHeight
                        - TiwallTools.dpToPx(50, this);
                subjectList.setLayoutParams(subLayoutParams);
            }

        }

    }

    /**
     * Sends a screen-view hit and then an "Action"/"Share" event hit on each resume, before
     * calling super.
     */
    @Override
    protected void onResume() {
        mTracker.setScreenName("SubjectItemList");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share")
                .build());
        super.onResume();
    }


    @Override
    protected void onStop() {
        // The client is connected once in onCreate and dropped here.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Takes only the last known fix, with no location request. With a fix it stores both
     * coordinates as strings and opens NearbyActivity with them joined by a comma, e.g.
     * "35.7,51.4". With no fix it shows a long toast instead.
     */
    @Override
    public void onConnected(Bundle bundle) {
        /*Fetch current location*/
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            mLatitudeText = String.valueOf(mLastLocation.getLatitude());
            mLongitudeText = String.valueOf(mLastLocation.getLongitude());

            Intent intent = new Intent(getApplicationContext(), NearbyActivity.class);
            intent.putExtra("mLocation", mLatitudeText+","+mLongitudeText);
            startActivity(intent);

        } else {
            Toast.makeText(getApplicationContext(), "دسترسی به موقعیت شما در حال حاضر امکان پذیر نیست", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Only a toast is shown. No resolution is attempted, and no reconnection happens here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "برای این بخش google play services را بروز رسانی نمایید", Toast.LENGTH_LONG).show();
    }


    /**
     * Relies on onConnected having stored coordinates first; before that both fields are null and
     * the query part becomes "null,null". Cached records are parsed as subjects and pushed into
     * the subject grid.
     */
    public void fetchNearbyEvents() throws ParseException {
        // Uses a local BusinessLayer, so the bl field that fetchSubjects set stays unchanged.
        BusinessLayer bl = new BusinessLayer(this, BusinessLayer.GET_NEARBY_EVENTS , 0, 20, mLatitudeText+","+mLongitudeText);
        if (bl.recordExists()) {
            JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
            updateSubjectListViewAfterFetching(getSubjectListFromJSONArray(currentResult));
        }
        if (bl.cacheExpired()) {
            fetchSubjectTask = new FetchDataTask(bl) {
                @Override
                public void updateViewAfterFetching(ArrayList<Fetchable> result) {
                    // Network results are cast to Event and collected, but only logged; the grid
                    // is not touched on this path.
                    if (result != null) {
                        Log.e("NearbyJson","result:"+result);
                        ArrayList<Event> tempEventList = new ArrayList<Event>();
                        for (Fetchable fetchable : result)
                            tempEventList.add(((Event) fetchable));
                    } else {
                        Log.e("NearbyJson","empty");
                    }
                }
                @Override
                public ArrayList<Fetchable> getDataListFromJsonArray(JSONArray jArray) {
                    ArrayList<Event> tempSubjectList = getEvenListFromJSONArray(jArray);
                    ArrayList<Fetchable> dataList = new ArrayList<Fetchable>();

                    for (Event subject : tempSubjectList) {
                        dataList.add(subject);
                    }
                    return dataList;
                }
            };
            // Fetch the data
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                fetchSubjectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                fetchSubjectTask.execute();

        }
    }


    /**
     * Mirrors getSubjectListFromJSONArray for events: bad entries are skipped, and the parsed list
     * is logged before returning.
     */
    private ArrayList<Event> getEvenListFromJSONArray(JSONArray jArray) {
        ArrayList<Event> eventtList = new ArrayList<Event>();
        for (int i = 0; i < jArray.length(); i++) {
            try {
                eventtList.add(Event.fromJSON((JSONObject) jArray.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e("eventtList","eventtList:"+eventtList.toString());
        return eventtList;
    }




    /**
     * Blocks on get() until the single-record request completes. Any exception, including
     * interruption or task failure, becomes a null return, which onCreate checks before reading
     * element 0.
     */
    public JSONArray fetchVersionCode() throws ParseException {
        BusinessLayer bl = new BusinessLayer(this, BusinessLayer.GET_VERSION_CODE, 0, 1);
        JSONArray array;
        try {
            retrieveData = new RetrieveData(bl);
            array = retrieveData.execute().get();
        } catch (Exception e) {
            e.printStackTrace();
            array = null;
        }
        return array;
    }
}
