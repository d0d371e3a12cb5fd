/*
 * Covers sign-in into the "Zirbana" account type. signIn fills LoginActivity's form, clicks sign
 * in and waits off the main thread until the activity finishes; ConfirmActivity-free tests in this
 * package reuse it. The first test reads the stored account, password and token from
 * AccountManager. The second resolves and binds the app's authenticator service as the system's
 * account settings would, calls addAccount over the binder, follows the returned intent into
 * signIn, and reads the second result delivered to the response.
 */
package com.calbelor.zirbana.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.EditText;

import com.calbelor.gisheh.TestBackend;
import com.calbelor.zirbana.services.MyAccountAuthenticationService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in, the "Zirbana" account, and Android's account settings reaching the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Package-visible so that other tests can sign in; returns once the activity is finishing.
	 */
	static LoginActivity signIn(Intent intent, String user, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.sign_in_button).performClick();
		TestBackend.await(() -> login.isFinishing());
		return login;
	}

	@Test
	public void signingInAddsTheZirbanaAccountWithItsToken() throws Exception {
		LoginActivity login = signIn(new Intent(), "sara", "secret");
		AccountManager accounts = AccountManager.get(login);
		Account account = accounts.getAccountsByType("Zirbana")[0];
		assertEquals("sara", account.name);
		assertEquals("secret", accounts.getPassword(account));
		// The token type is the account type itself; the value is what the backend returns for a
		// sign-in.
		assertEquals("temp token", accounts.peekAuthToken(account, "Zirbana"));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The password is kept only in the account, not in the result intent.
		assertFalse("the password stays in the account", shadowOf(login).getResultIntent().hasExtra("password"));
	}

	@Test
	public void accountSettingsReachLoginThroughTheAuthenticatorService() throws Exception {
		// Limiting the intent to the app's package keeps other authenticators out of the query.
		Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(bind, 0);
		assertEquals(MyAccountAuthenticationService.class.getName(), services.get(0).serviceInfo.name);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
		IBinder binder = Robolectric.buildService(MyAccountAuthenticationService.class, bind).create().get().onBind(bind);

		// Index 0 receives addAccount's reply and index 1 the reply after sign-in; n counts
		// onResult calls, so a third call would overflow the array.
		final Bundle[] results = new Bundle[2];
		IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
			int n;

			@Override
			public void onResult(Bundle result) {
				results[n++] = result;
			}

			@Override
			public void onRequestContinued() {
			}

			@Override
			public void onError(int code, String message) {
				// Any error from the authenticator fails the test.
				throw new AssertionError(message);
			}
		};
		// The reply arrives through onResult carrying KEY_INTENT, the screen to open.
		IAccountAuthenticator.Stub.asInterface(binder).addAccount(response, "Zirbana", "Zirbana", null, new Bundle());
		Intent loginIntent = results[0].getParcelable(AccountManager.KEY_INTENT);
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		// This extra tells the login screen that it is adding a new account, so it answers the
		// waiting response.
		assertTrue(loginIntent.getBooleanExtra(LoginActivity.ARG_IS_ADDING_NEW_ACCOUNT, false));

		// Signing in from that intent delivers the second result with the account name and token.
		signIn(loginIntent, "reza", "pw");
		assertEquals("reza", results[1].getString(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals("temp token", results[1].getString(AccountManager.KEY_AUTHTOKEN));
		assertFalse(results[1].containsKey("password"));
		// Index 0 works because this is the only account of the type in the test's fresh state.
		assertEquals("reza", AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("Zirbana")[0].name);
	}
}
