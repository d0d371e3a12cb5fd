/*
 * Collects a new user's names, sex, email, mobile number, username and password and checks them on
 * the main thread. It then signs in on an AsyncTask, stores the account through AccountManager
 * back on the main thread, and closes. Checking stops at the first problem, so the user sees one
 * error at a time. Every form value is copied into final locals before the task starts, because
 * the anonymous task can only capture final values and runs after submit has returned.
 */
package com.calbelor.zirbana.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.calbelor.zirbana.thirdparty.ServerAuthenticate;

/**
 * Sign-up form. With every field filled and a sex chosen, it signs the new user in through
 * ServerAuthenticate and adds the "Zirbana" account with its token and the form's data, as
 * LoginActivity does.
 */
public class SignupActivity extends Activity {
	private EditText fname;
	private EditText lname;
	private RadioGroup sex;
	private EditText email;
	private EditText mobilenum;
	private EditText username;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		fname = (EditText) findViewById(R.id.fname);
		lname = (EditText) findViewById(R.id.lname);
		sex = (RadioGroup) findViewById(R.id.sex);
		email = (EditText) findViewById(R.id.email);
		mobilenum = (EditText) findViewById(R.id.mobilenum);
		username = (EditText) findViewById(R.id.zb_username);
		password = (EditText) findViewById(R.id.zb_password);
		Button signup = (Button) findViewById(R.id.signup);

		signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});
	}

	public void submit() {
		// Fields are checked in this order; the first blank one (spaces alone count as blank) gets
		// the error and focus and nothing is sent, e.g. with lname and email both empty only lname
		// is flagged.
		EditText[] fields = { fname, lname, email, mobilenum, username, password };
		for (EditText field : fields) {
			if (field.getText().toString().trim().length() == 0) {
				field.setError("این قسمت باید پر شود");
				field.requestFocus();
				return;
			}
		}
		// RadioGroup reports -1 when no button is checked.
		if (sex.getCheckedRadioButtonId() == -1) {
			Toast.makeText(this, "لطفا جنسیت را انتخاب کنید", Toast.LENGTH_LONG).show();
			return;
		}

		final String userName = username.getText().toString().trim();
		// Unlike the other fields the password is not trimmed, so leading or trailing spaces stay
		// part of it.
		final String userPass = password.getText().toString();
		final Bundle userData = new Bundle();
		userData.putString("fname", fname.getText().toString().trim());
		userData.putString("lname", lname.getText().toString().trim());
		// Any checked button other than R.id.female is stored as male.
		userData.putString("sex", sex.getCheckedRadioButtonId() == R.id.female ? "female" : "male");
		userData.putString("email", email.getText().toString().trim());
		userData.putString("mobilenum", mobilenum.getText().toString().trim());

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// doInBackground runs on a worker thread; the token it returns is handed to
				// onPostExecute on the main thread.
				return ServerAuthenticate.userSignIn(userName, userPass, "Zirbana Signin");
			}

			@Override
			protected void onPostExecute(String authtoken) {
				final Account account = new Account(userName, LoginActivity.ACCOUNT_TYPE);
				AccountManager mAccountManager = AccountManager.get(SignupActivity.this);
				// The password and the userData bundle are stored with the new account; the token
				// is then stored under LoginActivity.ACCOUNT_TYPE as its token type.
				mAccountManager.addAccountExplicitly(account, userPass, userData);
				mAccountManager.setAuthToken(account, LoginActivity.ACCOUNT_TYPE, authtoken);
				finish();
			}
		}.execute();
	}
}
