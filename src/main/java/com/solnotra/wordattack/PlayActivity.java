/*
 * Runs rounds of the word game against the server. On start it requests push registration if no id
 * is stored and, unless it was opened by a challenge, asks the server for a word. Each answer goes
 * out through PlayTask, whose reply adjusts energy, adds a status row and shows the next word.
 * Energy, play mode, nickname and email live in default shared preferences, which the push service
 * and sign-in screen also read and write. Messages relayed by GCMIntentService arrive through a
 * local receiver that is registered only between onResume and onPause.
 */
package com.solnotra.wordattack;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class PlayActivity extends Activity {
	private SharedPreferences m_prefs = null;
	private ProgressBar m_pb;
	private TextView m_tvEnergy;
	private TextView m_tvQuestion;
	private TextView m_tvScrambledWord;
	private TextView m_tvError;
	private EditText m_etAnswer;
	/**
	 * Id of the word on screen, set by showWord and sent as idWordPlayed so the server knows which
	 * word an answer is for; it stays 0 until a first word arrives.
	 */
	private int m_idWord = 0;
	private StatusMsgAdapter m_adapter;

	//messages from other players, broadcast by GCMIntentService
	private BroadcastReceiver m_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// These rows have no question, so that view stays empty; showEnergy reloads the stored
			// value because the push handling may have changed energy before this broadcast.
			addStatusMsg(intent.getStringExtra("contentTitle"),
					intent.getStringExtra("contentText"), null, Color.RED);
			showEnergy();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		m_prefs = PreferenceManager.getDefaultSharedPreferences(this);
		m_pb = (ProgressBar)findViewById(R.id.progressBar1);
		m_tvEnergy = (TextView)findViewById(R.id.textViewEnergy);
		m_tvQuestion = (TextView)findViewById(R.id.textViewQuestion);
		m_tvScrambledWord = (TextView)findViewById(R.id.textViewScrambledWord);
		m_tvError = (TextView)findViewById(R.id.textViewError);
		m_etAnswer = (EditText)findViewById(R.id.editTextAnswer);
		m_adapter = new StatusMsgAdapter();
		((ListView)findViewById(R.id.listViewStatus)).setAdapter(m_adapter);

		// Registration is asynchronous: the id is stored only when the reply reaches
		// GCMBaseIntentServiceCompat, so a PlayTask started right below can still send an empty
		// regid.
		if(GCMRegistrarCompat.getRegistrationId(this).length() == 0)
			GCMRegistrarCompat.register(this, getString(R.string.gcm_sender_id));

		// A challenge intent already carries its word, so no start request is sent; otherwise a
		// null answer makes PlayTask call start.
		if(!isChallenged(getIntent()))
			new PlayTask(null).execute();
	}

	//the challenge notification reopens this single-top activity
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The result is ignored: an intent without the challenged cmd leaves the current word and
		// mode as they are.
		isChallenged(intent);
	}

	private boolean isChallenged(Intent intent) {
		// Only a cmd of exactly "challenged" counts; absent extras then give 0 or null to the
		// stored mode and to showWord.
		if(!"challenged".equals(intent.getStringExtra("cmd")))
			return false;
		m_prefs.edit().putInt("play_mode", intent.getIntExtra("playMode", 0)).commit();
		showWord(intent.getIntExtra("idWordNext", 0),
				intent.getStringExtra("scrambledWordNext"),
				intent.getStringExtra("questionNext"),
				intent.getIntExtra("totalPlayer", 0));
		return true;
	}

	//onClick event handler for button Answer
	public void answer(View v) {
		// Any text, even an empty one, is non-null, so a button press always makes a play request
		// and never a start request.
		new PlayTask(m_etAnswer.getText().toString()).execute();
	}

	//onClick event handler for button Play Mode
	public void showPlayMode(View v) {
		Intent i = new Intent(this, PlayModeListActivity.class);
		i.putExtra("mode", m_prefs.getInt("play_mode", 0));
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick changes nothing. A chosen mode is committed before the new start
		// request so that PlayTask reads and sends it.
		if(resultCode == RESULT_OK) {
			m_prefs.edit().putInt("play_mode", data.getIntExtra("mode", 0)).commit();
			new PlayTask(null).execute();
		}
	}

	private void showWord(int idWord, String scrambledWord, String question, int totalPlayer) {
		m_idWord = idWord;
		m_tvScrambledWord.setText(scrambledWord);
		m_tvQuestion.setText(question);
		((TextView)findViewById(R.id.textViewTotalPlayer))
				.setText(getString(R.string.players, totalPlayer));
		// Clears the previous answer so the field is ready for the new word.
		m_etAnswer.setText("");
	}

	private void showEnergy() {
		m_tvEnergy.setText(getString(R.string.energy, m_prefs.getInt("energy", 0)));
	}

	/**
	 * energyUp may be negative. Only energy can fall; highestenergy only grows. Example: energy
	 * 20, highest 20, +10 gives 30 and 30; a later -5 gives 25 while the highest stays 30.
	 */
	private void addEnergy(int energyUp) {
		int energy = m_prefs.getInt("energy", 0) + energyUp;
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putInt("energy", energy);
		if(energy > m_prefs.getInt("highestenergy", 0))
			editor.putInt("highestenergy", energy);
		editor.commit();
		showEnergy();
	}

	private void addStatusMsg(String from, String content, String question, int color) {
		StatusMsg msg = new StatusMsg();
		msg.setFrom(from);
		msg.setMsgContent(content);
		msg.setQuestion(question);
		// Stamps the local receive time in the short time format, not a time sent by the server.
		msg.setTimeRecv(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
		msg.setColorFrom(color);
		// Inserting at position 0 keeps the newest message at the top of the list.
		m_adapter.insert(msg, 0);
	}

	//answer null calls start, else play with the answer
	public class PlayTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Results pass from the background thread to onPostExecute through these fields; after a
		 * run, at most one of them is set.
		 */
		String answer;
		ResponseSendData respStart = null;
		ResponsePlayData respPlay = null;
		RetrofitError retroError = null;
		Exception exception = null;

		PlayTask(String answer) {
			this.answer = answer;
		}

		@Override
		protected void onPreExecute() {
			m_pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			RestAdapter restAdapter = new RestAdapter.Builder()
									.setEndpoint("http://wordattack.example")
									.build();
			WordAttackInterface wi = restAdapter.create(WordAttackInterface.class);
			try {
				SendData sendData = new SendData();
				// getPackageInfo declares a checked NameNotFoundException, which the generic catch
				// below turns into exception.
				sendData.appVersionCode = getPackageManager()
						.getPackageInfo(getPackageName(), 0).versionCode;
				sendData.regid = GCMRegistrarCompat.getRegistrationId(PlayActivity.this);
				sendData.email = m_prefs.getString("email", "");
				sendData.nickname = m_prefs.getString("nickname", "");
				sendData.energy = m_prefs.getInt("energy", 0);
				sendData.play_mode = m_prefs.getInt("play_mode", 0);
				sendData.idWordPlayed = m_idWord;
				sendData.answeredWord = answer;
				if(answer == null)
					respStart = wi.start(sendData);
				else
					respPlay = wi.play(sendData);
			} catch(RetrofitError error) {
				// RetrofitError is a RuntimeException, so this catch must come before the
				// Exception one to keep its own message prefix.
				retroError = error;
			} catch(Exception e) {
				exception = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			m_pb.setVisibility(View.GONE);
			// The error view is hidden again by the next run that succeeds, so a stale error does
			// not stay on screen.
			m_tvError.setVisibility(retroError == null && exception == null
					? View.GONE : View.VISIBLE);
			if(retroError != null) {
				m_tvError.setText("Retrofit Error: " + retroError.getMessage());
			} else if(exception != null) {
				m_tvError.setText("Exception Error: " + exception.getMessage());
			} else if(respStart != null) {
				addEnergy(respStart.energyUp);
				showWord(respStart.idWordPlayed, respStart.scrambledWord,
						respStart.question, respStart.totalPlayer);
			} else {
				addEnergy(respPlay.energyUp);
				addStatusMsg(m_prefs.getString("nickname", ""), respPlay.msg,
						m_tvQuestion.getText().toString(), Color.BLUE);
				showWord(respPlay.idWordPlayed, respPlay.scrambledWord,
						respPlay.question, respPlay.totalPlayer);
			}
		}
	}

	/**
	 * Rows use row_status with R.id.msg as the text view that ArrayAdapter fills, and the items
	 * list starts empty.
	 */
	class StatusMsgAdapter extends ArrayAdapter<StatusMsg> {
		StatusMsgAdapter() {
			super(PlayActivity.this, R.layout.row_status, R.id.msg,
					new ArrayList<StatusMsg>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The base adapter inflates a new row or reuses convertView, so a recycled row keeps
			// the holder tagged on it and its views are not looked up again.
			View row = super.getView(position, convertView, parent);
			ViewHolder holder = (ViewHolder)row.getTag();
			if(holder == null) {
				holder = new ViewHolder(row);
				row.setTag(holder);
			}
			StatusMsg msg = getItem(position);
			holder.tvFrom.setText(msg.getFrom());
			holder.tvFrom.setTextColor(msg.getColorFrom());
			holder.tvMsgContent.setText(msg.getMsgContent());
			holder.tvQuestion.setText(msg.getQuestion());
			holder.tvTimeRecv.setText(msg.getTimeRecv());
			return(row);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here shows any energy change stored while the screen was not in front.
		showEnergy();
		// The receiver lives only while resumed, so player messages that arrive while paused are
		// never added to the list.
		LocalBroadcastManager.getInstance(this).registerReceiver(m_receiver,
				new IntentFilter(GCMIntentService.BROADCAST));
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(m_receiver);
		super.onPause();
	}
}
