// Stand-in for Google Play services cloud messaging: it needs the Play services app of a device;
// this gives the token scope the app asks InstanceID for, so the app's code runs.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

	public static final String INSTANCE_ID_SCOPE = "GCM";

	private GoogleCloudMessaging() {
	}
}
