package com.calbelor.gisheh.activities;

import static com.calbelor.gisheh.activities.BrowsingSteps.idle;
import static com.calbelor.gisheh.activities.BrowsingSteps.settle;
import static com.calbelor.gisheh.activities.BrowsingSteps.touchMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.Event;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search: typing searches after the delay, the keyboard's search key at once; no results stop the spinner. */
@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {
	private SearchListActivity search;
	private EditText field;
	private ListView list;

	@Before
	public void openSearch() throws Exception {
		TestBackend.ensureRunning();
		// Called before the activity is built.
		touchMode();
		search = Robolectric.buildActivity(SearchListActivity.class).setup().visible().get();
		field = (EditText) search.findViewById(R.id.search_field);
		list = (ListView) search.findViewById(R.id.events_list);
	}

	/**
	 * A set, so the order of the results is ignored.
	 */
	private Set<Integer> resultIds() {
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			ids.add(((Event) list.getAdapter().getItem(i)).getId());
		return ids;
	}

	@Test
	public void typingSearchesAfterTheDelayAndAResultOpensTheEvent() throws Exception {
		field.setText("با");
		// A two-letter text brings no rows even after a full second.
		idle(1000);
		assertEquals(0, list.getAdapter().getCount());

		field.setText("باغ");
		// At 400 ms after typing, no search has run yet. By 600 ms it has, so the delay lies
		// between the two.
		idle(400);
		assertEquals(0, list.getAdapter().getCount());
		idle(200);
		TestBackend.await(() -> resultIds().contains(101));
		// The loading container hides once results show.
		assertEquals(View.GONE, search.findViewById(R.id.loading_container).getVisibility());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The opened page gets the same Event object the list holds.
		assertEquals(list.getAdapter().getItem(0), detail.getSerializableExtra("target event"));
	}

	@Test
	public void noResultsShowTheEmptyTextAndTheSearchKeySearchesAtOnce() throws Exception {
		field.setText("باغ");
		idle(600);
		// A first search fills rows, so the next step can show they are cleared.
		TestBackend.await(() -> list.getChildCount() > 0);

		field.setText("ناموجود");
		idle(600);
		final View spinner = search.findViewById(R.id.search_list_progressbar);
		TestBackend.await(() -> spinner.getVisibility() == View.GONE);
		// Lets the list lay out again after the spinner hides.
		idle(100);
		assertEquals(0, list.getChildCount()); // no rows of the earlier search stay on screen
		assertEquals(View.VISIBLE, search.findViewById(R.id.loading_container).getVisibility());
		assertEquals("موردی برای نمایش یافت نشد",
				((TextView) search.findViewById(R.id.loading_search_results_text)).getText().toString());

		// the clock stands still: only the search key's own search can bring results
		field.setText("وحدت");
		// The clock is not advanced, so the typed text's delayed search never fires.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestBackend.await(() -> resultIds().contains(302));

		// the key drops the typed text's pending search, whose identical request would fail on the cache and empty the list
		field.setText("کنسرت");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle(600);
		// Runs past the old delay and waits for pending work, so a late delayed search would show
		// here.
		settle();
		assertTrue(resultIds().contains(301));

		// two searches on a slow network, the older one back last: the newer one's results stay
		List<Runnable> searches = BrowsingSteps.heldBack(() -> {
			// The requests made in this block are held back and returned in order. Running index 1
			// first answers the newer search before the older one.
			field.setText("باغ");
			field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			field.setText("وحدت");
			field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		});
		searches.get(1).run();
		searches.get(0).run();
		idle(600);
		assertTrue(resultIds().contains(302));
		assertFalse(resultIds().contains(101));
	}
}
