/*
 * Covers sign-up reached from the sign-in screen's link. openFromLogin clicks the link, checks
 * which activity was started, and builds SignupActivity from that very intent. The form is filled
 * index by index from two parallel arrays; one test expects a new account with its user data, the
 * other expects refusals while no account exists.
 */
package com.calbelor.zirbana.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.EditText;

import com.calbelor.gisheh.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, reached from the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
	/**
	 * FIELDS and VALUES are parallel: VALUES[i] goes into FIELDS[i], so index 2 is the email and
	 * index 4 the user name.
	 */
	private static final int[] FIELDS = { R.id.fname, R.id.lname, R.id.email, R.id.mobilenum, R.id.zb_username,
			R.id.zb_password };
	private static final String[] VALUES = { "Sara", "Ahmadi", "sara@example.org", "09121234567", "sara", "secret" };

	private SignupActivity openFromLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.zirbana_signup).performClick();
		Intent signup = shadowOf(login).getNextStartedActivity();
		assertEquals(SignupActivity.class.getName(), signup.getComponent().getClassName());
		return Robolectric.buildActivity(SignupActivity.class, signup).setup().get();
	}

	@Test
	public void aFilledFormSignsTheNewUserInAndAddsTheAccount() throws Exception {
		final SignupActivity form = openFromLogin();
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) form.findViewById(FIELDS[i])).setText(VALUES[i]);
		}
		// Choosing a sex is required; without this click the form is refused.
		form.findViewById(R.id.female).performClick();
		form.findViewById(R.id.signup).performClick();
		// Sign-up calls the backend, so the test waits for the activity to finish.
		TestBackend.await(() -> form.isFinishing());
		AccountManager accounts = AccountManager.get(form);
		Account account = accounts.getAccountsByType("Zirbana")[0];
		assertEquals("sara", account.name);
		assertEquals("temp token", accounts.peekAuthToken(account, "Zirbana"));
		// Sex and mobile number are stored as the account's user data.
		assertEquals("female", accounts.getUserData(account, "sex"));
		assertEquals("09121234567", accounts.getUserData(account, "mobilenum"));
	}

	@Test
	public void anEmptyFieldOrNoChosenSexIsRefused() {
		SignupActivity form = openFromLogin();
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) form.findViewById(FIELDS[i])).setText(i == 2 ? " " : VALUES[i]);
		}
		form.findViewById(R.id.signup).performClick();
		// The field error reads "this field must be filled".
		assertEquals("این قسمت باید پر شود", ((EditText) form.findViewById(R.id.email)).getError().toString());
		((EditText) form.findViewById(R.id.email)).setText(VALUES[2]);
		form.findViewById(R.id.signup).performClick(); // no sex is chosen by default
		// The toast asks the user to choose a sex.
		assertEquals("لطفا جنسیت را انتخاب کنید", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// Neither refusal adds an account.
		assertEquals(0, AccountManager.get(form).getAccountsByType("Zirbana").length);
	}
}
