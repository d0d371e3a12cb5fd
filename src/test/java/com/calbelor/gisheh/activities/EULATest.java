/*
 * Checks the licence screen. Its text comes from the string resource, the back button leaves it
 * open, and accepting stores first_run as false, starts login and finishes. With pref_alw set, the
 * licence text and the button must show only shaped presentation forms and none of the basic
 * Arabic or Persian letters.
 */
package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.zirbana.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Licence acceptance: the text, the accept button and the back button. */
@RunWith(RobolectricTestRunner.class)
public class EULATest {

	@Test
	public void acceptingStoresFirstRunFalseAndOpensLoginWhileBackDoesNothing() {
		EULA eula = Robolectric.buildActivity(EULA.class).setup().get();
		assertEquals(eula.getString(R.string.eula_content),
				((TextView) eula.findViewById(R.id.eula_content)).getText().toString());
		// Back must be ignored, so the licence cannot be skipped.
		eula.onBackPressed();
		assertFalse(eula.isFinishing());

		eula.findViewById(R.id.eula_accept).performClick();
		// The lookup defaults to true, so false can only come from the accept handler.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(eula).getBoolean("first_run", true));
		assertEquals(LoginActivity.class.getName(), shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
		assertTrue(eula.isFinishing());
	}

	@Test
	public void withPrefAlwOnTheTextIsShapedIntoPresentationForms() {
		// commit() writes synchronously, so the activity built next reads the flag.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_alw", true).commit();
		EULA eula = Robolectric.buildActivity(EULA.class).setup().get();
		for (int id : new int[] { R.id.eula_content, R.id.eula_accept }) {
			String shown = ((TextView) eula.findViewById(id)).getText().toString();
			// The class covers U+0621–U+064A and the letters U+067E, U+06A9, U+06AF and U+06CC;
			// finding any of them means some text was left unshaped. (?s) lets the dot cross the
			// licence's line breaks.
			assertTrue(shown, shown.length() > 5 && !shown.matches("(?s).*[\\u0621-\\u064A\\u067E\\u06A9\\u06AF\\u06CC].*"));
		}
		assertEquals('\uFEE3', ((TextView) eula.findViewById(R.id.eula_accept)).getText().charAt(0)); // initial meem
	}
}
