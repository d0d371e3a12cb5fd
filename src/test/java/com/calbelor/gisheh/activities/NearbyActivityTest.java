/*
 * Drives the home screen, the nearby list and the tabbed event screen through Robolectric against
 * the test backend. A last known GPS location makes home start the nearby list with that location
 * as a comma-joined extra. The test builds the nearby activity from that same intent, taps its
 * rows, and builds the event screen from the intent a tap produced. A second test checks the toast
 * shown when no location is known, and a third opens each tab, the purchase icon and sharing for
 * events fetched through BusinessLayer. The helpers at the end wait for started intents and count
 * list rows through header wrappers.
 */
package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.AvaItem;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.DatabaseManager;
import com.calbelor.zirbana.payment.activities.ShowtimesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Nearby events from the home screen's location client, and the tabbed event screen they open. */
@RunWith(RobolectricTestRunner.class)
public class NearbyActivityTest {

	@Test
	public void homeWithALocationOpensNearbyEventsAndATapOpensTheTabbedEvent() throws Exception {
		TestBackend.ensureRunning();
		Context app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(35.7005);
		here.setLongitude(51.407);
		// The fix is stamped with the current time, as a location just taken would be.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		ActivityController<SubjectItemsListActivity> homeController = Robolectric.buildActivity(SubjectItemsListActivity.class).setup();
		SubjectItemsListActivity home = homeController.get();
		// Runs the work home has queued on the main looper before its started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent nearbyIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(NearbyActivity.class.getName(), nearbyIntent.getComponent().getClassName());
		// The extra is the latitude and longitude set above, joined by a comma with no space.
		assertEquals("35.7005,51.407", nearbyIntent.getStringExtra("mLocation"));
		// Home is taken through pause, stop, restart and resume, and the null check after idling
		// shows that it does not start the nearby list a second time.
		homeController.pause().stop().restart().resume(); // back from the nearby list: home stays
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		final NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class, nearbyIntent).setup().get();
		final ListView list = (ListView) nearby.findViewById(R.id.events_list);
		// The list fills asynchronously, so the test polls until the adapter holds at least one
		// event.
		TestBackend.await(() -> list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("نمایش باغ آلبالو", ((TextView) row.findViewById(R.id.ev_txt_name)).getText().toString());
		assertEquals("فاصله: 0.0 کیلومتر", ((TextView) row.findViewById(R.id.ev_txt_distance)).getText().toString());
		// the row reused for an event without a distance shows its date again
		((Event) list.getAdapter().getItem(1)).setDistance("");
		// Row 0's view is passed as convertView, so the adapter reuses a row that showed a
		// distance. This proves that an empty distance hides the distance line and brings the date
		// back.
		View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(View.GONE, reused.findViewById(R.id.ev_txt_distance).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.ev_txt_date).getVisibility());

		shadowOf(list).performItemClick(0);
		assertEquals(null, shadowOf(nearby).getNextStartedActivity()); // the tap does not wait for the event
		// opened polls until the started intent appears and then takes it.
		Intent eventIntent = opened(nearby);
		assertEquals(EventItemActivity.class.getName(), eventIntent.getComponent().getClassName());
		Event event = (Event) eventIntent.getSerializableExtra("target event");
		assertEquals(101, event.getId());

		// an event the server no longer has opens as listed
		((Event) list.getAdapter().getItem(1)).setId(999999);
		// The id was changed on the adapter's own Event object, so this tap carries the unknown
		// id. The extra still holds 999999.
		shadowOf(list).performItemClick(1);
		assertEquals(999999, ((Event) opened(nearby).getSerializableExtra("target event")).getId());

		// elsewhere, the list holds that place's nearby events alone
		NearbyActivity vahdat = Robolectric.buildActivity(NearbyActivity.class,
				new Intent(nearbyIntent).putExtra("mLocation", "35.6996,51.4097")).setup().get();
		ListView there = (ListView) vahdat.findViewById(R.id.events_list);
		TestBackend.await(() -> there.getAdapter().getCount() > 0);
		// settle runs before the count is read, so the exact figure of 20 is checked and not an
		// early partial one.
		BrowsingSteps.settle();
		assertEquals(20, there.getAdapter().getCount());
		assertEquals(302, ((Event) there.getAdapter().getItem(0)).getId());

