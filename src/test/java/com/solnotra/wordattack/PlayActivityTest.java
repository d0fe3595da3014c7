/*
 * Robolectric tests that run PlayActivity, PlayModeListActivity and the push path against a local
 * GameServer. Before each test, AsyncTask work runs inline, and the HTTP proxy properties send
 * plain HTTP to the server, so Retrofit calls to the fixed endpoint reach it whatever the host.
 * Idling the main looper then delivers results to the screen. push replays a push-service intent
 * through the receiver and the wakeful service, all on the test thread. Expected words and clues
 * come from GameServer.MODES.
 */
package com.solnotra.wordattack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.solnotra.wordattack.server.GameServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	private final Application m_app = RuntimeEnvironment.getApplication();
	private final SharedPreferences m_prefs = PreferenceManager.getDefaultSharedPreferences(m_app);
	private GameServer m_server;

	@Before
	public void startServer() throws Exception {
		// doInBackground now runs at execute, but onPostExecute is still posted to the main
		// looper, which is why tests idle it after each request.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 lets the system choose a free port; port() reads the one actually bound.
		m_server = GameServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The server matches only the path's ending, so proxying every host to it is enough.
		System.setProperty("http.proxyPort", "" + m_server.port());
	}

	@After
	public void stopServer() {
		m_server.stop();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs create through resume, and idling then runs anything posted meanwhile, such
		// as a start request's onPostExecute.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	//a view's text in the newest status row
	static String status(Activity play, int id) {
		ListView list = (ListView)play.findViewById(R.id.listViewStatus);
		// Builds a fresh row for position 0, the newest message, because the adapter inserts at
		// the front.
		return ((TextView)list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	//the stand-in's word for a clue
	static String word(String clue) {
		// Each mode array holds its name at 0, then word and clue pairs, so a clue at index i has
		// its word at i - 1. Example: "You sit on it" sits at 6 in the first mode and gives
		// "chair" at 5. Requiring i > 0 skips a match on the mode name; null means no mode has the
		// clue.
		for(String[] mode : GameServer.MODES) {
			int i = Arrays.asList(mode).indexOf(clue);
			if(i > 0)
				return mode[i - 1];
		}
		return null;
	}

	@Test
	public void playShowsScrambledWordAndAnswersChangeEnergy() {
		m_prefs.edit().putString("nickname", "ann").putInt("energy", 20).putInt("highestenergy", 20).commit();
		PlayActivity play = open(PlayActivity.class, null);
		String word = word(text(play, R.id.textViewQuestion));
		char[] shown = text(play, R.id.textViewScrambledWord).toCharArray(), letters = word.toCharArray();
		Arrays.sort(shown);
		Arrays.sort(letters);
		// Sorted letters must match, so the shown text is a permutation of the clue's word.
		assertArrayEquals(letters, shown);

		TextView answer = (TextView)play.findViewById(R.id.editTextAnswer);
		// Upper case still counts as right, since the server compares without case.
		answer.setText(word.toUpperCase());
		play.findViewById(R.id.buttonAnswer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A right answer gives +10: 20 becomes 30, and the highest rises with it.
		assertEquals(30, m_prefs.getInt("energy", 0));
		assertEquals(30, m_prefs.getInt("highestenergy", 0));
		assertEquals("ann", status(play, R.id.from));

		answer.setText("wrong");
		play.findViewById(R.id.buttonAnswer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A wrong answer costs min(5, energy) = 5, so 30 becomes 25 while the highest stays 30.
		assertEquals(25, m_prefs.getInt("energy", 0));
		assertEquals(30, m_prefs.getInt("highestenergy", 0));
		assertEquals(2, ((ListView)play.findViewById(R.id.listViewStatus)).getCount());
	}

	@Test
	public void playModeListReturnsTheChosenModeForANewRound() {
		m_prefs.edit().putInt("play_mode", 1).commit();
		PlayActivity play = open(PlayActivity.class, null);
		play.findViewById(R.id.buttonPlayMode).performClick();
		Intent pick = shadowOf(play).getNextStartedActivityForResult().intent;
		PlayModeListActivity modes = open(PlayModeListActivity.class, pick);
		ListView list = modes.getListView();
		// The list is expected to open on the stored mode 1.
		assertEquals(1, list.getCheckedItemPosition());
		list.setItemChecked(0, true);
		modes.findViewById(R.id.buttonOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(modes).getResultCode());

		// Passing the same request intent delivers the result to onActivityResult, which stores
		// mode 0 and sends a new start request; the idle then shows a clue of mode 0.
		shadowOf(play).receiveResult(pick, Activity.RESULT_OK, shadowOf(modes).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Arrays.asList(GameServer.MODES[0]).contains(text(play, R.id.textViewQuestion)));

		// Cancel must finish the list without setting any result intent.
		modes = open(PlayModeListActivity.class, pick);
		modes.findViewById(R.id.buttonCancel).performClick();
		assertTrue(modes.isFinishing());
		assertNull(shadowOf(modes).getResultIntent());
	}

	@Test
	public void registrationIdGoesToServerAndSignOutDropsIt() {
		// Pushing the registration first stores reg-42, so the start request made by opening the
		// screen carries it and the server records the player.
		push("REGISTRATION", "registration_id", "reg-42");
		open(PlayActivity.class, null);
		assertTrue(m_server.m_players.containsKey("reg-42"));
		// From here on any AsyncTask is dropped, so the removal checked next must happen inside
		// doWakefulWork's own call.
		ShadowPausedAsyncTask.overrideExecutor(r -> {});   //sign-out holds no task past its wake lock
		Robolectric.buildService(SignOutService.class).create().get().doWakefulWork(null);
		assertFalse(m_server.m_players.containsKey("reg-42"));
	}

	@Test
	public void playModeListShowsErrorWithServerDown() {
		// With the server stopped, the mode request fails to connect and the list screen is
		// expected to show the Retrofit error text.
		m_server.stop();
		PlayModeListActivity modes = open(PlayModeListActivity.class, null);
		assertTrue(text(modes, R.id.textViewError).startsWith("Retrofit Error"));
	}

	//what the push service delivers: its intent, through the app's receiver and service
	static void push(String action, String... extras) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.google.android.c2dm.intent." + action);
		// Extras are key and value pairs taken two at a time, all as strings; an odd count would
		// throw when reading past the end.
		for(int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		// Clearing first makes the next started service the one this broadcast causes.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(intent);
		// The idle delivers the broadcast to GCMBroadcastReceiverCompat, which retargets it and
		// starts GCMIntentService.
		shadowOf(Looper.getMainLooper()).idle();
		Intent work = shadowOf(app).getNextStartedService();
		// The service is built and its work called directly, so the handling finishes on the test
		// thread before push returns.
		Robolectric.buildService(GCMIntentService.class, work).create().get().doWakefulWork(work);
		// A second idle delivers what the service posted, such as its local broadcast to an open
		// play screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void energyUpRaisesOnlyEnergyAboveZero() {
		// energyUp 5 is expected to raise 10 to 15 but to leave 0 at 0, and a deleted_messages
		// push goes to onDeleted and must leave 10 unchanged.
		m_prefs.edit().putInt("energy", 10).commit();
		push("RECEIVE", "energyUp", "5");
		assertEquals(15, m_prefs.getInt("energy", 0));
		m_prefs.edit().putInt("energy", 0).commit();
		push("RECEIVE", "energyUp", "5");
		assertEquals(0, m_prefs.getInt("energy", -1));
		m_prefs.edit().putInt("energy", 10).commit();
		push("RECEIVE", "message_type", "deleted_messages");
		assertEquals(10, m_prefs.getInt("energy", 0));
	}

	@Test
	public void challengeNotificationOpensPlayOnItsWord() {
		// The challenge push is expected to post a notification. Its content intent is then opened
		// as PlayActivity's start intent, so isChallenged shows word 101's scramble, 3 players and
		// mode 1 without a start request.
		push("RECEIVE", "energyUp", "0", "challenge", "1", "id_word_next", "101",
				"scramble_word_next", "everri", "total_player", "3", "play_mode", "1");
		NotificationManager mgr = (NotificationManager)m_app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(mgr).getAllNotifications().get(0);
		PlayActivity play = open(PlayActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals("everri", text(play, R.id.textViewScrambledWord));
		assertEquals("Players: 3", text(play, R.id.textViewTotalPlayer));
		assertEquals(1, m_prefs.getInt("play_mode", 0));
	}

	@Test
	public void playerMessageReachesOpenPlayScreen() {
		// The challenged cmd with no other extras skips the start request. The resumed screen's
		// receiver is registered, so the pushed title and text become the newest status row.
		PlayActivity play = open(PlayActivity.class, new Intent().putExtra("cmd", "challenged"));
		push("RECEIVE", "energyUp", "0", "contentTitle", "bob", "contentText", "hello");
		assertEquals("bob", status(play, R.id.from));
		assertEquals("hello", status(play, R.id.msg));
	}
}
