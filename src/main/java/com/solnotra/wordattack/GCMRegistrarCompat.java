/*
 * Keeps the push registration id in default shared preferences under "regid" and starts
 * registration. An empty string means not registered yet, which PlayActivity tests before calling
 * register.
 */
package com.solnotra.wordattack;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class GCMRegistrarCompat {

	public static String getRegistrationId(Context ctx) {
		// Gives "" when nothing was ever stored, never null.
		return PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString("regid", "");
	}

	static void setRegistrationId(Context ctx, String regId) {
		// commit writes synchronously, so a read right after already sees the new id.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString("regid", regId).commit();
	}

	//ask the push service for a registration id; it answers with a
	//REGISTRATION intent to GCMBroadcastReceiverCompat
	public static void register(Context ctx, String senderId) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gms");
		// The PendingIntent identifies the app to the push service; the reply comes back later, so
		// register returns before any id exists.
		intent.putExtra("app",
				PendingIntent.getBroadcast(ctx, 0, new Intent(), 0));
		intent.putExtra("sender", senderId);
		ctx.startService(intent);
	}
}
