/*
 * Tells the game server to drop this device's registration id after the user signs out. The
 * wakeful base service holds a wake lock around doWakefulWork. That method reads the stored
 * registration id and calls the task's doInBackground itself on the service's worker thread,
 * instead of going through AsyncTask.execute.
 */
package com.solnotra.wordattack;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class SignOutService extends WakefulIntentService {

	public SignOutService() {
		super("SignOutService");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		String regId = GCMRegistrarCompat.getRegistrationId(this);
		new SignOutTask().doInBackground(regId);   //finish before the wake lock goes
	}
	
	public class SignOutTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			//create interface
			RestAdapter restAdapter =
					   new RestAdapter.Builder().setEndpoint(
                         "http://wordattack.example").build();
			WordAttackInterface wInt = 
					   restAdapter.create(WordAttackInterface.class);
			//tell the server to sign out this registration id
			try {
				SignOutData signOutData = new SignOutData();
				signOutData.regid = params[0];   //params passing regid
				// The server's response is ignored and a RetrofitError is only logged, so a failed
				// sign-out is never retried.
				wInt.signOut(signOutData);				
			} catch (RetrofitError retroError) {
				if(retroError.getMessage()!=null)
					Log.d("WordAttack",getClass().getSimpleName()+"."
							+retroError.getMessage());	
				else
					Log.d("WordAttack",getClass().getSimpleName()
							+". RetroError undefine");	
			}			
			return null;
		}
	}
}
