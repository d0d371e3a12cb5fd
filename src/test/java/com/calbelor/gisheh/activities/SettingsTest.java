package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Settings screen (the defaults it keeps are written by the first start, see SplashScreenTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void theScreenOpens() {
		// visible() attaches the window. Without it isShown() is false.
		Settings screen = Robolectric.buildActivity(Settings.class).setup().visible().get();
		assertFalse(screen.isFinishing());
		assertTrue(screen.getListView().isShown());
	}
}
