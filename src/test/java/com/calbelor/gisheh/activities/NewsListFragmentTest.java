/*
 * Attaches news list fragments for a subject to bare FragmentActivity hosts, reusing the attach
 * and rows helpers of the event list test and pageOn from the news list screen test. The first
 * test checks that ids are listed in descending order and that a tap starts the item screen with
 * the tapped news. The second fills one screen and destroys it, then checks that a new fragment on
 * a new screen shows the same 20 rows at once. It then pages on, and after the cache is expired it
 * refreshes and pages on again. Each test resets newsStarted first.
 */
package com.calbelor.gisheh.activities;

import static com.calbelor.gisheh.activities.BrowsingSteps.idle;
import static com.calbelor.gisheh.activities.BrowsingSteps.settle;
import static com.calbelor.gisheh.activities.BrowsingSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.News;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** NewsListFragment attached to a FragmentActivity as a host would attach it. */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

	@Test
	public void theSubjectsNewsAreListedNewestFirstAndARowOpensTheItem() throws Exception {
		TestBackend.ensureRunning();
		// The flag is static, so a value left by an earlier test in the same JVM would otherwise
		// carry over.
		SubjectItemsListActivity.newsStarted = false; // as a new process starts
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		final ListView list = EventListFragmentTest.attach(host,
				NewsListFragment.getInstance(new Subject(2, 2, "سینما", "cinema", "فیلم", "")), R.id.events_list);
		TestBackend.await(() -> EventListFragmentTest.rows(list) == 3);
		// Three rows are listed as 103, 102, 101, so the first and the last show the descending
		// order.
		assertEquals(103, ((News) list.getAdapter().getItem(0)).getId());
		assertEquals(101, ((News) list.getAdapter().getItem(2)).getId());

		// Tapping position 1 opens the middle item, id 102.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(NewsItemActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(102, ((News) open.getSerializableExtra("target news")).getId());
	}

	@Test
	public void aNewScreensListKeepsThePagesShownAndARefreshAfterTheCacheLifetimePagesOnWithoutSkipping() throws Exception {
		TestBackend.ensureRunning();
		BrowsingSteps.touchMode();
		SubjectItemsListActivity.newsStarted = false;
		Subject theatre = new Subject(1, 1, "تئاتر", "theatre", "نمایش", "");
		ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
		NewsListFragment shown = NewsListFragment.getInstance(theatre);
		final ListView firstList = EventListFragmentTest.attach(first.get(), shown, R.id.events_list);
		TestBackend.await(() -> EventListFragmentTest.rows(firstList) == 20);
		// The first screen is destroyed so that nothing of it stays attached when the next screen
		// is built.
		first.pause().stop().destroy();

		// the next screen gets a fragment of its own; its view shows the 20 and pages on after them
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		NewsListFragment next = NewsListFragment.getInstance(theatre);
		assertNotSame(shown, next);
		ListView list = EventListFragmentTest.attach(host, next, R.id.events_list);
		// No await is needed here because the 20 rows are already present right after attach.
		assertEquals(20, EventListFragmentTest.rows(list));
		NewsListActivityTest.pageOn(list);

		// pulled after the cache lifetime: the stored and the fetched first page land, paging on brings the rest
		DatabaseManager.dbh.getWritableDatabase().execSQL("UPDATE tiwalldata SET expiration_time = '2000-01-01 00:00:00.000'");
		list.setSelection(0);
		idle(100);
		touch(list, 100, 5, 200);
		settle();
		// After the pull the list holds 20 rows again, and pageOn then adds the last five.
		assertEquals(20, EventListFragmentTest.rows(list));
		NewsListActivityTest.pageOn(list);
	}
}
