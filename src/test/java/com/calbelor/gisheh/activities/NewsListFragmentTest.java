package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.News;
import com.calbelor.gisheh.data.Subject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** NewsListFragment attached to a FragmentActivity as a host would attach it. */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

	@Test
	public void theSubjectsNewsAreListedNewestFirstAndARowOpensTheItem() throws Exception {
		TestBackend.ensureRunning();
		SubjectItemsListActivity.newsStarted = false; // as a new process starts
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		final ListView list = EventListFragmentTest.attach(host,
				NewsListFragment.getInstance(new Subject(2, 2, "سینما", "cinema", "فیلم", "")), R.id.events_list);
		TestBackend.await(() -> EventListFragmentTest.rows(list) == 3);
		assertEquals(103, ((News) list.getAdapter().getItem(0)).getId());
		assertEquals(101, ((News) list.getAdapter().getItem(2)).getId());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(NewsItemActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(102, ((News) open.getSerializableExtra("target news")).getId());
	}
}
