package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calbelor.gisheh.utilities.ALWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: the screen, and the defaults that firstRun writes for the readers of the preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void theScreenOpensAndFirstRunWritesTheDefaultsThatALWrapperReads() {
		Settings screen = Robolectric.buildActivity(Settings.class).setup().visible().get();
		assertFalse(screen.isFinishing());
		assertTrue(screen.getListView().isShown());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
		prefs.edit().putBoolean(Settings.PREF_ALW, true).putBoolean(Settings.PREF_LOAD_IMAGES, false).commit();
		assertTrue(ALWrapper.getString("سلام", screen).isStringBuffer());

		Settings.firstRun(screen);
		assertTrue(prefs.getBoolean(Settings.PREF_SAVE_USERNAME, false));
		assertTrue(prefs.getBoolean(Settings.PREF_LOAD_IMAGES, false));
		assertTrue(prefs.getBoolean(Settings.PREF_AUTOMATIC_UPDATE, false));
		assertFalse(prefs.getBoolean(Settings.PREF_ALW, true));
		ALWrapper.StringResult text = ALWrapper.getString("سلام", screen);
		assertFalse(text.isStringBuffer());
		assertEquals("سلام", text.getString());
	}
}
