/*
 * Robolectric tests of LoginActivity over the stub sign-in, Plus and leaderboard classes. signIn
 * may add a Google account to the shadow AccountManager, then builds the activity and clicks
 * sign-in, so the stub signs in with the first such account. Accounts added earlier in a test
 * remain, which is why later calls pass null. Shared preferences carry email, nickname, energy and
 * highestenergy between sign-ins, and most assertions read them.
 */
package com.solnotra.wordattack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private final Application m_app = RuntimeEnvironment.getApplication();
	private final SharedPreferences m_prefs = PreferenceManager.getDefaultSharedPreferences(m_app);

	/**
	 * With null, no account is added and sign-in uses one added earlier in the same test, or fails
	 * when there is none.
	 */
	private LoginActivity signIn(String account) {
		if(account != null)
			shadowOf(AccountManager.get(m_app)).addAccount(new Account(account, "com.google"));
		// setup drives the activity through create, start and resume before the click.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.sign_in_button).performClick();
		return login;
	}

	@Test
	public void signInShowsPlayerAndTakesEnergyFromLeaderboard() {
		// The stub leaderboard keys scores by leaderboard id and account name, so a client holding
		// only that name is enough to preset ann's remote score of 30.
		GoogleApiClient client = new GoogleApiClient();
		client.m_accountName = "ann@example.com";
		Games.Leaderboards.submitScore(client, "LEADERBOARD_ID_PLACEHOLDER", 30);
		m_prefs.edit().putString("email", "ann@example.com").putInt("energy", 45)
				.putInt("highestenergy", 50).commit();
		LoginActivity login = signIn("ann@example.com");
		assertEquals(View.VISIBLE, login.findViewById(R.id.textViewWelcome).getVisibility());
		assertEquals("ann", ((TextView)login.findViewById(R.id.textViewAccountName)).getText());
		assertEquals("ann", m_prefs.getString("nickname", ""));
		assertEquals(45, m_prefs.getInt("energy", 0));   //same player, local score higher

		// The stub keeps the larger score per key, so 80 replaces 30, and the next sign-in with
		// the same stored email takes it.
		Games.Leaderboards.submitScore(client, "LEADERBOARD_ID_PLACEHOLDER", 80);
		signIn(null);
		assertEquals(80, m_prefs.getInt("energy", 0));   //same player, remote score higher

		// The stored email no longer matches the signed-in account. The test expects the email to
		// be reset to ann's and highestenergy 90 to fall to the leaderboard's 80.
		m_prefs.edit().putString("email", "bob@example.com").putInt("highestenergy", 90).commit();
		signIn(null);
		assertEquals("ann@example.com", m_prefs.getString("email", ""));
		assertEquals(80, m_prefs.getInt("highestenergy", 0));   //another player

		// s_profile is a static shared by every test, so it is set back right after this sign-in,
		// before the assertion can fail. With no profile, the stub person is null and the shown
		// name is expected to be empty.
		Plus.PeopleApi.s_profile = false;
		login = signIn(null);
		Plus.PeopleApi.s_profile = true;
		assertEquals("", ((TextView)login.findViewById(R.id.textViewAccountName)).getText().toString());
	}

	@Test
	public void withoutSignInPlayAndLeaderboardOnlyToast() {
		LoginActivity login = signIn(null);
		assertEquals(View.VISIBLE, login.findViewById(R.id.sign_in_button).getVisibility());
		login.findViewById(R.id.buttonPlay).performClick();
		login.findViewById(R.id.buttonLeaderboard).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(login.getString(R.string.please_sign_in_first), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(m_app).getNextStartedActivity());
	}

	@Test
	public void signedInPlayAndLeaderboardOpenTheirScreens() {
		LoginActivity login = signIn("cid@example.com");
		// highestenergy is set after sign-in, so the 70 that comes back below can only have been
		// submitted by the leaderboard click.
		m_prefs.edit().putInt("highestenergy", 70).commit();
		login.findViewById(R.id.buttonLeaderboard).performClick();
		assertEquals("LEADERBOARD_ID_PLACEHOLDER",
				shadowOf(m_app).getNextStartedActivity().getStringExtra("leaderboardId"));
		// With preferences cleared, energy 70 can only come from the stub leaderboard on the next
		// sign-in.
		m_prefs.edit().clear().commit();
		signIn(null);   //a new sign-in takes the submitted score back
		assertEquals(70, m_prefs.getInt("energy", 0));

		// This uses the first activity, which is still signed in, so Play opens PlayActivity.
		login.findViewById(R.id.buttonPlay).performClick();
		assertEquals(PlayActivity.class.getName(),
				shadowOf(m_app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signOutResetsButtonsAndStartsSignOutService() {
		LoginActivity login = signIn("dee@example.com");
		// After sign-out, the test expects the sign-in button back and SignOutService as the next
		// started service.
		login.findViewById(R.id.sign_out_button).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(SignOutService.class.getName(),
				shadowOf(m_app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void helpShowsHowToPlay() {
		signIn(null).findViewById(R.id.buttonHelp).performClick();
		// The intent started by the help click is opened directly, and open also idles the main
		// looper.
		HelpActivity help = PlayActivityTest.open(HelpActivity.class,
				shadowOf(m_app).getNextStartedActivity());
		// setContentView put the TextView as the only child of the content frame, hence child 0.
		ViewGroup content = (ViewGroup)help.findViewById(android.R.id.content);
		assertEquals(help.getText(R.string.help_text), ((TextView)content.getChildAt(0)).getText());
	}
}
