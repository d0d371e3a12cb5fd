/*
 * Runs purchases end to end through PurchaseFlow's helpers and opens ConfirmActivity from the
 * payment page's callback. A test fills the purchase form, gets the payment intent, browses the
 * payment page as paid or unpaid to get the callback, then checks the confirmation's fields, the
 * ticket file written under external storage, the stored receipt and the buttons' intents. It also
 * resets the static purchase fields as a fresh process would have them and checks which buttons
 * remain. tearDown calls PurchaseFlow.closeHalls after every test, whether it passed or failed.
 */
package com.calbelor.zirbana.payment.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.CalendarContract;

import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.services.RegistrationIntentServiceTest;
import com.calbelor.zirbana.payment.R;
import com.calbelor.zirbana.payment.data.Purchase;
import com.calbelor.zirbana.payment.database.DatabaseHandlerPayment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job: the confirmation that the payment page's callback opens. */
@RunWith(RegistrationIntentServiceTest.Runner.class) // its httpclient reaches the store over HTTPS
public class ConfirmActivityTest {

	/**
	 * Downloaded tickets are stored under external storage, named by the trace number with the
	 * file type's extension.
	 */
	private static File ticket(String name) {
		return new File(Environment.getExternalStorageDirectory(), "tiwall/" + name);
	}

	@After
	public void tearDown() {
		PurchaseFlow.closeHalls();
	}

