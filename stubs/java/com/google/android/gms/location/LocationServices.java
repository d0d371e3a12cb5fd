// Stand-in for Google Play services location: it needs the Play services app of a device; this
// names the location API for GoogleApiClient and serves the fused provider from Android's
// LocationManager, so the app's code runs.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

	public static final Api API = new Api();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() {
	}
}
