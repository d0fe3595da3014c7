/*
 * Sign-in screen and main menu for the game. It asks the game helper base class for both the Games
 * and Plus clients. On sign-in success or failure it swaps the sign-in and sign-out buttons and
 * shows or hides the player's name. It keeps m_flagSignIn so that Play and Leaderboard refuse to
 * work until sign-in succeeds. On success it reconciles the locally stored energy with the
 * player's all-time leaderboard score, and it records the account email and nickname in the
 * default shared preferences, which the message service also writes. Sign-out tells the game
 * server to forget this device through a wakeful background service.
 */
package com.solnotra.wordattack;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.example.games.basegameutils.BaseGameActivity;

public class LoginActivity extends BaseGameActivity implements OnClickListener {
	
	private SharedPreferences m_prefs=null;
	private SharedPreferences.Editor m_editor=null;
	/**
	 * Set to 1 after a successful sign-in and to 0 after failure or sign-out. It is not saved, so
	 * a recreated activity starts at 0 until the base class reports sign-in again.
	 */
	private int m_flagSignIn=0;
    private AdView adView;
    private TextView tvWelcome;
    private TextView tvAccountName;

	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the requested client set is in place when the base class
		// starts its own setup.
		setRequestedClients(BaseGameActivity.CLIENT_GAMES 
				           | BaseGameActivity.CLIENT_PLUS);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        
        tvWelcome = (TextView)findViewById(R.id.textViewWelcome);
        tvAccountName = (TextView)findViewById(R.id.textViewAccountName);
        // The greeting and account name stay hidden until onSignInSucceeded fills them in.
        tvWelcome.setVisibility(View.GONE);
        tvAccountName.setVisibility(View.GONE);
        
        //preferences holding local energy, email and nickname
        m_prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    // One editor is kept for the activity's whole lifetime and shared by the sign-in handler
	    // and the score callback, each committing its own changes.
	    m_editor = m_prefs.edit();
   
	    //load ad
	    adView = (AdView)findViewById(R.id.adView);
	    // Requests from the emulator are marked as test-device requests.
	    AdRequest adRequest = new AdRequest.Builder()
                          .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                          .build();
		adView.loadAd(adRequest);
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.sign_in_button) {
			beginUserInitiatedSignIn();
		} else if(view.getId() == R.id.sign_out_button) {
			// The flag is cleared first, so Play and Leaderboard are blocked at once, even before
			// the server sign-out finishes.
			m_flagSignIn = 0;
			signOut(); //Sign out the user from Google Play Game and connection is
			           //being terminated
			//tell the game server to drop this device's registration id
			WakefulIntentService.sendWakefulWork(this,
					new Intent(this, SignOutService.class));
			//update UI
			findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
	        findViewById(R.id.sign_out_button).setVisibility(View.GONE);
	        tvWelcome.setVisibility(View.GONE);
	        tvAccountName.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onSignInFailed() {
		findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_out_button).setVisibility(View.GONE);
        m_flagSignIn = 0;
        
        tvWelcome.setVisibility(View.GONE);
        tvAccountName.setVisibility(View.GONE);
	}
	
	@Override
	public void onSignInSucceeded() {
		m_flagSignIn = 1;
		// Set the greeting appropriately on main menu
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
        String accountName = Plus.AccountApi.getAccountName(getApiClient());
        
        //get nickname
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(getApiClient());
        String personName = currentPerson != null ? currentPerson.getDisplayName() : null;

        //check to see if previous user is still the same
        String previousLocalEmail = m_prefs.getString("email", "");
        // Both values are captured now, before the email is overwritten further down. The score
        // callback runs later and must compare against the account that was stored before this
        // sign-in.
        int localScore = m_prefs.getInt("highestenergy", 0);
        
        //load the player's leaderboard score and update the local
        //energy from it when needed
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
        		getApiClient(), 
        		getString(R.string.word_attack_leaderboard), 
        		LeaderboardVariant.TIME_SPAN_ALL_TIME, 
        		LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(
        				       new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
        			@Override
        			public void onResult(Leaderboards.LoadPlayerScoreResult result) {
        				// A player with no score on the board yields a null score, which is
        				// treated as 0.
        				LeaderboardScore l_score = result.getScore();
        				long score = 0;
        				if(l_score != null)
        					score = l_score.getRawScore();
        				// For the same account, local values are replaced only when the remote
        				// score is higher. For example, local 120 and remote 150 set both energy
        				// and highestenergy to 150, while remote 90 changes nothing. A different
        				// or first account always takes the remote value, even a lower one or 0.
        				// The long score is narrowed to int when stored.
        				if(previousLocalEmail.equalsIgnoreCase(accountName)) {
        					//same player
        					if(localScore >= score){
        						//local score is not lower, keep it
        					} else {
        						//copy score to local sharedpreferences
        				        m_editor.putInt("energy", (int)score);
        				        m_editor.putInt("highestenergy", (int)score);
        				        m_editor.commit();
        					}
        				} else {
        					//new player, basically overwrite local db
        					// by remote score
        			        //copy score to local sharedpreferences
        			        m_editor.putInt("energy", (int)score);
        			        m_editor.putInt("highestenergy", (int)score);
        			        m_editor.commit();
        				}
        			}
        		});
     
        //save nickname & email
        m_editor.putString("email", accountName);
        m_editor.putString("nickname", personName);
        // This commit can run before the score callback, so the next sign-in compares against this
        // account's email.
        m_editor.commit();
        
        //update ui
        tvWelcome.setVisibility(View.VISIBLE);
        // personName is null when the Plus profile could not be loaded, which leaves the name view
        // blank.
        tvAccountName.setText(personName);
        tvAccountName.setVisibility(View.VISIBLE);
	}
	
	//onClick event handler for button Play 
	public void showPlay(View view) {
		if(m_flagSignIn==0) {
	        Toast.makeText(this, R.string.please_sign_in_first, 
	        		Toast.LENGTH_LONG).show();
		} else {
		    Intent i = new Intent(this, PlayActivity.class);
		    startActivity(i);
		}
	}
	
	//onClick event handler for button Leaderboard
	public void showLeaderboard(View view) {
		if(m_flagSignIn==0) {
	        Toast.makeText(this, R.string.please_sign_in_first, 
	        		Toast.LENGTH_LONG).show();
		} else {
			// The best energy is submitted before the leaderboard opens, so the board includes
			// this device's current best; the board is started with request code 2.
			int energy = m_prefs.getInt("highestenergy", 0);
			Games.Leaderboards.submitScore(getApiClient(), 
				getString(R.string.word_attack_leaderboard), energy);

			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
					getApiClient(), getString(R.string.word_attack_leaderboard)), 
					2);
		}
	}
	
	//onClick event handler for button Help
	public void showHelp(View view) {
	    Intent i = new Intent(this, HelpActivity.class);
	    startActivity(i);
	}

    @Override
    public void onResume() {
      super.onResume();
      if (adView != null) 
    	  adView.resume();
    }
	
    @Override
    public void onPause() {
      // The ad is paused before the superclass pause and destroyed before the superclass destroy,
      // but resumed after the superclass resume.
      if (adView != null) 
    	   adView.pause();
      super.onPause();
    }
  
    @Override
    public void onDestroy() {
      if (adView != null) 
    	  adView.destroy();
      super.onDestroy();
    }
}
