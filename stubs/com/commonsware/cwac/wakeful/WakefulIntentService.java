// Replacement for cwac-wakeful's WakefulIntentService (not served): an IntentService that
// holds a partial wake lock from sendWakefulWork until doWakefulWork returns.
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
	private static PowerManager.WakeLock s_lock = null;

	public WakefulIntentService(String name) {
		super(name);
	}

	protected abstract void doWakefulWork(Intent intent);

	private static synchronized PowerManager.WakeLock lock(Context ctx) {
		if (s_lock == null)
			s_lock = ((PowerManager) ctx.getApplicationContext().getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wordattack:wakeful");
		return s_lock;
	}

	public static void sendWakefulWork(Context ctx, Intent intent) {
		lock(ctx).acquire();
		ctx.startService(intent);
	}

	/**
	 * Unlike cwac-wakeful, no onStartCommand override acquires the lock for redelivered or
	 * directly started intents.
	 */
	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			if (lock(this).isHeld())
				lock(this).release();
		}
	}
}
