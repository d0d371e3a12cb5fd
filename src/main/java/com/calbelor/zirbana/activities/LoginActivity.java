/*
 * Login screen for an account authenticator. It reads a username and password and signs in on a
 * background thread, then creates or updates the device account and returns the result to the
 * account system. submit starts an AsyncTask whose doInBackground packs the name, account type,
 * token and password into an Intent. onPostExecute hands that Intent to finishLogin on the main
 * thread. The sign-up button only opens SignupActivity.
 */
package com.calbelor.zirbana.activities;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calbelor.zirbana.thirdparty.ServerAuthenticate;

public class LoginActivity extends AccountAuthenticatorActivity {
    /**
     * Used both as the account type and as the auth token type under which the token is stored.
     */
    protected final static String ACCOUNT_TYPE="Zirbana";
    /**
     * Extra key that carries the password from the background task to finishLogin. It is stripped
     * before the result leaves this activity.
     */
    private final static String PARAM_USER_PASS = "password";
    private Button login;
    private Button signup;
    private LinearLayout loginFormContainer;

    /**
     * Keys for extras of the launching intent. Of these, only ARG_IS_ADDING_NEW_ACCOUNT is read
     * here.
     */
    public static String ARG_IS_ADDING_NEW_ACCOUNT="add new account";
    public static String ARG_AUTH_TYPE="zirbana auth type";
    public static String ARG_ACCOUNT_TYPE="zirbana account type";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginFormContainer=(LinearLayout)findViewById(R.id.login_form_layout);
        // The sign-in button is looked up inside the form container, while the sign-up button is
        // looked up in the whole layout.
        login=(Button)loginFormContainer.findViewById(R.id.sign_in_button);
        signup=(Button)findViewById(R.id.zirbana_signup);


        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submit();
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i=new Intent(LoginActivity.this,SignupActivity.class);
                startActivity(i);
            }
        });
    }

    public void submit(){
        // Field values are read here on the main thread, since views must not be touched from
        // doInBackground.
        final String userName=((EditText)findViewById(R.id.username)).getText().toString();
        final String userPass=((EditText)findViewById(R.id.password)).getText().toString();
                new AsyncTask<Void,Void,Intent>(){

            @Override
            protected Intent doInBackground(Void... params) {

                // Network sign-in happens off the main thread, and the returned token is put into
                // the result unchanged.
                String authtoken = ServerAuthenticate.userSignIn(userName, userPass,
                        "Zirbana Signin");

                final Intent res = new Intent();
                res.putExtra(AccountManager.KEY_ACCOUNT_NAME, userName);
                res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
                res.putExtra(AccountManager.KEY_AUTHTOKEN, authtoken);
                res.putExtra(PARAM_USER_PASS, userPass);
                return res;

            }

            @Override
            protected void onPostExecute(Intent intent) {
                // Runs on the main thread, where the AccountManager calls and finish are made.
                finishLogin(intent);
            }
        }.execute();
    }

    private void finishLogin(Intent intent) {

        String accountName=intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

        String accountPassword = intent.getStringExtra(PARAM_USER_PASS);
        final Account account = new Account(accountName,intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));

        AccountManager mAccountManager=AccountManager.get(this);
        // When the launching intent lacks this extra, the call is treated as adding a new account.
        if (getIntent().getBooleanExtra(ARG_IS_ADDING_NEW_ACCOUNT,true)) {
            String authtoken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
            String authtokenType = ACCOUNT_TYPE;
            // Creating the account on the device and setting the auth token we got
            // (Not setting the auth token will cause another call to the server to authenticate the user)
            mAccountManager.addAccountExplicitly(account, accountPassword, null);
            mAccountManager.setAuthToken(account, authtokenType, authtoken);
        } else {
            // For an existing account only the stored password is replaced. The new token is not
            // saved in this branch.
            mAccountManager.setPassword(account, accountPassword);
        }
        // Setting the authenticator response, without the password
        intent.removeExtra(PARAM_USER_PASS);
        // The extras, now without the password, go to the authenticator response. The same Intent
        // becomes the activity result, and then the screen closes.
        this.setAccountAuthenticatorResult(intent.getExtras());
        this.setResult(RESULT_OK,intent);
        finish();
    }

}
