/*
 * Drives the purchase history screen the way a user reaches it, through the home screen's receipts
 * drawer item, against the running test backend. The main test reads the backend's reservations,
 * stores two seeded ones as receipts in the payment database, and opens the history screen. It
 * then expands a row, downloads both tickets and waits for their files on external storage.
 * Finally it reopens the list to check that saved tickets show and open, and that recycled rows
 * are rebound. The second test stores nothing and checks the empty message and the tracking link.
 * Both tests build their first history screen with fromTheDrawer, so it gets exactly the intent
 * home starts.
 */
package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.services.RegistrationIntentServiceTest;
import com.calbelor.zirbana.payment.database.DatabaseHandlerPayment;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job: purchase history, from the home drawer's "receipts" entry. */
@RunWith(RegistrationIntentServiceTest.Runner.class) // the tickets download over HTTPS
public class PurchaseHistoryActivityTest {

	/**
	 * Builds the home activity and clicks its receipts item. It then builds the history activity
	 * from the intent home recorded as started, so the extras are the ones home really sends.
	 */
	private static PurchaseHistoryActivity fromTheDrawer() throws Exception {
		// The empty-list test calls nothing else that starts the backend, so the helper starts it
		// itself.
		TestBackend.ensureRunning();
		SubjectItemsListActivity home = Robolectric.buildActivity(SubjectItemsListActivity.class).setup().get();
		home.findViewById(R.id.menu_receipt_contain).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(PurchaseHistoryActivity.class, intent).setup().get();
	}

