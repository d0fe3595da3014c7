/*
 * Receives cloud messages for the game through the base service's onMessage, onError and onDeleted
 * hooks, and all three pass the intent to one routine. That routine logs every extra and adds any
 * energyUp value to the stored energy preference. It then looks at the challenge extra. A
 * challenge becomes a status-bar notification, and tapping it opens PlayActivity with the next
 * word's data. Any other message is sent again inside the app as a local broadcast for whichever
 * screen is listening. The energy preference is shared with the login screen, which also writes
 * it.
 */
package com.solnotra.wordattack;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class GCMIntentService extends GCMBaseIntentServiceCompat {

   /**
    * Action set on non-challenge messages before they are broadcast again; receivers register for
    * this string with the local broadcast manager, and the original extras travel unchanged.
    */
   public static final String BROADCAST =
                             "com.solnotra.wordattack.GCMIntentService.BROADCAST";
   /**
    * Every notification is posted under this one ID, so a newer challenge replaces the one still
    * showing instead of stacking.
    */
   private static int NOTIFY_ID = 9386;    //WA
   
	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onMessage(Intent intent) {
		dumpEvent("onMessage", intent);
	}

	@Override
	protected void onError(Intent intent) {
		dumpEvent("onError", intent);
	}

	@Override
	protected void onDeleted(Intent intent) {
		dumpEvent("onDeleted", intent);
	}
	
	/**
	 * Handles all three hook types the same way, so an error or deleted event also goes through
	 * the energy update and the challenge check below.
	 */
	private void dumpEvent(String event, Intent intent) {
		Bundle extras = intent.getExtras();
		
		for (String key : extras.keySet()) {
			Log.d(getClass().getSimpleName(),
					String.format("%s: %s=%s", event, key,
                          extras.getString(key)));
		}
		
		//get energyup and update your energy
		int energyup = Integer.valueOf(extras.getString("energyUp", "0"));
		Log.d("Word Attack",getClass().getSimpleName() 
				              +"; energyup="+String.valueOf(energyup));
		SharedPreferences prefs = PreferenceManager
				           .getDefaultSharedPreferences(this);
		// Energy is raised only when the stored value is already above zero: a stored 5 with
		// energyUp "3" becomes 8, while a stored 0 or a missing value stays 0. A missing energyUp
		// counts as "0".
		int energy = prefs.getInt("energy", 0);
		if(energy > 0) {
			energy += energyup;
			SharedPreferences.Editor editor = prefs.edit();
	        editor.putInt("energy", energy);
	        editor.commit();
		}
		
		//raise notification or send broadcast to raise message box
		//check if this message is challenge from other user
		if(extras.getString("challenge")!=null && 
				extras.getString("challenge").equalsIgnoreCase("1")) {
			//challenge from other player
			String msg = extras.getString("contentText");
			String ticker = extras.getString("tickerText");
			String title = extras.getString("contentTitle");
			String content = extras.getString("contentText");
			// The numeric extras arrive as strings and are parsed here, so id_word_next,
			// total_player and play_mode must be digit strings whenever challenge is "1".
			int idWordNext = Integer.valueOf(
					           extras.getString("id_word_next"));
			String scrambledWordNext = 
					        extras.getString("scramble_word_next");
			String questionNext = extras.getString("question_next");
			String correctWordNext = extras.getString("correct_word_next");
			int totalPlayer = Integer.valueOf(
					             extras.getString("total_player"));
			int playMode = Integer.valueOf(
					             extras.getString("play_mode"));
			//raise notification to indicate challenged event arrived
			raiseNotification(msg, ticker, title, content, 
 		                 idWordNext, scrambledWordNext, questionNext, 
		                 correctWordNext,totalPlayer, playMode, null);
		} else {
			//broadcast message. This has to be msg from other player
			intent.setAction(BROADCAST);  //set action
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}
		
	/**
	 * Builds and posts the notification. A null e gives the challenge title, text and a tap
	 * target. A non-null e shows the exception message with the platform error icon and no tap
	 * target.
	 */
	private void raiseNotification(String msg, String ticker, String title,
			String content, int idWordNext, String scrambledWordNext,
			String questionNext, String correctWordNext, int totalPlayer,
			int playMode, Exception e) {
 	   NotificationCompat.Builder builder =
       new NotificationCompat.Builder(this);

 	   // Auto-cancel removes the notification once it is tapped; DEFAULT_ALL adds the device's
 	   // default sound, vibration and light.
 	   builder.setAutoCancel(true)
 	          .setDefaults(Notification.DEFAULT_ALL)
 	          .setWhen(System.currentTimeMillis());		
       if(e==null) {
 	      builder
	         .setContentTitle(title)
	         .setContentText(content)
	         .setSmallIcon(R.drawable.ic_stat_rating_good)
	         .setTicker(ticker);
	   } else {
 	      builder
	         .setContentTitle("EXCEPTION!")
	         .setContentText(e.getMessage())
	         .setSmallIcon(android.R.drawable.stat_notify_error)
	         .setTicker("EXCEPTION!");
 	   }

 	   //create pending intent, so the challenge data is passed to 
 	   //PlayActivity when the notification is tapped
 	   if(e==null) {
 		   Intent outbound = new Intent(this, PlayActivity.class);
 		   // SINGLE_TOP with CLEAR_TOP reuses a PlayActivity already at the top of the task
 		   // instead of stacking a second copy, so these extras reach it through its new-intent
 		   // callback; any activities above it are closed.
 		   outbound.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|
 				             Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		   // The cmd extra marks this launch as "challenged"; the remaining values are passed
 		   // under camelCase keys rather than the message's own key names.
 		   outbound.putExtra("cmd", "challenged");
 		   outbound.putExtra("idWordNext",idWordNext);
 		   outbound.putExtra("scrambledWordNext", scrambledWordNext);
 		   outbound.putExtra("questionNext", questionNext);
 		   outbound.putExtra("correctWordNext", correctWordNext);
 		   outbound.putExtra("totalPlayer", totalPlayer);
 		   outbound.putExtra("playMode", playMode);
 		   // With request code 0 and FLAG_UPDATE_CURRENT, a pending intent already held for this
 		   // target has its extras replaced, so tapping always delivers the latest challenge.
 		   PendingIntent pi = 
       		 PendingIntent.getActivity(this,
 				                       0, 
 				             		   outbound,
 				             		   PendingIntent.FLAG_UPDATE_CURRENT);
      		builder.setContentIntent(pi);
 	   }
 	   	   
 	   //post to NotificationManager to display
 	   NotificationManager mgr =
          (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

       mgr.notify(NOTIFY_ID, builder.build());
	}
}
