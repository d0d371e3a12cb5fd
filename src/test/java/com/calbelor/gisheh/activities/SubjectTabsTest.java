/*
 * Tests home tabs 0 to 3 of SubjectItemsListActivity: each tab's fragment list, paging at the
 * list's end, refresh by a touch gesture, and the event and news buttons. Each test gets its own
 * visible home. The controller is kept so the after-hook can settle pending work and then pause,
 * stop and destroy the activity. openTab switches the static pager and polls until a fragment of
 * the given class has a view and at least the requested rows. rows leaves out the loading footer.
 */
package com.calbelor.gisheh.activities;

import static com.calbelor.gisheh.activities.BrowsingSteps.heldBack;
import static com.calbelor.gisheh.activities.BrowsingSteps.idle;
import static com.calbelor.gisheh.activities.BrowsingSteps.settle;
import static com.calbelor.gisheh.activities.BrowsingSteps.touch;
import static com.calbelor.gisheh.activities.BrowsingSteps.touchMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.database.DatabaseManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home tabs 0 to 3: a subject's events, paging, refresh, the event page and the news button. */
@RunWith(RobolectricTestRunner.class)
public class SubjectTabsTest {
	/**
	 * Kept so that closeHome can drive the same activity through its ending lifecycle steps.
	 */
	private ActivityController<SubjectItemsListActivity> screen;
	private SubjectItemsListActivity home;

	@Before
	public void openHome() throws Exception {
		TestBackend.ensureRunning();
		touchMode();
		home = (screen = Robolectric.buildActivity(SubjectItemsListActivity.class)).setup().visible().get();
	}

	/** The tabs' event lists are static: no list or fetch of one test may add to them in the next. */
	@After
	public void closeHome() throws Exception {
		// Pending fetches are let finish first, so none lands after the activity is destroyed.
		settle();
		screen.pause().stop().destroy();
	}

	private ListView openTab(int tab, final Class<?> fragment, final int rows) throws Exception {
		SubjectItemsListActivity.pager.setCurrentItem(tab);
		final ListView[] list = new ListView[1];
		// The fragment's view may not exist yet, so the list is looked up again on each poll and
		// kept in a one-element array the lambda can write.
		TestBackend.await(() -> (list[0] = list(fragment)) != null && rows(list[0]) >= rows);
		return list[0];
	}

	/**
	 * Returns the first fragment of the class that has a view, or null so the caller keeps
	 * polling.
	 */
	private ListView list(Class<?> type) {
		for (Fragment fragment : home.getSupportFragmentManager().getFragments())
			if (type.isInstance(fragment) && fragment.getView() != null)
				return (ListView) fragment.getView().findViewById(R.id.events_list);
		return null;
	}

	private static int rows(ListView list) {
		// The adapter count includes footer views. With 100 events and the loading footer,
		// getCount() is 101 and rows gives 100.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * Fails on any event of another subject. The set counts distinct ids, so a duplicated event
	 * makes the size smaller than rows.
	 */
	private static Set<Integer> ids(ListView list, String subjectId) {
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < rows(list); i++) {
			Event event = (Event) list.getAdapter().getItem(i);
			assertEquals(subjectId, event.getSubjectId());
			ids.add(event.getId());
		}
		return ids;
	}

	private static void scrollToEnd(ListView list) {
		// Selecting the last row asks for the next page; idle lets the scroll take effect.
		list.setSelection(rows(list) - 1);
		idle(100);
	}

	@Test
	public void theatreTabPagesOnRefreshesOpensAnEventAndItsNews() throws Exception {
		final ListView list = openTab(1, TheatreEventListFragment.class, 100);
		// 100 distinct theatre events make a full first page.
		assertEquals(100, ids(list, "1").size());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((Event) list.getAdapter().getItem(0)).getId(),
				((Event) detail.getSerializableExtra("target event")).getId());

		// the replacement holds 130 theatre events: the second page brings the last 30
		scrollToEnd(list);
		// 100 from the first page plus 30 from the second give 130.
		TestBackend.await(() -> rows(list) == 130);
		assertEquals(130, ids(list, "1").size());

		list.setSelection(0);
		idle(100);
		// The drag at the top of the list refreshes the tab, which drops it back to the first page
		// of 100.
		touch(list, 100, 5, 200);
		TestBackend.await(() -> rows(list) == 100);
		scrollToEnd(list);
		// Paging after the refresh must again give 130 distinct events, not repeat or skip any.
		TestBackend.await(() -> rows(list) == 130);
		assertEquals(130, ids(list, "1").size());

		((android.view.View) list.getParent()).findViewById(R.id.news_button).performClick();
		Intent news = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), news.getComponent().getClassName());
		// The news button passes the theatre subject id, 1.
		assertEquals(1, news.getIntExtra("subjectId", 0));
	}

	@Test
	public void eachTabListsItsOwnSubjectAndTheLoadingFooterIsNoRow() throws Exception {
		// Tab 3 holds subject 2, tab 2 subject 3 and tab 0 subject 8; every row of each must
		// match.
		assertTrue(ids(openTab(3, CinemaEventListFragment.class, 1), "2").size() > 0);
		assertTrue(ids(openTab(2, MusicEventListFragment.class, 1), "3").size() > 0);
		ListView tourism = openTab(0, TourismEventListFragment.class, 1);
		assertTrue(ids(tourism, "8").size() > 0);

		// the loading footer after the first page is no item: a touch on it clicks nothing
		ListView theatre = openTab(1, TheatreEventListFragment.class, 100);
		assertEquals(1, theatre.getFooterViewsCount());
		// Index rows is the footer's position, and it reports itself as not enabled, so a click on
		// it selects nothing.
		assertFalse(theatre.getAdapter().isEnabled(rows(theatre)));
	}

	@Test
	public void afterTheCacheLifetimeARefreshedTabStillPagesOnWithoutSkipping() throws Exception {
		final ListView list = openTab(1, TheatreEventListFragment.class, 100);
		// Every cached row is dated long past its expiry, so the refresh must fetch instead of
		// reusing the cache.
		DatabaseManager.dbh.getWritableDatabase().execSQL("UPDATE tiwalldata SET expiration_time = '2000-01-01 00:00:00.000'");
		touch(list, 100, 5, 200);
		settle();
		// After the refresh only the first page is listed.
		assertEquals(100, rows(list));
		scrollToEnd(list);
		TestBackend.await(() -> rows(list) == 130);
		assertEquals(130, ids(list, "1").size());

		// again, scrolled to the end before the fresh first page is back: it replaces the cached one
		DatabaseManager.dbh.getWritableDatabase().execSQL("UPDATE tiwalldata SET expiration_time = '2000-01-01 00:00:00.000'");
		list.setSelection(0);
		idle(100);
		// heldBack runs the block while holding the network answers and returns the held fetches
		// in the order they were issued. Running them in that order delivers the fresh first page
		// and the next page only after both requests were made.
		for (Runnable fetch : heldBack(() -> {
			touch(list, 100, 5, 200);
			scrollToEnd(list);
		}))
			fetch.run();
		idle(100);
		// Still 130 distinct rows: the fresh first page replaced the cached one instead of being
		// appended to it.
		assertEquals(130, rows(list));
		assertEquals(130, ids(list, "1").size());
	}
}
