// Stand-in for BaseGameUtils' BaseGameActivity (Google sign-in is not served): signs in
// with the device's first Google account.
package com.google.example.games.basegameutils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;
	private final GoogleApiClient m_client = new GoogleApiClient();

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	/**
	 * Ignored here; the real BaseGameActivity uses it to choose which API clients to build.
	 */
	protected void setRequestedClients(int requestedClients) {
	}

	protected GoogleApiClient getApiClient() {
		return m_client;
	}

	protected void beginUserInitiatedSignIn() {
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		if (accounts.length == 0) {
			onSignInFailed();
		} else {
			m_client.m_accountName = accounts[0].name;
			onSignInSucceeded();
		}
	}

	protected void signOut() {
		m_client.m_accountName = null;
	}
}
