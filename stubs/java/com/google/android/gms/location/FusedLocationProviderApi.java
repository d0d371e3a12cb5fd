// Stand-in for Google Play services location: it needs the Play services app of a device; this
// hands back the device's last known location from Android's LocationManager (the newest fix of
// the GPS, network, fused and passive providers, or null when none has one), so the app's code runs.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

	private static final String[] PROVIDERS = {
			LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER,
			LocationManager.FUSED_PROVIDER,
			LocationManager.PASSIVE_PROVIDER
	};

	FusedLocationProviderApi() {
	}

	public Location getLastLocation(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		LocationManager manager = (LocationManager) client.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return null;
		Location best = null;
		for (String provider : PROVIDERS) {
			Location location;
			try {
				location = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				continue;
			} catch (IllegalArgumentException e) {
				continue;
			}
			if (location == null)
				continue;
			// The newest fix wins; of two equally recent fixes the more accurate one.
			if (best == null || location.getTime() > best.getTime()
					|| (location.getTime() == best.getTime() && location.hasAccuracy()
					&& (!best.hasAccuracy() || location.getAccuracy() < best.getAccuracy())))
				best = location;
		}
		return best;
	}
}
