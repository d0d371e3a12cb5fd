// Stand-in for Google Play services analytics: it needs the Play services app of a device; this
// records every hit it is sent in sentHits (with the current screen name under "cd" and the tracker
// id under "tid") instead of sending it, so the app's code runs and tests can read the hits.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	public final List<Map<String, String>> sentHits =
			Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final String mTrackingId;
	private String mScreenName;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (mTrackingId != null)
			hit.put("tid", mTrackingId);
		// Play services names these keys "&tid" and "&cd"; here they have no "&".
		if (mScreenName != null && !hit.containsKey("cd"))
			hit.put("cd", mScreenName);
		sentHits.add(Collections.unmodifiableMap(hit));
	}
}