	@Test
	public void aPaidCallbackShowsThePurchaseSavesThePdfTicketAndAddsOneReceipt() throws Exception {
		// A seat sale for two named seats, bought with the given buyer details.
		Intent payment = PurchaseFlow.purchase(PurchaseFlow.form(PurchaseFlow.seatsForm(0, "parter-6-9,parter-6-10", 2, 70000),
				"سارا", "احمدی", "09124444444", "sara@example.com"));
		// Passing true pays at the payment page; the callback it returns uses the app's own
		// scheme.
		Intent callback = PurchaseFlow.browse(payment, true);
		assertEquals("gisheh", callback.getData().getScheme());
		ActivityController<ConfirmActivity> controller = Robolectric.buildActivity(ConfirmActivity.class, callback).setup();
		final ConfirmActivity confirm = controller.get();
		// The trace number in the payment URL is the one the confirmation must show.
		final String trace = payment.getData().getQueryParameter("traceNumber");
		assertEquals(confirm.getString(R.string.state_success_description), PurchaseFlow.text(confirm, R.id.state_description));
		assertEquals(trace, PurchaseFlow.text(confirm, R.id.trace_number_txt));
		assertEquals("باغ آلبالو", PurchaseFlow.text(confirm, R.id.event_title_txt));
		assertEquals("پنجشنبه ۱۰ مهر - ۲۰:۳۰", PurchaseFlow.text(confirm, R.id.event_time_txt));
		assertEquals("سارا احمدی", PurchaseFlow.text(confirm, R.id.buyer_name_txt));
		// For a seat sale the count is followed by the seat names in parentheses.
		assertEquals("2 (parter-6-9,parter-6-10)", PurchaseFlow.text(confirm, R.id.ticket_count_txt));
		confirm.findViewById(R.id.get_ticket_button).performClick();
		// Get ticket opens the store page in a browser and also downloads the PDF ticket.
		assertEquals("store.ticketstore.example", shadowOf(confirm).getNextStartedActivity().getData().getHost());
		// The wait is on a non-zero length, since the file can exist before anything is written to
		// it.
		TestBackend.await(() -> ticket(trace + ".pdf").length() > 0);
		// ISO-8859-1 maps each byte to one char, so the raw "%PDF" header can be compared as a
		// string.
		assertTrue(new String(Files.readAllBytes(ticket(trace + ".pdf").toPath()), "ISO-8859-1").startsWith("%PDF"));

		// After a recreate, onCreate runs again; the receipt table must still hold a single row
		// for the purchase.
		controller.recreate();
		ArrayList<Purchase> receipts = new DatabaseHandlerPayment(confirm).getTableDataReceipt();
		assertEquals("one receipt for one purchase", 1, receipts.size());
		assertEquals(trace, receipts.get(0).getTraceNumber());
		assertEquals("2", receipts.get(0).getDeliveryType());

		ConfirmActivity shown = controller.get();
		shown.findViewById(R.id.add_tocalender_button).performClick();
		Intent calendar = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, calendar.getAction());
		assertEquals("باغ آلبالو", calendar.getStringExtra(CalendarContract.Events.TITLE));
		// The calendar event spans 100 minutes: end minus begin is 6,000,000 ms.
		assertEquals(100 * 60000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
				- calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		shown.findViewById(R.id.return_home).performClick();
		assertEquals("com.calbelor.gisheh.activities.SubjectItemsListActivity",
				shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
		// Return home starts the home activity and finishes the confirmation.
		assertTrue(shown.isFinishing());

		// the app's process killed while the user paid: the purchase fields are as at a fresh start
		PurchaseFinalStepActivity.showtimeDateTime = "";
		PurchaseFinalStepActivity.selectedChairsDetails = null;
		// With the statics cleared, the trace number and get-ticket button still come from the
		// callback, but the calendar button is hidden because no showtime date is known.
		ConfirmActivity restarted = Robolectric.buildActivity(ConfirmActivity.class, callback).setup().get();
		assertEquals(trace, PurchaseFlow.text(restarted, R.id.trace_number_txt));
		assertTrue(PurchaseFlow.shown(restarted, R.id.get_ticket_button));
		assertFalse(PurchaseFlow.shown(restarted, R.id.add_tocalender_button));
	}

	/** One ticket of the count sale's first showtime (the form prefilled when name is null): the payment page. */
	private static Intent oneCountTicket(String name) throws Exception {
		PurchaseFinalStepActivity form = PurchaseFlow.form(
				PurchaseFlow.choose(PurchaseFlow.showtimes(PurchaseFlow.showtimesIntent("countEvent", "502")), 0),
				name, "نوری", "09125555555", "reza@example.com");
		// Tapping the count list and then idling applies the ticket count before the purchase is
		// made.
		form.findViewById(R.id.chairs_count_list_container).performClick();
		PurchaseFlow.idle();
		return PurchaseFlow.purchase(form);
	}

	@Test
	public void aPaidCountSaleGetsItsBarcodeAndAnUnpaidOneOffersTheShowtimesAgain() throws Exception {
		Intent payment = oneCountTicket("رضا");
		final String trace = payment.getData().getQueryParameter("traceNumber");
		ConfirmActivity paid = Robolectric.buildActivity(ConfirmActivity.class, PurchaseFlow.browse(payment, true)).setup().get();
		// A count sale shows a barcode in place of the get-ticket button, and the count carries no
		// seat list.
		assertTrue(PurchaseFlow.shown(paid, R.id.barcode_image_container));
		assertFalse(PurchaseFlow.shown(paid, R.id.get_ticket_button));
		assertEquals("1", PurchaseFlow.text(paid, R.id.ticket_count_txt));
		// The barcode is saved as a JPEG named by the trace number.
		TestBackend.await(() -> ticket(trace + ".jpg").length() > 0);

		// the same purchase again, left unpaid at the payment page (the stand-in's default)
		Intent unpaidPayment = oneCountTicket(null);
		// Passing false leaves the purchase unpaid, so the callback reports failure.
		ConfirmActivity unpaid = Robolectric.buildActivity(ConfirmActivity.class, PurchaseFlow.browse(unpaidPayment, false))
				.setup().get();
		assertEquals(unpaid.getString(R.string.state_error_description), PurchaseFlow.text(unpaid, R.id.state_description));
		// On failure the purchase details are hidden.
		assertFalse(PurchaseFlow.shown(unpaid, R.id.event_title_txt));
		// Still one receipt: the unpaid purchase adds none.
		assertEquals(1, new DatabaseHandlerPayment(unpaid).getTableDataReceipt().size());
		unpaid.findViewById(R.id.cancel_reserve_button).performClick();
		Intent again = shadowOf(unpaid).getNextStartedActivity();
		// Cancelling the reservation returns to the event's showtimes, passing the same urn the
		// purchase used.
		assertEquals(ShowtimesActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("countEvent", again.getStringExtra("urn"));
	}
}
