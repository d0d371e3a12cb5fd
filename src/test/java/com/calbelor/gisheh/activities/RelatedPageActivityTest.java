/*
 * Checks the screenings path. The event page for event 201 shows a button that starts
 * RelatedPageActivity with the event id. That screen comes up empty and fills its cinema list from
 * the backend. Tapping a cinema starts ShowtimesActivity with the place's urn and price text and
 * sets the shared sale id. The latch from slowNetwork holds the backend's answer, so the empty
 * list can be checked before the answer is released.
 */
package com.calbelor.gisheh.activities;

import static com.calbelor.gisheh.activities.BrowsingSteps.event;
import static com.calbelor.gisheh.activities.BrowsingSteps.eventIntent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.zirbana.payment.activities.ShowtimesActivity;
import com.calbelor.zirbana.payment.data.Globals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screenings: the event page's button lists the cinemas showing it; a cinema opens its showtimes. */
@RunWith(RobolectricTestRunner.class)
public class RelatedPageActivityTest {

	@Test
	public void screeningsListEveryCinemaAndOneOpensItsShowtimes() throws Exception {
		TestBackend.ensureRunning();
		EventDetailActivity page = Robolectric.buildActivity(EventDetailActivity.class, eventIntent(event(201))).setup()
				.get();
		TextView button = (TextView) page.findViewById(R.id.has_page_id);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("اکران سینماها", button.getText().toString());
		button.performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		// The default 0 makes a missing extra fail the check.
		assertEquals(201, next.getIntExtra("eventId", 0));

		// The returned latch keeps the response back until countDown is called.
		CountDownLatch answer = BrowsingSteps.slowNetwork();
		RelatedPageActivity screenings = Robolectric.buildActivity(RelatedPageActivity.class, next).setup().get();
		final ListView list = (ListView) screenings.findViewById(R.id.relatedpage_list);
		assertEquals(0, list.getAdapter().getCount()); // the screen is up while the cinemas are on their way
		answer.countDown();
		// The cinemas load asynchronously, so the test polls until all three rows are there.
		TestBackend.await(() -> list.getAdapter().getCount() == 3);
		ListAdapter rows = list.getAdapter();
		List<String> places = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
			places.add(((TextView) rows.getView(i, null, list).findViewById(R.id.place_title)).getText().toString());
		// List equality checks the adapter's order as well as the names.
		assertEquals(Arrays.asList("سینما آزادی", "پردیس سینمایی ملت", "سینما فرهنگ"), places);

		// The row is built with a null convertView, so the click reaches the listener the adapter
		// binds on the title.
		rows.getView(1, null, list).findViewById(R.id.place_title).performClick();
		Intent showtimes = shadowOf(screenings).getNextStartedActivity();
		assertEquals(ShowtimesActivity.class.getName(), showtimes.getComponent().getClassName());
		assertEquals("cinemaMellat", showtimes.getStringExtra("urn"));
		assertEquals("<p>بهای بلیت <b>۲۵٬۰۰۰ تومان</b></p>", showtimes.getStringExtra("PurchasePriceDesc"));
		// Globals.saleId is a static field written by the click and is compared as a string.
		assertEquals("512", Globals.saleId);
	}
}
