// Stand-in for Google Play services' API client (sign-in is not served): holds the signed-in account.
package com.google.android.gms.common.api;

/**
 * The real client comes from its Builder, never from new.
 */
public class GoogleApiClient {
	public String m_accountName = null;
}
