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
		private final List<OnConnectionFailedListener> mFailedListeners =
				new ArrayList<OnConnectionFailedListener>();
		private final List<Api> mApis = new ArrayList<Api>();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			mApis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context mContext;
	private final List<ConnectionCallbacks> mCallbacks;
	private final List<OnConnectionFailedListener> mFailedListeners;
	private final List<Api> mApis;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mConnecting;
	private boolean mConnected;

	private final Runnable mConnectTask = new Runnable() {
		@Override
		public void run() {
			mConnecting = false;
			mConnected = true;
			for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mCallbacks))
				callbacks.onConnected(null);
		}
	};

	private GoogleApiClient(Builder builder) {
		mContext = builder.mContext;
		mCallbacks = new ArrayList<ConnectionCallbacks>(builder.mCallbacks);
		mFailedListeners = new ArrayList<OnConnectionFailedListener>(builder.mFailedListeners);
		mApis = new ArrayList<Api>(builder.mApis);
	}

	public Context getContext() {
		return mContext;
	}

	public boolean hasApi(Api api) {
		return mApis.contains(api);
	}

	public void connect() {
		if (mConnected || mConnecting)
			return;
		mConnecting = true;
		mHandler.post(mConnectTask);
	}

	public void disconnect() {
		mHandler.removeCallbacks(mConnectTask);
		mConnecting = false;
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean isConnecting() {
		return mConnecting;
	}
}
