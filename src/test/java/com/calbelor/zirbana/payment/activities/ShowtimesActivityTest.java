/*
 * Tests the showtimes screen under Robolectric against the test backend. The first test fetches
 * event 101 through the app's BusinessLayer, opens its event page and taps the buy button. It then
 * checks the title, the purchase description and the spinner, and that a seat sale's showtime
 * starts the hall with its extras. The second test checks that a count sale goes straight to the
 * buyer form, that an unhandled sale method starts nothing, and that a finished sale's only entry
 * just shows a toast. The sale id lives in the static Globals.saleId, which is set before each
 * showtimes screen starts.
 */
package com.calbelor.zirbana.payment.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.activities.EventDetailActivity;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.services.RegistrationIntentServiceTest;
import com.calbelor.zirbana.payment.R;
import com.calbelor.zirbana.payment.cloud.BussinessLayer;
import com.calbelor.zirbana.payment.data.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job: pick a showtime, from the event page's buy button. */
@RunWith(RegistrationIntentServiceTest.Runner.class) // its httpclient reaches the store over HTTPS
public class ShowtimesActivityTest {

	@Test
	public void buyButtonShowsTheShowtimesAndASeatSaleContinuesToTheHall() throws Exception {
		// The backend is started here because the direct BusinessLayer call below runs before
		// PurchaseFlow.showtimes, which would start it too.
		TestBackend.ensureRunning();
		// Fetches event 101 and parses the first element of the answer into an Event.
		Event event = Event.fromJSON(new BusinessLayer(RuntimeEnvironment.getApplication(), BusinessLayer.GET_EVENT, 0, 0, 101)
				.invoke().getJSONObject(0));
		EventDetailActivity page = Robolectric.buildActivity(EventDetailActivity.class,
				new Intent().putExtra("target event", event)).setup().get();
		page.findViewById(com.calbelor.gisheh.R.id.purchaseIcon).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		// The click queued the showtimes intent and set the global sale id to the seat sale's
		// "501".
		assertEquals("501", Globals.saleId);

		// Returns once the spinner has an adapter, that is, once the showtimes have loaded.
		ShowtimesActivity showtimes = PurchaseFlow.showtimes(intent);
		assertTrue(PurchaseFlow.text(showtimes, R.id.event_title).endsWith(": باغ آلبالو"));
		// This event has a purchase price description, so its container is visible and its WebView
		// was loaded with that text.
		assertTrue(PurchaseFlow.shown(showtimes, R.id.purchase_desc_container));
		assertTrue(shadowOf((android.webkit.WebView) showtimes.findViewById(R.id.purchase_desc))
				.getLastLoadDataWithBaseURL().data.contains(event.getPurchasePriceDesc()));
		Spinner spinner = PurchaseFlow.spinner(showtimes);
		// Three showtimes are expected in the spinner.
		assertEquals(3, spinner.getAdapter().getCount());
		// Entry 1 begins with its weekday, date and time in Persian, followed by a separator.
		assertTrue(spinner.getAdapter().getItem(1).toString().startsWith("جمعه ۱۱ مهر - ۱۸:۰۰ | "));

		// Position 1 of the seat sale starts the hall.
		Intent hall = PurchaseFlow.choose(showtimes, 1);
		assertEquals(HallActivity.class.getName(), hall.getComponent().getClassName());
		// The hall's extras carry showtime 2732, the event urn, the showtime's date-time, and the
		// hall page's URL with format=html and the same showtimeId.
		assertEquals(2732, hall.getIntExtra("showtimeId", 0));
		assertEquals("sampleEvent", hall.getStringExtra("urn"));
		assertEquals("2025-10-03 18:00:00", hall.getStringExtra("showtimeDateTime"));
		assertEquals("https://store.ticketing.example/sampleEvent/hall?format=html&showtimeId=2732", hall.getStringExtra("url"));

		// the screen that shows a showtime spinner of its own
		assertTrue(PurchaseFlow.shown(Robolectric.buildActivity(TicketPurchaseActivity.class).setup().get(), R.id.st_list));
	}

	/**
	 * Three sales: a count sale, the same list refilled with a sale method no screen takes, and a
	 * finished sale.
	 */
	@Test
	public void aCountSaleGoesToTheBuyerFormAndAFinishedSaleSaysItIsOver() throws Exception {
		ShowtimesActivity count = PurchaseFlow.showtimes(PurchaseFlow.showtimesIntent("countEvent", "502"));
		// Position 1 of the count sale goes straight to the buyer form, with no hall.
		Intent form = PurchaseFlow.choose(count, 1);
		assertEquals(PurchaseFinalStepActivity.class.getName(), form.getComponent().getClassName());
		// The count sale arrives with method 0.
		assertEquals(0, form.getIntExtra("method", -1));
		assertEquals(2742, form.getIntExtra("showtimeId", 0));
		assertEquals(2, form.getIntExtra("remained", 0));
		// The price is passed as a string and the remaining count as an int; the buyer form test
		// builds its spinner and totals from these.
		assertEquals("30000", form.getStringExtra("price"));
		// a sale method that no screen here takes starts nothing
		count.ShowtimeToArrayAdapter(count, new BussinessLayer().getShowtimes("countEvent"), "", "countEvent", 1, 75);
		// With method 75 in the list, choosing position 0 queues no activity, so nextStarted gives
		// null, and a toast says purchase is not possible in this version.
		assertEquals(null, PurchaseFlow.choose(count, 0));
		assertEquals("خرید این برنامه در این نسخه ممکن نیست", ShadowToast.getTextOfLatestToast());

		ShowtimesActivity finished = PurchaseFlow.showtimes(PurchaseFlow.showtimesIntent("finishedEvent", "504"));
		// The finished sale has no purchase description, so its container stays hidden.
		assertTrue(!PurchaseFlow.shown(finished, R.id.purchase_desc_container));
		Spinner spinner = PurchaseFlow.spinner(finished);
		// The spinner holds a single entry, the finished-sale string.
		assertEquals(1, spinner.getAdapter().getCount());
		assertEquals(finished.getString(R.string.finished_purchase_time), spinner.getAdapter().getItem(0));
		// Choosing that entry starts nothing and only shows the finished-sale toast.
		assertEquals(null, PurchaseFlow.choose(finished, 0));
		assertEquals(finished.getString(R.string.finished_purchase_time_button), ShadowToast.getTextOfLatestToast());
	}
}
