// Stand-in for Google Play services analytics: it needs the Play services app of a device; this
// hands out trackers that keep the hits sent to them in memory, so the app's code runs.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null)
			sInstance = new GoogleAnalytics();
		return sInstance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	// The tracker configuration resource is only a name here; the tracker records the hits all the same.
	public Tracker newTracker(int configResId) {
		return new Tracker(String.valueOf(configResId));
	}
}
