package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.database.DatabaseManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** EventListFragment attached to a FragmentActivity as a host would attach it. */
@RunWith(RobolectricTestRunner.class)
public class EventListFragmentTest {
	private FragmentActivity host;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestBackend.ensureRunning();
		BrowsingSteps.touchMode(); // as a finger uses the list: the loading row can be scrolled to
		SubjectItemsListActivity.eventsStarted = false; // as a new process starts
		host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
	}

	/** Attaches the fragment as a host does; its list shows the loading row until the first page arrives. */
	static ListView attach(FragmentActivity host, Fragment fragment, int listId) {
		// Commit alone is asynchronous; executing the pending transactions creates the fragment's
		// view now, so the lookup below finds the list.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return (ListView) host.findViewById(listId);
	}

	/**
	 * Counts events only, leaving out the loading row added as a footer: 101 adapter items with
	 * one footer give 100 rows.
	 */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void theSubjectsEventsAreListedAndARowOpensTheEvent() throws Exception {
		list = attach(host, EventListFragment.getInstance(new Subject(3, 3, "موسیقی", "music", "کنسرت", "")),
				R.id.events_list);
		// Subject 3 has four events here.
		TestBackend.await(() -> rows(list) == 4);
		Event second = (Event) list.getAdapter().getItem(1);
		assertEquals("3", second.getSubjectId());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
		Event target = (Event) open.getSerializableExtra("target event");
		assertEquals(second.getId(), target.getId());
		assertEquals(3, target.getSubject().getId());
	}

	@Test
	public void theLoadingRowOpensNothingAndTheNextPageFollowsWithoutAGap() throws Exception {
		list = attach(host, EventListFragment.getInstance(new Subject(1, 1, "تئاتر", "theatre", "نمایش", "")),
				R.id.events_list);
		assertEquals(1, list.getAdapter().getCount()); // the loading row alone
		assertFalse(list.getAdapter().isEnabled(0)); // a touch on it clicks no item

		// The selection is set again on each poll because every new page moves the end. Polling
		// stops once the footer is gone, after the last page.
		TestBackend.await(() -> {
			list.setSelection(list.getAdapter().getCount() - 1); // scrolled to the end
			return list.getFooterViewsCount() == 0;
		});
		// A set, so a duplicate id from overlapping pages would bring the count below 130.
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < rows(list); i++) {
			Event event = (Event) list.getAdapter().getItem(i);
			assertEquals("1", event.getSubjectId());
			ids.add(event.getId());
		}
		assertEquals(130, ids.size()); // the subject's 130 events: 100, then 100-129, none skipped

		// after the cache lifetime, a pull and a scroll to the end before the fresh first page is back
		DatabaseManager.dbh.getWritableDatabase().execSQL("UPDATE tiwalldata SET expiration_time = '2000-01-01 00:00:00.000'");
		list.setSelection(0);
		BrowsingSteps.idle(100);
		// The fetches started by the pull and the scroll run only after both are done, so the
		// scroll lands while the fresh first page is still out.
		for (Runnable fetch : BrowsingSteps.heldBack(() -> {
			BrowsingSteps.touch(list, 100, 5, 200);
			list.setSelection(rows(list) - 1);
			BrowsingSteps.idle(100);
		}))
			fetch.run();
		BrowsingSteps.idle(100);
		// Exactly 130: the fresh page took the place of the cached rows instead of being added to
		// them.
		assertEquals(130, rows(list)); // the fresh first page replaced the cached one
	}
}
