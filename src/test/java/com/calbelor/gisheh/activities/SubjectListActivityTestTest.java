/*
 * Checks the older home screen whose activity class is SubjectListActivityTest: its subject grid,
 * its drawer and search icon, and the update dialog shown when the backend's minimum client
 * version is above the app's. open() builds the activity visible and waits until the grid's
 * adapter holds exactly eight subjects. Each test calls it before touching home or grid. frames()
 * advances the main looper in 16 ms steps, drawing after each one, so the drawer's slide can
 * finish.
 */
package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.Subject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older home screen SubjectListActivityTest (an activity of the app): the subject grid and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class SubjectListActivityTestTest {
	/**
	 * Set by open(); null until it runs.
	 */
	private SubjectListActivityTest home;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		// Only the backend is started here, because the version test changes backend settings
		// before the screen opens.
		TestBackend.ensureRunning();
	}

	private void open() throws Exception {
		home = Robolectric.buildActivity(SubjectListActivityTest.class).setup().visible().get();
		grid = (GridView) home.findViewById(R.id.subjects_list);
		// The adapter is set once the subjects arrive, so the null check must come before the
		// count.
		TestBackend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
	}

	/** The frames of a second: the drawer slides as the window is drawn. */
	private void frames() {
		// The canvas only has to exist for draw calls; 60 steps of 16 ms advance the clock about
		// 960 ms.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			home.getWindow().getDecorView().draw(canvas);
		}
	}

	private String tap(int position) {
		// Clicks a fresh row at the position and returns the class name of the activity it
		// started. It throws if nothing was started.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theGridShowsTheSubjectsAndOpensThemOrThePodcastsAtPositionSix() throws Exception {
		open();
		// The loading view is hidden once the grid is filled.
		assertEquals(View.GONE, home.findViewById(R.id.loading_container).getVisibility());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("تئاتر", ((TextView) first.findViewById(R.id.su_title_text)).getText().toString());
		assertEquals(null, ShadowDialog.getLatestDialog()); // minClientVersion 38 is this version

		grid.performItemClick(first, 0, 0);
		Intent subject = shadowOf(home).getNextStartedActivity();
		assertEquals(SubjectItemsListActivity.class.getName(), subject.getComponent().getClassName());
		// The first subject is passed with id 1.
		assertEquals(1, ((Subject) subject.getSerializableExtra("target subject")).getId());
		// Position 6 opens AvaListActivity instead of a subject list.
		assertEquals(AvaListActivity.class.getName(), tap(6));
	}

	@Test
	public void theDrawerAndSearchWorkAsOnHome() throws Exception {
		open();
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// The header container opens the drawer from the right, and frames() lets the slide finish
		// before it is checked.
		home.findViewById(R.id.header_container).performClick();
		frames();
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		home.findViewById(R.id.menu_about).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.menu_receipt).performClick();
		// On this screen the receipts item starts a view intent, not an activity of the app.
		assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
		// The first back press only closes the open drawer and keeps the activity.
		home.onBackPressed();
		frames();
		assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
		assertFalse(home.isFinishing());

		home.findViewById(R.id.search_icon).performClick();
		assertEquals(SearchListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// With the drawer closed, back finishes the activity.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void aMinClientVersionAboveThisOneOffersTheUpdate() throws Exception {
		// The finally block sets minClientVersion back to 38 even if open fails, so later tests
		// see this version as current.
		TestBackend.control("/__control/version?min=38&minClientVersion=39");
		try {
			open();
		} finally {
			TestBackend.control("/__control/version?minClientVersion=38");
		}
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		update.findViewById(R.id.dialog_ok).performClick();
		// OK sends the user to the app's store page.
		assertEquals("market://details?id=com.calbelor.gisheh", shadowOf(home).getNextStartedActivity().getDataString());
		// Cancel dismisses the dialog.
		update.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(update.isShowing());
	}
}
