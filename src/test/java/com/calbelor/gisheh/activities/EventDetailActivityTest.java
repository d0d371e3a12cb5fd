/*
 * Opens the event page for events fetched from TestBackend and checks it field by field. The first
 * test also covers the gallery and its full-screen pager, the map intent, and the share chooser
 * built from the installed apps. It ends with the buy intent and the sale id the page stores in
 * Globals. The second test feeds events that lack parts: credits, coordinates, an open sale, valid
 * fields, a place. installSharingApps is also used by AvaListActivityTest.
 */
package com.calbelor.gisheh.activities;

import static com.calbelor.gisheh.activities.BrowsingSteps.event;
import static com.calbelor.gisheh.activities.BrowsingSteps.eventIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.adapters.ShareIntentListAdapter;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;
import com.calbelor.zirbana.payment.activities.ShowtimesActivity;
import com.calbelor.zirbana.payment.data.Globals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The event page: its fields, gallery, map link, share chooser and buy button. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		// Every test here fetches its events from the local backend.
		TestBackend.ensureRunning();
	}

	private static EventDetailActivity open(Event event) {
		return Robolectric.buildActivity(EventDetailActivity.class, eventIntent(event)).setup().visible().get();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity page, int id) {
		return page.findViewById(id).getVisibility();
	}

	/** A messenger and a mail app that take shared plain text, and a default SMS app, as a device has them. */
	static void installSharingApps() {
		// Registers two apps that answer ACTION_SEND of text/plain, each with a label the chooser
		// can show.
		ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (String app : new String[] { "org.telegram.messenger", "com.google.android.gm" }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app;
			info.activityInfo.name = app + ".ShareActivity";
			info.nonLocalizedLabel = app;
			apps.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
		}
		// A launcher activity named as the default SMS package, so the chooser can add it as a
		// third entry.
		ComponentName sms = new ComponentName("com.android.messaging", "com.android.messaging.Main");
		apps.addActivityIfNotPresent(sms);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		apps.addIntentFilterForActivity(sms, launcher);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "sms_default_application",
				sms.getPackageName());
	}

	@Test
	public void eventPageShowsTheEventWithGalleryMapShareAndBuy() throws Exception {
		final Event event = event(101);
		final EventDetailActivity page = open(event);
		assertEquals("باغ آلبالو", text(page, R.id.event_title));
		assertEquals("مکان: تماشاخانه شهر، سالن اصلی", text(page, R.id.ev_txt_place));
		// The address and the phone share one view, joined by a newline.
		assertEquals("نشانی: تهران، خیابان ولیعصر، تقاطع انقلاب، پارک دانشجو\nتلفن: 021-66460591",
				text(page, R.id.ev_txt_place_address));
		assertEquals("از ۹ مهر ۱۴۰۴ تا ۹ دی ۱۴۰۵", text(page, R.id.ev_txt_duration));
		assertEquals("۲۰:۳۰ و ۱۸:۰۰", text(page, R.id.event_text_time));
		// The page joins prices with a comma, where the list row joins them with "و".
		assertEquals("قیمت: ۲۵,۰۰۰ , ۳۵,۰۰۰ تومان", text(page, R.id.ev_txt_price));
		String[] credits = { "کارگردان: حمید پورآذری", "نویسنده: آنتون چخوف", "مترجم: سیمین دانشور",
				"بازیگران: ستاره پسیانی، حسن معجونی", "تهیه‌کننده: گروه تئاتر باران" };
		int[] creditViews = { R.id.ev_txt_director, R.id.ev_txt_author, R.id.ev_txt_translator, R.id.ev_txt_artist,
				R.id.ev_txt_producer };
		// Every credit is shown with its label and is visible.
		for (int i = 0; i < credits.length; i++) {
			assertEquals(credits[i], text(page, creditViews[i]));
			assertEquals(View.VISIBLE, visibility(page, creditViews[i]));
		}
		// The details are loaded as HTML data with a base URL; only the last such load is checked.
		String body = shadowOf((WebView) page.findViewById(R.id.ev_details_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(body.contains("<b>باغ آلبالو</b>"));
		assertTrue(body.contains("href=\"http://www.ticketing.example/theatre-101/reviews\""));

		// poster and the gallery of GET_PHOTO_REPORTS; a thumbnail opens the full-screen pager at it
		final ListView gallery = (ListView) page.findViewById(R.id.event_gallery_list);
		// Poster and gallery load asynchronously; the gallery's second row holds the photo strip.
		TestBackend.await(() -> gallery.getAdapter().getCount() == 2
				&& ((NetworkedCacheableImageView) page.findViewById(R.id.ev_poster_image)).getDrawable() != null);
		ViewGroup thumbs = (ViewGroup) gallery.getAdapter().getView(1, null, gallery).findViewById(R.id.event_list_image);
		assertEquals(4 * 3, thumbs.getChildCount()); // image, progress bar and separator per photo
		// Child 6 is the image of the third photo, three views per photo, so the pager should open
		// at index 2.
		thumbs.getChildAt(2 * 3).performClick();
		assertEquals(View.VISIBLE, EventDetailActivity.fsViewPager.getVisibility());
		assertEquals(4, EventDetailActivity.fsViewPager.getAdapter().getCount());
		assertEquals(2, EventDetailActivity.fsViewPager.getCurrentItem());
		// Back first closes the pager and keeps the page open.
		page.onBackPressed();
		assertEquals(View.GONE, EventDetailActivity.fsViewPager.getVisibility());
		assertFalse(page.isFinishing());

		page.findViewById(R.id.ev_map_icon).performClick();
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map link's query begins with latitude,longitude, followed by a label in parentheses.
		assertTrue(map.getDataString().startsWith("http://maps.google.com/maps?q=35.7005,51.407("));

		// share: the chosen mail app gets the text; the credits on screen stay as they were
		installSharingApps();
		page.findViewById(R.id.share_icon).performClick();
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertTrue(choices.getAdapter() instanceof ShareIntentListAdapter);
		// Row 1 is the second installed app, the mail one.
		choices.performItemClick(null, 1, 1);
		Intent shared = shadowOf(page).getNextStartedActivity();
		assertEquals("com.google.android.gm", shared.getComponent().getPackageName());
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("باغ آلبالو\n"));
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(credits[1]));
		// Building the share text must leave the credit views unchanged.
		for (int i = 0; i < credits.length; i++)
			assertEquals(credits[i], text(page, creditViews[i]));
		// with no default SMS app the sharing apps alone are offered
		Settings.Secure.putString(page.getContentResolver(), "sms_default_application", null);
		page.findViewById(R.id.share_icon).performClick();
		assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());

		// Sale open now: the buy button is shown and the later-sale label hidden.
		assertEquals(View.VISIBLE, visibility(page, R.id.purchaseIcon));
		assertEquals(View.GONE, visibility(page, R.id.laterPurchaseIcon));
		page.findViewById(R.id.purchaseIcon).performClick();
		Intent buy = shadowOf(page).getNextStartedActivity();
		assertEquals(ShowtimesActivity.class.getName(), buy.getComponent().getClassName());
		// The intent carries the event's sale URN and price description, and the sale id is kept
		// in the static Globals.saleId.
		assertEquals("sampleEvent", buy.getStringExtra("urn"));
		assertEquals(event.getPurchasePriceDesc(), buy.getStringExtra("PurchasePriceDesc"));
		assertEquals("501", Globals.saleId);
	}

	@Test
	public void creditsMapAndSaleFollowWhatTheEventHas() throws Exception {
		// artist only: the credits heading stays, the missing credits go
		EventDetailActivity concert = open(event(302));
		assertEquals(View.VISIBLE, visibility(concert, R.id.about_event_lable));
		assertEquals("بازیگران: گروه شیدا", text(concert, R.id.ev_txt_artist));
		assertEquals(View.GONE, visibility(concert, R.id.ev_txt_director));
		assertEquals(View.GONE, visibility(concert, R.id.ev_txt_author));

		// a place without coordinates has no map icon
		assertEquals(View.GONE, visibility(open(event(102)), R.id.ev_map_icon));

		// a sale that starts later shows when instead of the buy button
		EventDetailActivity later = open(event(103));
		assertEquals(View.GONE, visibility(later, R.id.purchaseIcon));
		assertEquals(View.VISIBLE, visibility(later, R.id.laterPurchaseIcon));
		// The label shows the sale start as a Persian date and hour.
		assertEquals("خرید از ۱۵ دی ۱۴۰۴ ساعت ۱۲", text(later, R.id.laterPurchaseIcon));

		// an event whose fields stop at a bad coordinate still opens, with no sale text
		EventDetailActivity partial = open(Event.fromJSON(new JSONObject(
				"{\"id\":9,\"title\":\"نمایش\",\"start_date\":\"2025-10-01\",\"end_date\":\"2025-10-01\",\"place_latitude\":\"?\"}")));
		assertEquals("نمایش", text(partial, R.id.event_title));
		assertEquals(View.GONE, visibility(partial, R.id.laterPurchaseIcon));

		// an event without a place, as a failed lookup hands it on: no address or map, mail shares it
		EventDetailActivity placeless = open(new Event());
		assertEquals(View.GONE, visibility(placeless, R.id.ev_txt_place_address));
		assertEquals(View.GONE, visibility(placeless, R.id.ev_map_icon));
		installSharingApps();
		placeless.findViewById(R.id.share_icon).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// Sharing still works for an event with no place.
		assertEquals("com.google.android.gm", shadowOf(placeless).getNextStartedActivity().getComponent().getPackageName());

		// a link in the details that no installed app opens does nothing
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView body = (WebView) placeless.findViewById(R.id.ev_details_webview);
		// True means the WebView does not load the link itself, and no exception escapes though no
		// app handles the link.
		assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "tg://resolve?domain=gisheh"));
	}
}
