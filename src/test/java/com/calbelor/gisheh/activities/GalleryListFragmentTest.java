/*
 * Checks that a subject's photo reports are listed in a gallery fragment attached to a bare
 * FragmentActivity through the attach helper of the event list test, with data from the test
 * backend. It waits until both the adapter and the laid-out list hold two rows, then reads the
 * first row's title and its image strip, and waits for a thumbnail to become visible.
 */
package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GalleryListFragment attached to a FragmentActivity as a host would attach it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryListFragmentTest {

	@Test
	public void theSubjectsPhotoReportsAreListedWithTheirThumbnails() throws Exception {
		TestBackend.ensureRunning();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		final ListView list = EventListFragmentTest.attach(host,
				GalleryListFragment.getInstance(new Subject(1, 1, "تئاتر", "theatre", "نمایش", "")), R.id.event_list_gallery);
		// Both counts are awaited because the adapter can report two rows before the list has laid
		// out its child views, and getChildAt below needs those views.
		TestBackend.await(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		assertEquals(View.GONE, host.findViewById(R.id.loading_container).getVisibility());

		View row = list.getChildAt(0);
		assertEquals("تمرین‌های نمایش باغ آلبالو", ((TextView) row.findViewById(R.id.event_title_gallery)).getText().toString());
		final ViewGroup strip = (ViewGroup) row.findViewById(R.id.event_list_image);
		// Five photos times three views each gives 15 children, so index 12 is the fifth photo's
		// thumbnail and index 13 is its spinner.
		assertEquals(5 * 3, strip.getChildCount()); // each photo: thumbnail, spinner, spacer
		TestBackend.await(() -> strip.getChildAt(12).getVisibility() == View.VISIBLE);
		assertTrue(strip.getChildAt(0) instanceof NetworkedCacheableImageView);
		assertEquals(View.GONE, strip.getChildAt(13).getVisibility()); // its spinner
	}
}
