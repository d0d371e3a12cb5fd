/*
 * Checks the news list screen, started as a tab's news button starts it with a subject id extra,
 * and the news item screen it opens. The list loads a first page of 20, and pageOn scrolls to the
 * end and waits for the remaining five. Then the cache rows are expired in the database, and a
 * pull from the top brings back only the first page. A tap passes the News object to the item
 * screen, whose image, full-screen photo, back handling, share chooser and link handling are
 * checked in turn. pageOn is also used by the fragment test.
 */
package com.calbelor.gisheh.activities;

import static com.calbelor.gisheh.activities.BrowsingSteps.idle;
import static com.calbelor.gisheh.activities.BrowsingSteps.settle;
import static com.calbelor.gisheh.activities.BrowsingSteps.touch;
import static com.calbelor.gisheh.activities.BrowsingSteps.touchMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.News;
import com.calbelor.gisheh.database.DatabaseManager;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;
import com.calbelor.gisheh.views.TiwallPhotoView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A subject's news list (from a tab's news button) and a news item with its full-screen image. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	/**
	 * Footer views, such as the loading row, are left out, so only news rows are counted.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The replacement holds 25 theatre news: scrolling to the end brings the last 5, none twice. */
	static void pageOn(final ListView list) throws Exception {
		// Row 19 is the last of the first page of 20, and selecting it scrolls the list to its
		// end.
		list.setSelection(19);
		idle(100);
		TestBackend.await(() -> rows(list) == 25);
		Set<Integer> ids = new HashSet<Integer>();
		// The ids go into a set, so a news item delivered twice would leave fewer than 25 entries.
		for (int i = 0; i < 25; i++)
			ids.add(((News) list.getAdapter().getItem(i)).getId());
		assertEquals(25, ids.size());
	}

	@Test
	public void newsListPagesOnRefreshesAndOpensAnItemWithItsImageAndShare() throws Exception {
		TestBackend.ensureRunning();
		touchMode();
		Intent fromTab = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("subjectId", 1);
		NewsListActivity newsList = Robolectric.buildActivity(NewsListActivity.class, fromTab).setup().visible().get();
		assertEquals("اخبار تئاتر", ((TextView) newsList.findViewById(R.id.title_text)).getText().toString());
		final ListView list = (ListView) newsList.findViewById(R.id.news_list);
		TestBackend.await(() -> rows(list) == 20);
		pageOn(list);

		// pulled after the cache lifetime: the first page comes again and paging on still brings the rest
		DatabaseManager.dbh.getWritableDatabase().execSQL("UPDATE tiwalldata SET expiration_time = '2000-01-01 00:00:00.000'");
		list.setSelection(0);
		idle(100);
		// The touch at the top of the list is the pull, and settle lets the refresh land before
		// the rows are counted.
		touch(list, 100, 5, 200);
		settle();
		// After the refresh only the first page of 20 is listed, so pageOn has to bring the last
		// five again.
		assertEquals(20, rows(list));
		pageOn(list);

		News first = (News) list.getAdapter().getItem(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(newsList).getNextStartedActivity();
		// The intent carries the tapped News object itself under "target news".
		assertEquals(first, open.getSerializableExtra("target news"));

		final NewsItemActivity item = Robolectric.buildActivity(NewsItemActivity.class, open).setup().visible().get();
		assertEquals(first.getTitle(), ((TextView) item.findViewById(R.id.news_title)).getText().toString());
		assertEquals("اخبار صحنه", ((TextView) item.findViewById(R.id.news_toptitle)).getText().toString());
		assertTrue(shadowOf((WebView) item.findViewById(R.id.news_body_webview)).getLastLoadDataWithBaseURL().data
				.contains("href=\"http://www.ticketing.example/news\""));
		final NetworkedCacheableImageView image = (NetworkedCacheableImageView) item.findViewById(R.id.news_image);
		// The image loads asynchronously, so the test polls for a drawable before clicking it.
		TestBackend.await(() -> image.getDrawable() != null);
		image.performClick();
		View fullScreen = item.findViewById(R.id.news_fullscreen_photo_container);
		assertEquals(View.VISIBLE, fullScreen.getVisibility());
		final TiwallPhotoView photo = (TiwallPhotoView) item.findViewById(R.id.news_fullscreen_image);
		TestBackend.await(() -> photo.getDrawable() != null);
		// The first back press only hides the full-screen photo, and the activity keeps running.
		item.onBackPressed();
		assertEquals(View.GONE, fullScreen.getVisibility());
		assertFalse(item.isFinishing());

		EventDetailActivityTest.installSharingApps();
		item.findViewById(R.id.share_icon).performClick();
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Position 0 in the chooser is the Telegram app, as the package check below shows.
		choices.performItemClick(null, 0, 0);
		Intent shared = shadowOf(item).getNextStartedActivity();
		assertEquals("org.telegram.messenger", shared.getComponent().getPackageName());
		// The shared text starts with the top title, a newline, and then the item's title.
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("اخبار صحنه\n" + first.getTitle()));
		// a link in the body that no installed app opens does nothing
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView body = (WebView) item.findViewById(R.id.news_body_webview);
		assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "tg://resolve?domain=gisheh"));
		// With the photo already hidden, back now finishes the screen.
		item.onBackPressed();
		assertTrue(item.isFinishing());
	}
}
