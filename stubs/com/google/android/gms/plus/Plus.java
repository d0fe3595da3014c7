// Stand-in for Google+ sign-in (not served): the signed-in account's name and person.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final class AccountApi {
		public static String getAccountName(GoogleApiClient client) {
			return client.m_accountName;
		}
	}

	public static final class PeopleApi {
		public static boolean s_profile = true;   //false: the account has no profile

		public static Person getCurrentPerson(GoogleApiClient client) {
			// The display name is the account's local part, not a profile name.
			return s_profile ? () -> client.m_accountName.split("@")[0] : null;
		}
	}
}
