package com.calbelor.zirbana.payment.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.calbelor.gisheh.TestBackend;
import com.calbelor.zirbana.payment.R;
import com.calbelor.zirbana.payment.data.Globals;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The purchase screens as the app joins them, for the tests: each step starts the next screen from the
 * intent the previous one started; the browser's part is played by an HTTP GET.
 */
final class PurchaseFlow {
	/** The halls a test opened; closeHalls destroys them, which stops their refresh timers. */
	private static final List<ActivityController<HallActivity>> halls = new ArrayList<ActivityController<HallActivity>>();

	private PurchaseFlow() {
	}

	/** Runs the main looper (and its clock) a little, so layout, spinner and posted work happen. */
	static void idle() {
		// The main looper is paused under Robolectric; this runs posted work and moves its clock
		// on by 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static Intent nextStarted() {
		// The intent is taken off the queue, so each started screen is read once, and null means
		// nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** What the event page's buy button does for a sale without a price text: extras and the global sale id. */
	static Intent showtimesIntent(String urn, String saleId) {
		// saleId is static and outlives a test, so each flow sets it before building the screen.
		Globals.saleId = saleId;
		return new Intent(RuntimeEnvironment.getApplication(), ShowtimesActivity.class).putExtra("urn", urn)
				.putExtra("PurchasePriceDesc", "");
	}

	static ShowtimesActivity showtimes(Intent intent) throws Exception {
		// The backend must be up before the activity starts fetching in setup.
		TestBackend.ensureRunning();
		final ShowtimesActivity activity = Robolectric.buildActivity(ShowtimesActivity.class, intent).setup().get();
		// The adapter is set only once the showtimes have been fetched.
		TestBackend.await(() -> spinner(activity).getAdapter() != null);
		return activity;
	}

	static Spinner spinner(ShowtimesActivity activity) {
		return (Spinner) activity.findViewById(R.id.st_list);
	}

	/** Chooses a showtime in the spinner and continues; returns the intent of the next screen. */
	static Intent choose(ShowtimesActivity activity, int position) {
		spinner(activity).setSelection(position);
		// The selection listener runs on the looper; without idling, the click would still see the
		// old showtime.
		idle();
		activity.findViewById(R.id.select_chairs_container).performClick();
		return nextStarted();
	}

	static HallActivity hall(Intent intent) throws Exception {
		// The controller is kept so closeHalls can pause, stop and destroy the activity later.
		halls.add(Robolectric.buildActivity(HallActivity.class, intent).setup());
		final HallActivity hall = halls.get(halls.size() - 1).get();
		// The section tabs are added only after the hall data arrives, so they mark the end of
		// loading.
		TestBackend.await(() -> ((android.view.ViewGroup) hall.findViewById(R.id.btn_row)).getChildCount() > 0);
		return hall;
	}

	static void closeHalls() {
		for (ActivityController<HallActivity> hall : halls) {
			hall.pause().stop().destroy();
		}
		halls.clear();
	}

	/** What the hall page's script sends to onChairSelectionChange for these seats (no general discount). */
	static void pick(HallActivity hall, String chairs, int count, int price) throws Exception {
		// Prices go as strings, as the page script sends them. Equal original and total prices
		// mean no discount.
		String json = new JSONObject().put("chairs", chairs).put("count", count).put("originalPrice", "" + price)
				.put("totalPrice", "" + price).put("priceDesc", "").put("originalPriceDesc", price + " تومان")
				.put("discountedDesc", "").toString();
		((HallActivity.WebAppInterface) shadowOf(webView(hall)).getJavascriptInterface("app")).testCall(json);
	}

	static android.webkit.WebView webView(HallActivity hall) {
		return (android.webkit.WebView) hall.findViewById(R.id.webView);
	}

	/** Seats of the seat sale's showtime at position, chosen in the hall and accepted: the buyer form's intent. */
	static Intent seatsForm(int position, String chairs, int count, int price) throws Exception {
		HallActivity hall = hall(choose(showtimes(showtimesIntent("sampleEvent", "501")), position));
		pick(hall, chairs, count, price);
		hall.findViewById(R.id.accept_button).performClick();
		return nextStarted();
	}

	/**
	 * A null name leaves all four fields as the activity filled them; otherwise all four are set,
	 * and family may be "".
	 */
	static PurchaseFinalStepActivity form(Intent intent, String name, String family, String mobile, String email) {
		PurchaseFinalStepActivity form = Robolectric.buildActivity(PurchaseFinalStepActivity.class, intent).setup().get();
		if (name != null) {
			((EditText) form.findViewById(R.id.buyer_name_txt)).setText(name);
			((EditText) form.findViewById(R.id.buyer_family_txt)).setText(family);
			((EditText) form.findViewById(R.id.buyer_mobile_txt)).setText(mobile);
			((EditText) form.findViewById(R.id.buyer_email_txt)).setText(email);
		}
		return form;
	}

	static void applyCode(final PurchaseFinalStepActivity form, String code, final String label) throws Exception {
		form.findViewById(R.id.discount_trigger).performClick();
		((EditText) form.findViewById(R.id.discount_code)).setText(code);
		form.findViewById(R.id.discount_button).performClick();
		// This waits until the button's label reads the verdict. If it already reads that label,
		// the wait ends at once.
		TestBackend.await(() -> text(form, R.id.discount_button).equals(label));
	}

	/** Taps purchase and waits for the payment page that the app opens. */
	static Intent purchase(PurchaseFinalStepActivity form) throws Exception {
		form.findViewById(R.id.purchase_button).performClick();
		// peek leaves the intent queued, so nextStarted can take it next.
		TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent view = nextStarted();
		// The payment page goes to the browser as a VIEW intent.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view;
	}

	/** The browser: opens the payment page (after marking the reserve paid, if pay) and follows its redirect. */
	static Intent browse(Intent paymentPage, boolean pay) throws Exception {
		if (pay) {
			// The reserve is marked paid through the control path before the page is read, so the
			// page redirects as for a paid reserve.
			TestBackend.control("/__control/pay?reserveId=" + paymentPage.getData().getQueryParameter("reserveId"));
		}
		HttpsURLConnection page = (HttpsURLConnection) new URL(paymentPage.getDataString()).openConnection();
		// the JDK's TLS sockets, not the sandbox's default factory (android's, which takes only its own sockets)
		page.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
		// Redirects are not followed, so the 302's Location, the app's callback, can be read.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		String location = page.getHeaderField("Location");
		assertNotNull(location);
		return new Intent(Intent.ACTION_VIEW, Uri.parse(location));
	}

	static JSONObject lastReserve() throws Exception {
		JSONArray reserves = new JSONArray(TestBackend.control("/__control/reserves"));
		// This is the last entry of the reserve list the backend returns.
		return reserves.getJSONObject(reserves.length() - 1);
	}

	static int reserveCount() throws Exception {
		return new JSONArray(TestBackend.control("/__control/reserves")).length();
	}

	static String text(android.app.Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(android.app.Activity activity, int id) {
		// INVISIBLE and GONE both count as not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
