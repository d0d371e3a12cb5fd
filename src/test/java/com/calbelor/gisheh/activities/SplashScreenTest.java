/*
 * Runs the launcher path twice in one test. The first start writes the default preferences and
 * starts both the licence and home. The second start finds those preferences and starts only home.
 * Home is then built from the first start's intent. The test waits for the featured tab's list to
 * fill from the backend, prints the tab and event titles, and draws the window into a PNG.
 * featuredList finds that list by its adapter type, searching the whole view tree.
 */
package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.adapters.AdvertisementAdapter;
import com.calbelor.gisheh.data.Event;
import com.calbelor.zirbana.activities.LoginActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start job, from the launcher: also the start command of the README, which prints what the home
 * screen shows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashScreenTest {

	@Test
	public void splashOpensHomeOnTheFeaturedTabWithTheFeaturedEvents() throws Exception {
		TestBackend.ensureRunning();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// At 1400 ms the splash has started nothing; by 1600 ms it has started both activities, so
		// its delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The first run writes the defaults and opens the licence over home; accepting it goes on to login.
		Intent licence = shadowOf(splash).getNextStartedActivity();
		assertEquals(EULA.class.getName(), licence.getComponent().getClassName());
		// Intents come out in start order: the licence first, then home.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SubjectItemsListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
		// Each default passed to getBoolean is the opposite of the expected value, so a missing
		// key fails the check.
		assertTrue(prefs.getBoolean(Settings.PREF_SAVE_USERNAME, false));
		assertTrue(prefs.getBoolean(Settings.PREF_LOAD_IMAGES, false));
		assertTrue(prefs.getBoolean(Settings.PREF_AUTOMATIC_UPDATE, false));
		assertFalse(prefs.getBoolean(Settings.PREF_ALW, true));
		EULA eula = Robolectric.buildActivity(EULA.class, licence).setup().get();
		// Accepting the licence goes on to LoginActivity.
		eula.findViewById(R.id.eula_accept).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(eula).getNextStartedActivity().getComponent().getClassName());

		// The first start already wrote first_run, so this start opens home alone, as the check
		// for no second intent confirms.
		SplashScreen second = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(SubjectItemsListActivity.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(second).getNextStartedActivity());

		final SubjectItemsListActivity home = Robolectric.buildActivity(SubjectItemsListActivity.class, next).setup()
				.visible().get();
		// pager is static. Item 4, the last of the five tabs, is the featured tab home opens on.
		assertEquals(4, SubjectItemsListActivity.pager.getCurrentItem());
		// The tabs view's first child is the strip that holds one TextView per tab.
		ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(5, strip.getChildCount());
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		assertEquals("برگزیده", tabs.get(4));

		final ListView[] featured = new ListView[1];
		// The lambda cannot assign a local, so the found list goes into a one-element array. The
		// list is looked up again on each poll because it may not exist yet.
		TestBackend.await(() -> (featured[0] = featuredList(home.getWindow().getDecorView())) != null
				&& featured[0].getAdapter().getCount() >= 5);
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = featured[0].getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((Event) adapter.getItem(i)).getTitle());
		}

		System.out.println("home tabs: " + tabs);
		System.out.println("featured events: " + titles);
		View root = home.getWindow().getDecorView();
		// The decor view has a size because the activity was made visible; native graphics mode
		// makes drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory; try-with-resources closes the stream even
		// if compress fails.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Searches depth-first, parent before children, and returns the first ListView whose adapter
	 * is an AdvertisementAdapter. It returns null when there is none yet, which keeps the caller's
	 * poll going.
	 */
	private static ListView featuredList(View view) {
		if (view instanceof ListView && ((ListView) view).getAdapter() instanceof AdvertisementAdapter) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = featuredList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
