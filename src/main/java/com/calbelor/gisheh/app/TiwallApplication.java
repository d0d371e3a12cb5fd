package com.calbelor.gisheh.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.activities.SendLogActivity;
import com.calbelor.gisheh.database.DatabaseManager;
import com.calbelor.gisheh.utilities.ExceptionLogger;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.zirbana.payment.business.ZBConfig;
import com.calbelor.zirbana.payment.cloud.CompressMethod;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;

import java.io.File;

import uk.co.senab.bitmapcache.BitmapLruCache;

/**
 * Sets up the app-wide state at start (database, font, Parse, payment API settings, crash
 * handler) and holds the analytics tracker and the image cache, each made once.
 */
public class TiwallApplication extends Application {
	private static final String TRACKING_ID = "UA-00000000-0";

	private Tracker mTracker;
	private BitmapLruCache mCache;

	@Override
	public void onCreate() {
		super.onCreate();

		// Both managers are set up before Parse and the payment API, at the very start of the
		// process.
		DatabaseManager.init(this);
		TiwallUIManager.init(this);
		try {
			Parse.initialize(this, getString(R.string.parse_application_id),
					getString(R.string.parse_client_key));
		} catch (IllegalStateException e) {
			// Parse keeps its setup per process; a second Application in the same process (as a
			// host test run makes) finds it done already.
		}
		// zb_store_id must be a decimal integer. Otherwise parseInt throws and start-up fails
		// here.
		ZBConfig.setZBAPIConfig(Integer.parseInt(getString(R.string.zb_store_id)),
				getString(R.string.zb_api_key), CompressMethod.gzip,
				getString(R.string.zb_callback_scheme), getString(R.string.zb_callback_host));

		// An uncaught exception is kept for SendLogActivity, which mails the report in a new task
		// once this process has ended.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			// The handler replaces the previous default one and does not chain to it.
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				ExceptionLogger.lastThrownException = ex;
				Intent intent = new Intent(getApplicationContext(), SendLogActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// The process is ended here, so the platform's own crash handling is never
				// reached.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	public static TiwallApplication getApplication(Context context) {
		// Valid for any Context of this app, because its application context is this class.
		return (TiwallApplication) context.getApplicationContext();
	}

	/**
	 * Synchronized so that two first calls on different threads still make only one tracker.
	 */
	public synchronized Tracker getDefaultTracker() {
		if (mTracker == null)
			mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
		return mTracker;
	}

	/**
	 * Memory and disk cache of the images of NetworkedCacheableImageView, on external storage
	 * when mounted, otherwise in the app's files directory.
	 */
	public synchronized BitmapLruCache getBitmapCache() {
		// Built on the first call only. Synchronized for the same reason as getDefaultTracker.
		if (mCache == null) {
			File cacheLocation;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				cacheLocation = new File(Environment.getExternalStorageDirectory()
						+ "/Android-BitmapCache");
			} else {
				cacheLocation = new File(getFilesDir() + "/Android-BitmapCache");
			}
			// mkdirs leaves an existing directory as it is.
			cacheLocation.mkdirs();

			BitmapLruCache.Builder builder = new BitmapLruCache.Builder(this);
			// The memory part is sized from the app's heap size.
			builder.setMemoryCacheEnabled(true).setMemoryCacheMaxSizeUsingHeapSize();
			builder.setDiskCacheEnabled(true).setDiskCacheLocation(cacheLocation);
			mCache = builder.build();
		}
		return mCache;
	}
}
