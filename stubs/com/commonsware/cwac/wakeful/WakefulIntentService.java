// Replacement for cwac-wakeful's WakefulIntentService (not served): an IntentService that
// holds a partial wake lock from sendWakefulWork until doWakefulWork returns.
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
	private static PowerManager.WakeLock s_wakeLock = null;

	public WakefulIntentService(String name) {
		super(name);
	}

	protected abstract void doWakefulWork(Intent intent);

	private static synchronized PowerManager.WakeLock wakeLock(Context context) {
		if (s_wakeLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext()
					.getSystemService(Context.POWER_SERVICE);
			s_wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wordattack:wakeful");
		}
		return s_wakeLock;
	}

	public static void sendWakefulWork(Context context, Intent intent) {
		wakeLock(context).acquire();
		context.startService(intent);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock lock = wakeLock(this);
			if (lock.isHeld())
				lock.release();
		}
	}
}
