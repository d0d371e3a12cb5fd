// Stand-in for Google Play services: it needs the Play services app of a device; this client
// connects at once (posted on the main thread, as the real connection arrives asynchronously) and
// calls onConnected on its callbacks, so the app's code runs.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context mContext;
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		/** Connecting never fails here, so the listener is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		/**
		 * The API is ignored, so build() works without one here, unlike Play services, where
		 * build() throws if no API was added.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context mContext;
	private final List<ConnectionCallbacks> mCallbacks;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mConnected;

	private final Runnable mConnectTask = new Runnable() {
		@Override
		public void run() {
			mConnected = true;
			for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mCallbacks))
				callbacks.onConnected(null);
		}
	};

	private GoogleApiClient(Builder builder) {
		mContext = builder.mContext;
		mCallbacks = builder.mCallbacks;
	}

	public Context getContext() {
		return mContext;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void connect() {
		mHandler.removeCallbacks(mConnectTask);
		mHandler.post(mConnectTask);
	}

	public void disconnect() {
		mHandler.removeCallbacks(mConnectTask);
		mConnected = false;
	}
}
