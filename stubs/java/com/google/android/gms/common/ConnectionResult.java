// Stand-in for Google Play services' ConnectionResult: the real one needs the Play services app of a
// device. The app only receives it in onConnectionFailed, which the GoogleApiClient stand-in never calls.
package com.google.android.gms.common;

public class ConnectionResult {
}
