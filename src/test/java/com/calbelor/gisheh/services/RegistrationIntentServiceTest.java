/*
 * Checks that the home screen starts RegistrationIntentService on the first start only, and that
 * the service sends the device id and token to the backend. The service's work runs synchronously
 * on the test thread through buildIntentService and handleIntent, so the backend's device list can
 * be read right after. A second test removes every network and expects a toast while home stays
 * open. The nested Runner changes which classes Robolectric instruments, and ConfirmActivityTest
 * runs under it as well.
 */
package com.calbelor.gisheh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.activities.SubjectItemsListActivity;
import com.google.android.gms.iid.InstanceID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

/** Device registration, started by the home screen on the first start, against the backend over HTTPS. */
@RunWith(RegistrationIntentServiceTest.Runner.class)
public class RegistrationIntentServiceTest {

	/**
	 * android-all carries a few old Apache HTTP classes (conn.ssl) that don't fit httpclient 4.5's HTTPS: the
	 * whole package is taken from the test classpath instead. Naming the class too gives this its own sandbox
	 * (Robolectric tells sandboxes apart by classes left out, not by packages).
	 */
	public static class Runner extends RobolectricTestRunner {
		/**
		 * Only passes the test class on; the change lies in the class-loader configuration.
		 */
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Starts from the default configuration so its other settings stay; only the listed
			// class and package are left out of instrumentation.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").doNotAcquirePackage("org.apache.http.")
					.build();
		}
	}

	@Test
	public void theFirstStartRegistersTheDevicesTokenAndIdAndLaterStartsDoNot() throws Exception {
		TestBackend.ensureRunning();
		Application app = RuntimeEnvironment.getApplication();
		// The device id the telephony service reports, looked for below in the registered record.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

		Robolectric.buildActivity(SubjectItemsListActivity.class).setup();
		// Building home must have started this service; the intent it used is reused below.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
		// handleIntent runs the service's work synchronously before returning.
		Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();

		// The backend's control endpoint lists the registered devices, with the newest last.
		JSONArray devices = new JSONArray(TestBackend.control("/__control/devices"));
		JSONObject last = devices.getJSONObject(devices.length() - 1);
		assertEquals("356938035643809", last.getString("imei"));
		// The expected token is the instance id and the sender id from resources, joined by a
		// colon.
		assertEquals(InstanceID.getInstance(app).getId() + ":" + app.getString(R.string.gcm_SenderId), last.getString("token"));
		assertEquals("29", last.getString("zbAppId"));

		Robolectric.buildActivity(SubjectItemsListActivity.class).setup();
		// A second start of home must not start registration again, so the first start is
		// remembered across activities.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aFirstStartWithoutNetworkShowsTheDisconnectionToastAndGoesOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing Wi-Fi, mobile and the active network makes the app see no connection at all.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		SubjectItemsListActivity home = Robolectric.buildActivity(SubjectItemsListActivity.class).setup().get();
		// The intent home started is handed straight to the service; if home had started none,
		// this would fail.
		Robolectric.buildIntentService(RegistrationIntentService.class, shadowOf(app).getNextStartedService())
				.create().handleIntent();
		// The toast is posted to the main thread and appears only once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.disconnection_message), ShadowToast.getTextOfLatestToast());
		// The missing network does not close home.
		assertFalse(home.isFinishing());
	}
}
