package com.calbelor.gisheh.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.FullScreenImagePagerAdapter;
import com.calbelor.gisheh.adapters.ItemsListPagerAdapter;
import com.calbelor.gisheh.adapters.LinkDataAdapter;
import com.calbelor.gisheh.app.TiwallApplication;
import com.calbelor.gisheh.data.LinkData;
import com.calbelor.gisheh.data.Photo;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.data.VersionCode;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.database.RetrieveData;
import com.calbelor.gisheh.dialogs.FeedbackDialog;
import com.calbelor.gisheh.services.RegistrationIntentService;
import com.calbelor.gisheh.styles.PageTitleYekanTextView;
import com.calbelor.gisheh.utilities.IOManager;
import com.calbelor.gisheh.views.SlidingTabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectItemsListActivity extends FragmentActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private SlidingTabLayout tabs;

	public static ViewPager pager;

	public static ViewPager fsViewPager;
	public static FullScreenImagePagerAdapter fsImageAdapter;

	private ViewPager.OnPageChangeListener onPageChangeListener;

	private TextView newsTitle;
	private DrawerLayout mDrawerLayout;
	private ArrayAdapter<String> mAdapter;
	private LinearLayout menuAboutContainer;
	private LinearLayout menuReciptContainer;
	private LinearLayout menuHomeContainer;
	private LinearLayout menuSearchContainer;
	private LinearLayout menuContactContainer;
	private RetrieveData retrieveData;
	private View galleryFullscreenImageProgressbar;
	private TextView menuContact;

	private TypedArray tabIcons;
	private int[] tabIconsId;
	public static boolean eventsStarted = false;
	public static boolean newsStarted = false;
	public static boolean podcastsStarted = false;
	public static boolean photosStarted = false;
	private TextView menuAbout;
	private TextView menuReceipt;
	private TextView menuIcon;
	private PageTitleYekanTextView title;
	private TextView searchIcon;
	private ImageView feedbackIcon;
	private TextView titleText;

	private ImageView branchIcon;
	public static ArrayList<LinkData> linkData = new ArrayList<LinkData>();
	private static ListView linkDataList;
	public static ArrayList<Photo> fullScreenPhotos = new ArrayList<Photo>();
	private LinkDataAdapter linkDataAdapter;
	private ItemsListPagerAdapter adapter;
	private FetchDataTask fetchLinkTask;
	private FeedbackDialog feedbackDialog;
	private Tracker mTracker;
	private static Subject subjectTheatre;
	private static Subject subjectMusic;
	private static Subject subjectCinema;
	private static Subject subjectTourism;
	private GoogleApiClient mGoogleApiClient;
	private Location mLastLocation;
	private String mLatitudeText;
	private String mLongitudeText;
	public VersionCode versionCode;

	@SuppressLint("Recycle")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Build number of this app, compared against the minimum version the server reports. If
		// this is not raised with each release, the update prompt misfires.
		int appVersionCode = 38;
		// This logs the field, which is still null here. The fetched value is kept only in a local
		// variable.
		Log.e("versionCode", "versionCode" + versionCode);
		String apiVersionCode = "";
		Boolean mandatory = false;
		try {
			// A null result means the fetch failed. apiVersionCode then stays empty and the
			// version check below is skipped.
			VersionCode versioncodeResult = fetchVersionCode();
			if (versioncodeResult != null) {
				apiVersionCode = versioncodeResult.getMin();
				mandatory = versioncodeResult.getMandatory();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// An empty minimum skips the check. Any other value must be numeric, because
		// Integer.parseInt throws NumberFormatException and onCreate would abort.
		if (!apiVersionCode.equals("")
				&& appVersionCode < Integer.parseInt(apiVersionCode)) {
			Log.e("appVersionCode", "appVersionCode" + appVersionCode);
			Log.e("apiVersionCode", "apiVersionCode" + apiVersionCode);
			LayoutInflater inflater = getLayoutInflater();
			View dialoglayout = inflater.inflate(R.layout.dialog_version_code,
					null);
			// The prompt is shown before setContentView, so it appears over a screen that is still
			// being built.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(dialoglayout);
			final AlertDialog alertDialog = builder.create();
			alertDialog.show();
			TextView dialogOk = (TextView) dialoglayout
					.findViewById(R.id.dialog_ok);
			TextView dialogCancel = (TextView) dialoglayout
					.findViewById(R.id.dialog_cancel);
			dialogOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final String appPackageName = getPackageName();
					// Try the Play Store app first, and fall back to the web page only when no
					// activity handles the market: scheme.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ appPackageName)));
					}
				}
			});
			// For a mandatory update the dialog cannot be dismissed by back or an outside touch.
			// Cancel closes this activity instead.
			if (mandatory) {
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
				dialogCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						finish();
					}
				});
			} else if (!mandatory) {
				// For an optional update, cancel just closes the dialog and the screen carries on.
				dialogCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				});

			}

		}
		/**
		 * for google analytics
		 */
		TiwallApplication application = (TiwallApplication) getApplication();
		mTracker = application.getDefaultTracker();

		// requestFeature must be called before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		setContentView(R.layout.activity_subject_items_list);
		// The client is built and connected once per instance, so coming back to home does not
		// open the nearby list again.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API).build();
			mGoogleApiClient.connect();
		}

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		// The default of true makes the first launch start registration. The flag is then stored
		// as false, so the service is started only once per install.
		if (settings.getBoolean("notRegistered", true)) {
			Intent intent = new Intent(this,
					RegistrationIntentService.class);
			startService(intent);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("notRegistered", false);
			editor.commit();
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		menuReciptContainer = (LinearLayout) findViewById(R.id.menu_receipt_contain);

		menuAboutContainer = (LinearLayout) findViewById(R.id.menu_about_container);

		menuContactContainer = (LinearLayout) findViewById(R.id.test_cont);
		menuContact = (TextView) findViewById(R.id.menu_contact);

		menuIcon = (TextView) findViewById(R.id.menu_icon);
		searchIcon = (TextView) findViewById(R.id.search_icon);
		feedbackIcon = (ImageView) findViewById(R.id.feedback_icon);
		titleText = (TextView) findViewById(R.id.title_text);
		newsTitle = (TextView) findViewById(R.id.news_view);

		menuIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This opens the drawer on the right edge.
				// Every other drawer call in this class uses the same edge.
				mDrawerLayout.openDrawer(Gravity.RIGHT);

			}
		});

		titleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDrawerLayout.openDrawer(Gravity.RIGHT);

			}
		});

		menuReciptContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						PurchaseHistoryActivity.class);
				startActivity(intent);
			}
		});
		menuAbout = (TextView) findViewById(R.id.menu_about);
		menuAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						AboutUsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						SearchListActivity.class);
				startActivity(intent);
			}
		});

		feedbackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				feedbackDialog = new FeedbackDialog(SubjectItemsListActivity.this);
				feedbackDialog.show();
			}
		});

		menuContactContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						ContactActivity.class);
				startActivity(intent);
			}
		});
		menuContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						ContactActivity.class);
				startActivity(intent);

			}
		});

		menuHomeContainer = (LinearLayout) findViewById(R.id.menu_home_contain);
		menuHomeContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				mDrawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});

		menuSearchContainer = (LinearLayout) findViewById(R.id.menu_search_contain);
		menuSearchContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getApplicationContext(),
						SearchListActivity.class);
				startActivity(intent);
			}
		});

		// getResourceId returns -1 for entries that are not resource references. Those -1 values
		// are passed on to the pager adapter.
		tabIcons = getResources().obtainTypedArray(R.array.branch_icons);
		tabIconsId = new int[tabIcons.length()];
		for (int i = 0; i < tabIcons.length(); i++) {
			tabIconsId[i] = tabIcons.getResourceId(i, -1);

		}
		// The first constructor argument differs per subject: 1, 3, 2, 8. The remaining arguments
		// follow one pattern.
		subjectTheatre = new Subject(1, 1, "tatr", "tatr", "tatr", "");
		subjectMusic = new Subject(3, 1, "music", "music", "music", "");
		subjectCinema = new Subject(2, 1, "cinema", "cinema", "cinema", "");
		subjectTourism = new Subject(8, 1, "tourism", "tourism", "tourism", "");
		// The four subjects are passed to the adapter in the order theatre, music, cinema,
		// tourism.
		adapter = new ItemsListPagerAdapter(this,
				getSupportFragmentManager(), tabIconsId, subjectTheatre,
				subjectMusic, subjectCinema, subjectTourism);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		// All callbacks are empty. It is registered only so the tab strip has a listener to call.
		onPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		};

		tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		// The tab view comes from custom_tab. The 0 argument is passed unchanged to
		// SlidingTabLayout.
		tabs.setCustomTabView(R.layout.custom_tab, 0);
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return SubjectItemsListActivity.this.getResources().getColor(
						R.color.tabsScrollColor);
			}

			@Override
			public int getDividerColor(int position) {
				// A divider color of 0 is fully transparent, so no dividers are visible.
				return 0;
			}
		});
		tabs.setOnPageChangeListener(onPageChangeListener);
		tabs.setViewPager(pager);
		// Index 4 is the fifth page, and the pager opens there with a smooth scroll. It must lie
		// within the adapter's page count.
		onPageChangeListener.onPageSelected(4);
		pager.setCurrentItem(4, true);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		TextView costum = (TextView) findViewById(R.id.custom_tab1);
		// The first tab is at least one fifth of the screen width, for example 1080 / 5 = 216 px.
		costum.setMinimumWidth(width / 5);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These three flags are cleared on every pause. photosStarted is left as it is.
		eventsStarted = false;
		newsStarted = false;
		podcastsStarted = false;

	}

	@Override
	protected void onStop() {
		// Drops the location client whenever the activity stops.
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PICK_IMAGE is the feedback dialog's image chooser. The picked image is copied into the
		// cache, because LogSender reads the attachment from a file path.
		if (requestCode == SubjectListActivity.PICK_IMAGE && resultCode == RESULT_OK) {
			File image = new File(getCacheDir(), "feedback_image");
			try {
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				OutputStream outputStream = new FileOutputStream(image);
				IOManager.copyFile(inputStream, outputStream);
				inputStream.close();
				outputStream.close();
				feedbackDialog.setImageFilePath(image.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and leaves the activity only when the drawer is shut.
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}

		else {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming always starts with the drawer closed.
		mDrawerLayout.closeDrawer(Gravity.RIGHT);
		// The screen name always uses the theatre subject, whichever tab is shown.
		mTracker.setScreenName(subjectTheatre.getName() + " list");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
				.setAction("Share").build());

	}

	@Override
	public void onConnected(Bundle bundle) {
		// getLastLocation can return null when no fix is cached yet. The else branch handles that
		// case.
		mLastLocation = LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient);
		if (mLastLocation != null) {
			mLatitudeText = String.valueOf(mLastLocation.getLatitude());
			mLongitudeText = String.valueOf(mLastLocation.getLongitude());

			Intent intent = new Intent(getApplicationContext(),
					NearbyActivity.class);
			// The extra is one "lat,lng" string, for example "35.7,51.4". NearbyActivity has to
			// split it on the comma.
			intent.putExtra("mLocation", mLatitudeText + "," + mLongitudeText);
			startActivity(intent);
		}

		else {
			Toast.makeText(getApplicationContext(),
					"دسترسی به موقعیت شما در حال حاضر امکان پذیر نیست",
					Toast.LENGTH_LONG).show();

		}

	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	/**
	 * Returns null when the request or parsing throws. It returns a default VersionCode when the
	 * server sends an empty array.
	 */
	public VersionCode fetchVersionCode() throws ParseException {
		Log.e("fetchVer", "fetchVer");
		BusinessLayer bl = new BusinessLayer(this, BusinessLayer.GET_VERSION_CODE, 0, 1);
        VersionCode singleVersionCode= new VersionCode();
        JSONArray currentResult=null;
        try
        {
                  retrieveData= new RetrieveData(bl);
                  // get() waits for the task to finish, so this call does not return until the
                  // response arrives.
                  currentResult= retrieveData.execute().get();
                  // Only the first element of the response is read. A null result throws here and
                  // ends up in the catch.
                  if(currentResult.length()!=0)
                  {
                      singleVersionCode=VersionCode.fromJSON((JSONObject) currentResult.get(0));
                  }
                  Log.e("retrieveData","retrieveData"+currentResult);
            }
        catch (Exception e) 
        {
        	 e.printStackTrace();
             return null;
        }
        Log.e("currentResult","currentResult"+currentResult);
        return singleVersionCode;
	}

}
