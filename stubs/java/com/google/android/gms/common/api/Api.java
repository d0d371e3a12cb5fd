// Stand-in for Google Play services: it needs the Play services app of a device; this only names
// an API a GoogleApiClient is built with, so the app's code runs.
package com.google.android.gms.common.api;

public final class Api {
}
