/*
 * Abstract wakeful service that sorts incoming push intents. A registration reply stores its id
 * through GCMRegistrarCompat. Every other intent goes by its message_type to one of three handlers
 * that subclasses supply.
 */
package com.solnotra.wordattack;

import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;

public abstract class GCMBaseIntentServiceCompat extends WakefulIntentService {

	public GCMBaseIntentServiceCompat(String name) {
		super(name);
	}

	protected abstract void onMessage(Intent intent);

	protected abstract void onError(Intent intent);

	protected abstract void onDeleted(Intent intent);

	@Override
	protected void doWakefulWork(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		// The action is checked before message_type, so a registration reply never reaches the
		// three handlers, whatever its extras.
		if("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			GCMRegistrarCompat.setRegistrationId(this,
					intent.getStringExtra("registration_id"));
		} else if("deleted_messages".equals(messageType)) {
			onDeleted(intent);
		} else if("send_error".equals(messageType)) {
			onError(intent);
		} else {
			// An absent message_type (null) also lands here, so ordinary messages and any unknown
			// type all reach onMessage.
			onMessage(intent);
		}
	}
}