	/**
	 * Asks the adapter for a fresh row (null convertView) instead of reading laid-out children.
	 * The row exists even before layout, and clicks on it reach the listeners the adapter binds.
	 */
	private static View row(PurchaseHistoryActivity history, int position) {
		ListView list = (ListView) history.findViewById(R.id.history_list);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void receiptsExpandDownloadTheirTicketsAndTheSavedTicketOpens() throws Exception {
		TestBackend.ensureRunning();
		// paid tickets of the seat sale (PDF) and of the count sale (barcode), kept as the confirmation keeps them
		JSONArray reserves = new JSONArray(TestBackend.control("/__control/reserves"));
		DatabaseHandlerPayment dbh = new DatabaseHandlerPayment(RuntimeEnvironment.getApplication());
		String[] traces = new String[2];
		// i walks the array while n counts matches. Index 0 must be sampleEvent and index 1
		// countEvent, because n == 0 only accepts sampleEvent: a countEvent seed listed before it
		// is skipped. With fewer than two matches, getJSONObject throws once i passes the end.
		for (int i = 0, n = 0; n < 2; i++) {
			JSONObject r = reserves.getJSONObject(i);
			String urn = r.getString("urn");
			if (r.getBoolean("seed") && urn.equals(n == 0 ? "sampleEvent" : "countEvent")) {
				// The trace number is kept because the row shows it and the downloaded files are
				// named by it.
				traces[n] = r.getString("traceNumber");
				dbh.addDataReceipt("خریدار پیشین", n == 0 ? "2" : "0", n == 0 ? "باغ آلبالو" : "شب‌های بی‌پایان", "سانس",
						r.getInt("count"), r.getString("chairs"), traces[n], "" + r.getInt("reserveId"), n == 0 ? "2" : "3", "");
				n++;
			}
		}

		// The history is opened after both inserts so that its adapter reads the two receipts.
		PurchaseHistoryActivity history = fromTheDrawer();
		ListAdapter adapter = ((ListView) history.findViewById(R.id.history_list)).getAdapter();
		assertEquals(2, adapter.getCount());
		View pdfRow = row(history, 0);
		assertEquals("باغ آلبالو", text(pdfRow, R.id.history_title));
		// Rows start collapsed; a click on the title container shows the detail holding the trace
		// number and chairs.
		assertEquals(View.GONE, pdfRow.findViewById(R.id.history_detail_container).getVisibility());
		pdfRow.findViewById(R.id.history_title_container).performClick();
		assertEquals(View.VISIBLE, pdfRow.findViewById(R.id.history_detail_container).getVisibility());
		assertEquals(traces[0], text(pdfRow, R.id.history_traceNumber));
		assertEquals("parter-1-1,parter-1-2,balcon-1-4", text(pdfRow, R.id.history_chairsDetail));

		// Before any file is saved the button shows the download label; after the save it shows
		// the viewing label checked further down.
		assertEquals("دریافت بلیت", text(pdfRow, R.id.download_ticket));
		pdfRow.findViewById(R.id.download_ticket_button).performClick();
		Uri ticket = shadowOf(history).getNextStartedActivity().getData();
		// Only the scheme and host are compared, so the path and query may change freely.
		assertEquals("https://store.ticket-service.example", ticket.getScheme() + "://" + ticket.getHost());
		View barcodeRow = row(history, 1);
		assertEquals("دریافت بارکد", text(barcodeRow, R.id.download_ticket));
		barcodeRow.findViewById(R.id.download_ticket_button).performClick();
		final File dir = new File(Environment.getExternalStorageDirectory(), "tiwall");
		final String[] t = traces;
		// Polls until both files are non-empty. File.length() returns 0 for a missing file, so a
		// missing file and an empty one both keep it waiting.
		TestBackend.await(() -> new File(dir, t[0] + ".pdf").length() > 0 && new File(dir, t[1] + ".jpg").length() > 0);

		// back on the list (its own drawer entry opens it again), the saved tickets show and open
		history.findViewById(R.id.menu_receipt).performClick();
		// The reopened screen is built from the intent the drawer item started, so it reads the
		// files that now exist.
		PurchaseHistoryActivity again = Robolectric.buildActivity(PurchaseHistoryActivity.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		pdfRow = row(again, 0);
		assertEquals("نمایش بلیت", text(pdfRow, R.id.download_ticket));
		pdfRow.findViewById(R.id.download_ticket_button).performClick();
		Intent open = shadowOf(again).getNextStartedActivity();
		// With the PDF saved, the button opens the local file by its file URI with the PDF type
		// instead of downloading again.
		assertEquals(Uri.fromFile(new File(dir, traces[0] + ".pdf")), open.getData());
		assertEquals("application/pdf", open.getType());
		// The barcode row shows its image once its .jpg is saved.
		assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.barcode_image).getVisibility());

		// a recycled row keeps neither the other ticket's button and chairs nor its barcode
		ListView list = (ListView) again.findViewById(R.id.history_list);
		// Passing the PDF row as convertView makes the adapter reuse it for the barcode receipt.
		// The button and chairs detail set for the PDF receipt must be hidden again here.
		View recycled = list.getAdapter().getView(1, pdfRow, list);
		assertEquals(View.GONE, recycled.findViewById(R.id.download_ticket_button).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.history_chairsDetail).getVisibility());
		// Reuses the barcode row for position 0 the other way round: the barcode image must not
		// carry over.
		assertEquals(View.GONE, list.getAdapter().getView(0, row(again, 1), list).findViewById(R.id.barcode_image).getVisibility());
	}

	@Test
	public void withNoReceiptsItShowsTheEmptyTextAndTheTrackingLink() throws Exception {
		// This test inserts no receipt, so the list shows its empty state.
		PurchaseHistoryActivity history = fromTheDrawer();
		assertEquals(View.VISIBLE, history.findViewById(R.id.purchase_empty_container).getVisibility());
		assertTrue(((TextView) history.findViewById(R.id.purchese_empty_message)).getText().length() > 0);
		history.findViewById(R.id.track_purchase).performClick();
		Intent track = shadowOf(history).getNextStartedActivity();
		// The tracking link is opened as a plain view intent to the URL asserted next.
		assertEquals(Intent.ACTION_VIEW, track.getAction());
		assertEquals("http://shop.example/receipts", track.getDataString());
	}
}
