package com.android.internal.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

/**
 * The app's own receiver of the phone's state (android.intent.action.PHONE_STATE). With
 * autoAnswer it answers the ringing call: the call the service places back to the user after a
 * call-back request. Without it, it only watches (during a direct call of the app).
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {

	private final boolean autoAnswer;

	public PhoneBroadcastReceiver(boolean autoAnswer) {
		this.autoAnswer = autoAnswer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (autoAnswer && TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			try {
				((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
}
