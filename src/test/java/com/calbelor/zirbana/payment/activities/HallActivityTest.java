/*
 * Drives the seat-picking screen under Robolectric against the test backend. The seat sale "501"
 * of "sampleEvent" is followed from its showtimes screen into the hall, and the test checks the
 * hall's web page and section tabs. A selection is fed straight into the page's JavaScript
 * interface, and accepting it must start the buyer form with those seats. A second test expects a
 * hall that cannot be fetched to show the disconnect message. Halls opened through
 * PurchaseFlow.hall are kept in a static list, so tearDown has to close them.
 */
package com.calbelor.zirbana.payment.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.services.RegistrationIntentServiceTest;
import com.calbelor.zirbana.payment.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Job: pick seats in the hall page (a method 2 sale), from the showtimes screen. */
@RunWith(RegistrationIntentServiceTest.Runner.class) // its httpclient reaches the store over HTTPS
public class HallActivityTest {

	/**
	 * Runs after each test so that halls opened through PurchaseFlow.hall do not carry over into
	 * the next test.
	 */
	@After
	public void tearDown() {
		// Pauses, stops and destroys every recorded hall, then empties the list.
		PurchaseFlow.closeHalls();
	}

	/**
	 * The whole seat path: page load, listener injection, tab click, empty accept, a pick of two
	 * seats, the hand-off extras, and a reopened hall that starts empty.
	 */
	@Test
	public void theHallPageLoadsWholeAndTheChosenSeatsGoToTheBuyerForm() throws Exception {
		// Position 0 is the seat sale's first showtime, whose id 2731 reappears in the form's
		// extras below.
		Intent chosen = PurchaseFlow.choose(PurchaseFlow.showtimes(PurchaseFlow.showtimesIntent("sampleEvent", "501")), 0);
		// Returns only once the hall's tab row has children, that is, once the hall data has come
		// back from the backend.
		final HallActivity hall = PurchaseFlow.hall(chosen);
		android.webkit.WebView web = PurchaseFlow.webView(hall);
		ShadowWebView page = shadowOf(web);
		// ShadowWebView keeps the HTML last given to loadDataWithBaseURL, so the start and end
		// checks show the page was handed over whole.
		String html = page.getLastLoadDataWithBaseURL().data;
		assertTrue(html.startsWith("<html><body><style>#hall {"));
		assertTrue(html.contains("function selectSectionById(id)") && html.endsWith("</script></body></html>"));
		// the selection listener goes in once the page has loaded (Robolectric's WebView loads nothing itself)
		assertNull(page.getLastEvaluatedJavascript());
		// The test fires the client's onPageFinished itself; the listener script is evaluated only
		// after this call.
		page.getWebViewClient().onPageFinished(web, null);
		// The injected listener forwards to app.testCall, the same interface method that
		// PurchaseFlow.pick calls directly.
		assertTrue(page.getLastEvaluatedJavascript().contains("function onChairSelectionChange(selectedChairsData){app.testCall("));

		ViewGroup tabs = (ViewGroup) hall.findViewById(R.id.btn_row);
		// Two section tabs are expected; the first is labelled with the balcony section's Persian
		// name.
		assertEquals(2, tabs.getChildCount());
		assertEquals("بالکن", ((TextView) tabs.getChildAt(0)).getText().toString());
		tabs.getChildAt(0).performClick();
		// Clicking a tab runs selectSectionById on the page with that section's id, here 'balcon'.
		assertEquals("selectSectionById('balcon')", page.getLastEvaluatedJavascript());

		// Accepting with nothing chosen only shows a toast and starts no screen.
		hall.findViewById(R.id.accept_button).performClick();
		assertEquals("هنوز صندلی انتخاب نشده.", ShadowToast.getTextOfLatestToast());
		assertNull(PurchaseFlow.nextStarted());

		// Two seats at 50000 in all, sent as the page's script would send them.
		PurchaseFlow.pick(hall, "balcon-2-3,balcon-2-4", 2, 50000);
		// The count view updates later than the call, so the test waits until it shows "۲", the
		// count in Persian digits.
		TestBackend.await(() -> PurchaseFlow.text(hall, R.id.chairs_count_text).equals("۲"));
		assertEquals("balcon-2-3,balcon-2-4", PurchaseFlow.text(hall, R.id.chairs_detail_text));
		// The total is shown with Persian digits, a thousands separator, the currency word and a
		// trailing space.
		assertEquals("۵۰,۰۰۰ تومان ", PurchaseFlow.text(hall, R.id.total_price));

		hall.findViewById(R.id.accept_button).performClick();
		// Accepting with seats chosen starts the buyer form.
		Intent form = PurchaseFlow.nextStarted();
		assertEquals(PurchaseFinalStepActivity.class.getName(), form.getComponent().getClassName());
		// The chairs extra is the selection string unchanged, count is an int, and totalPrice is
		// the string "50000".
		assertEquals("balcon-2-3,balcon-2-4", form.getStringExtra("chairs"));
		assertEquals(2, form.getIntExtra("count", 0));
		assertEquals("50000", form.getStringExtra("totalPrice"));
		// 2731 is the id of the showtime at position 0.
		assertEquals(2731, form.getIntExtra("showtimeId", 0));

		// the hall opened again starts with no chairs chosen
		HallActivity again = PurchaseFlow.hall(chosen);
		Thread.sleep(600); // a tick of the hall's 500 ms chair refresh, which shows the chosen chairs
		// Lets the work posted by that refresh run on the main looper before the fields are read.
		PurchaseFlow.idle();
		assertEquals("", PurchaseFlow.text(again, R.id.chairs_detail_text));
		assertEquals("", PurchaseFlow.text(again, R.id.total_price));
	}

	/**
	 * HallActivity is started with the intent that the count sale "502" gives for position 0, not
	 * a seat sale's hall intent, and the test expects the hall fetch to fail.
	 */
	@Test
	public void aHallThatCannotBeFetchedIsTold() throws Exception {
		ActivityController<HallActivity> hall = Robolectric.buildActivity(HallActivity.class,
				PurchaseFlow.choose(PurchaseFlow.showtimes(PurchaseFlow.showtimesIntent("countEvent", "502")), 0)).setup();
		// The toast appears only after the failed fetch, so the test waits for any toast before
		// comparing its text.
		TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(hall.get().getString(R.string.disconect_message), ShadowToast.getTextOfLatestToast());
		// This hall was built here rather than through PurchaseFlow.hall, so tearDown does not
		// close it and the test destroys it itself.
		hall.destroy();
	}
}
