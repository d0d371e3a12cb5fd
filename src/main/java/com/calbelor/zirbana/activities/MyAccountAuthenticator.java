/*
 * Answers the platform AccountManager for one account type. addAccount always, and getAuthToken
 * only when no token is stored, return a Bundle whose KEY_INTENT is an Intent for LoginActivity
 * carrying the account type, the token type and the AccountAuthenticatorResponse. LoginActivity
 * needs that response to report its result to the waiting caller. getAuthToken first peeks at the
 * stored token and returns it directly when it is non-empty. The remaining operations give fixed
 * answers, and editProperties throws.
 */
package com.calbelor.zirbana.activities;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Authenticator of the "Zirbana" account type: adding an account, or asking for a token that the
 * device does not hold yet, opens LoginActivity.
 */
public class MyAccountAuthenticator extends AbstractAccountAuthenticator {
	private final Context mContext;

	public MyAccountAuthenticator(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
			String authTokenType, String[] requiredFeatures, Bundle options)
			throws NetworkErrorException {
		// Returning KEY_INTENT rather than a finished result makes AccountManager start this
		// activity for the caller; the response extra travels with it so the activity can deliver
		// the outcome.
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.putExtra(LoginActivity.ARG_ACCOUNT_TYPE, accountType);
		intent.putExtra(LoginActivity.ARG_AUTH_TYPE, authTokenType);
		intent.putExtra(LoginActivity.ARG_IS_ADDING_NEW_ACCOUNT, true);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) throws NetworkErrorException {
		// peekAuthToken only reads the token already stored for this account and type and makes no
		// request; it gives null when none is stored, and TextUtils.isEmpty treats null and an
		// empty string alike.
		String authToken = AccountManager.get(mContext).peekAuthToken(account, authTokenType);
		Bundle result = new Bundle();
		if (!TextUtils.isEmpty(authToken)) {
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
			return result;
		}
		// No stored token: sign in again. LoginActivity then stores the new token on the account.
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.putExtra(LoginActivity.ARG_ACCOUNT_TYPE, account.type);
		intent.putExtra(LoginActivity.ARG_AUTH_TYPE, authTokenType);
		// Unlike addAccount, the existing account's name is passed and ARG_IS_ADDING_NEW_ACCOUNT
		// is not set.
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		result.putParcelable(AccountManager.KEY_INTENT, intent);
		return result;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
			Bundle options) throws NetworkErrorException {
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return authTokenType;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) throws NetworkErrorException {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
			String[] features) throws NetworkErrorException {
		Bundle result = new Bundle();
		// Every feature query gets false, so a caller asking for accounts with given features
		// finds none of this type.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}
}
