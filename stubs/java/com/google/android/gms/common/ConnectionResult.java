// Stand-in for Google Play services: it needs the Play services app of a device; this carries the
// error code of a failed connection (the stand-in client never fails), so the app's code runs.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public boolean hasResolution() {
		return false;
	}

	public boolean isSuccess() {
		return mErrorCode == SUCCESS;
	}
}
