/*
 * Drives the home screen under Robolectric against TestBackend and checks its featured-events
 * fragment. It waits for the fragment's list to fill, then checks the loading view, the row texts
 * of the first two events and the tap on the first row. The tap must start the detail screen only
 * after a separate fetch, and with that fetched Event rather than the adapter's own object. It
 * ends by recycling a row view to check that the date comes back when the distance field does not
 * apply.
 */
package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home tab 4: the featured events; a tap fetches the event and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class AdtvertisedEventListFragmentTest {

	/**
	 * Reads the shown text of a row's child by id; the cast fails if the id is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void featuredEventsShowTheirDetailsAndATapOpensTheFetchedEvent() throws Exception {
		TestBackend.ensureRunning();
		// setup() runs create, start and resume, and visible() attaches the window, so the
		// ListView lays out real child rows for getChildAt below.
		SubjectItemsListActivity home = Robolectric.buildActivity(SubjectItemsListActivity.class).setup().visible().get();
		// One-element array, so the lambda, which can only capture effectively final locals, can
		// hand the found view out.
		final View[] tab = new View[1];
		// Polls because the events arrive from the backend on a background fetch. Two laid-out
		// rows are needed for the second-row time check further down.
		TestBackend.await(() -> {
			for (Fragment f : home.getSupportFragmentManager().getFragments())
				if (f instanceof AdtvertisedEventListFragment && f.getView() != null)
					tab[0] = f.getView();
			return tab[0] != null && ((ListView) tab[0].findViewById(R.id.events_list)).getChildCount() >= 2;
		});
		ListView list = (ListView) tab[0].findViewById(R.id.events_list);
		assertEquals(View.GONE, tab[0].findViewById(R.id.loading_container).getVisibility());
		// Five items in the adapter, though getChildCount may show fewer because only rows on
		// screen are laid out.
		assertEquals(5, list.getAdapter().getCount());

		View first = list.getChildAt(0);
		assertEquals("باغ آلبالو", text(first, R.id.ev_txt_name));
		assertEquals("مکان: تماشاخانه شهر، سالن اصلی", text(first, R.id.ev_txt_place));
		assertEquals("از ۹ مهر ۱۴۰۴ تا ۹ دی ۱۴۰۵", text(first, R.id.ev_txt_date));
		assertEquals("ساعت: ۲۰:۳۰ و ۱۸:۰۰ (۱ ساعت و ۴۰ دقیقه) ", text(first, R.id.ev_txt_time1));
		assertEquals("قیمت: ۲۵,۰۰۰ و ۳۵,۰۰۰ تومان", text(first, R.id.ev_txt_price));
		// one play time only: no second time is made up
		assertEquals("ساعت: ۱۹:۰۰ (۱ ساعت و ۱۵ دقیقه) ", text(list.getChildAt(1), R.id.ev_txt_time1));

		list.performItemClick(first, 0, 0);
		// getNextStartedActivity also removes the queued intent, so null means the click started
		// nothing synchronously.
		assertNull(shadowOf(home).getNextStartedActivity()); // the tap does not wait for the event
		// peek leaves the intent queued for the getNextStartedActivity on the next line.
		TestBackend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
		Event opened = (Event) next.getSerializableExtra("target event");
		// A different instance from the list item shows the page gets the fetched event, which is
		// the one carrying the sale URN.
		assertNotSame(list.getAdapter().getItem(0), opened);
		assertEquals(101, opened.getId());
		assertEquals("sampleEvent", opened.getSaleUrn());

		// a row that showed a distance, reused for an event without one, shows its date again
		((Event) list.getAdapter().getItem(0)).setDistance("2.5");
		// Binds position 0 into a fresh row, then hands that row back as convertView for position
		// 1, as ListView recycling does. The row must reset both the distance and the date views
		// for an event with no distance.
		View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(View.GONE, reused.findViewById(R.id.ev_txt_distance).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.ev_txt_date).getVisibility());
	}
}
