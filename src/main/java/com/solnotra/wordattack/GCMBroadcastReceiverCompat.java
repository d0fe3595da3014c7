/*
 * Keeps the intent's action and extras and only retargets it to GCMIntentService, then starts that
 * service through sendWakefulWork so the work is covered by a wake lock until it runs.
 */
package com.solnotra.wordattack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;

//receives the push service's intents and hands them to GCMIntentService
public class GCMBroadcastReceiverCompat extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		intent.setClass(ctx, GCMIntentService.class);
		WakefulIntentService.sendWakefulWork(ctx, intent);
	}
}