		// The event screen is built from the intent of the first tap, so it shows event 101.
		EventItemActivity screen = Robolectric.buildActivity(EventItemActivity.class, eventIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("باغ آلبالو", ((TextView) screen.getWindow().getDecorView().findViewById(R.id.actionbar_title)).getText().toString());
		ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.category_tabs)).getChildAt(0);
		// The tab strip is the first child of category_tabs. Its four tabs are indexed 0 to 3, as
		// the third test clicks them.
		assertEquals(4, strip.getChildCount());
		TextView director = (TextView) screen.findViewById(R.id.ev_txt_director);
		assertTrue(director.getText().toString().contains("حمید پورآذری"));
		View buy = screen.findViewById(R.id.purchaseIcon);
		assertEquals(View.VISIBLE, buy.getVisibility());
		// The buy icon starts ShowtimesActivity with the event's urn and its price description as
		// extras.
		buy.performClick();
		Intent buyIntent = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowtimesActivity.class.getName(), buyIntent.getComponent().getClassName());
		assertEquals("sampleEvent", buyIntent.getStringExtra("urn"));
		assertEquals(event.getPurchasePriceDesc(), buyIntent.getStringExtra("PurchasePriceDesc"));
	}

	@Test
	public void homeWithoutALocationSaysItCannotBeHad() throws Exception {
		TestBackend.ensureRunning();
		SubjectItemsListActivity home = Robolectric.buildActivity(SubjectItemsListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		assertEquals("دسترسی به موقعیت شما در حال حاضر امکان پذیر نیست", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachTabShowsItsSectionOfTheEventAndBuyingNeedsAPurchase() throws Exception {
		TestBackend.ensureRunning();
		// event(101) fetches the event through BusinessLayer, so the screen gets the fields as
		// parsed from a backend response.
		ActivityController<EventItemActivity> controller = Robolectric.buildActivity(EventItemActivity.class,
				new Intent().putExtra("target event", event(101))).setup();
		final EventItemActivity screen = controller.get();
		ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.category_tabs)).getChildAt(0);
		// The fourth tab's title carries an image span within its first character.
		assertEquals(1, ((Spanned) ((TextView) strip.getChildAt(3)).getText()).getSpans(0, 1, ImageSpan.class).length);

		// Tabs are clicked from the last to the first, and after each click the test waits until
		// that tab's list reaches its count. items returns -1 while the list or its adapter is
		// absent, so the wait keeps polling until the fragment appears.
		strip.getChildAt(2).performClick();
		TestBackend.await(() -> items(screen, R.id.event_list_gallery) == 2);
		strip.getChildAt(1).performClick();
		TestBackend.await(() -> items(screen, R.id.events_list) == 3);
		strip.getChildAt(0).performClick();
		TestBackend.await(() -> items(screen, R.id.ava_items_list) == 2);
		assertEquals("podcast-1", ((AvaItem) list(screen, R.id.ava_items_list).getItemAtPosition(0)).getUrn());
		// This screen is destroyed before the next event screens are built.
		controller.pause().stop().destroy();

		EventItemActivity free = Robolectric.buildActivity(EventItemActivity.class,
				new Intent().putExtra("target event", event(103))).setup().get();
		// Event 103 gets no purchase icon.
		assertEquals(View.GONE, free.findViewById(R.id.purchaseIcon).getVisibility());

		// an event without a place: its details tab opens without a place row, and mail shares it
		EventItemActivity placeless = Robolectric.buildActivity(EventItemActivity.class,
				new Intent().putExtra("target event", new Event())).setup().get();
		assertEquals(View.GONE, placeless.findViewById(R.id.ev_place_container).getVisibility());
		EventDetailActivityTest.installSharingApps();
		placeless.getWindow().getDecorView().findViewById(R.id.share_icon).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		assertEquals("com.google.android.gm", shadowOf(placeless).getNextStartedActivity().getComponent().getPackageName());

		// a link in the details that no installed app opens does nothing
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView body = (WebView) placeless.findViewById(R.id.ev_details_webview);
		assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "tg://resolve?domain=gisheh"));
	}

	/**
	 * Initialises the database manager before the request is built, then parses the first object
	 * of the JSON array that BusinessLayer returns for the given id.
	 */
	private static Event event(int id) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DatabaseManager.init(app);
		return Event.fromJSON(new BusinessLayer(app, BusinessLayer.GET_EVENT, 0, 1, id).invoke().getJSONObject(0));
	}

	private static Intent opened(NearbyActivity nearby) throws Exception {
		// peekNextStartedActivity leaves the intent queued while polling, and only once it is
		// present is it taken with getNextStartedActivity.
		TestBackend.await(() -> shadowOf(nearby).peekNextStartedActivity() != null);
		return shadowOf(nearby).getNextStartedActivity();
	}

	private static ListView list(EventItemActivity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/**
	 * Unwraps a HeaderViewListAdapter so that header and footer rows are not counted. It returns
	 * -1 when the list or its adapter does not exist yet.
	 */
	private static int items(EventItemActivity screen, int id) {
		ListView list = list(screen, id);
		ListAdapter adapter = list == null ? null : list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter == null ? -1 : adapter.getCount();
	}
}
