// Stand-in for the UCS (云之讯) VoIP SDK, which no registry here serves: the calls.
// A call placed while connected rings (onAlerting); answer() and hangUpByOther() are what the cloud
// pushes when the other side answers or hangs up.
package com.yzx.api;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.UcsReason;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSCall {

	static final List<CallStateListener> listeners = new CopyOnWriteArrayList<CallStateListener>();
	private static String callId = "";
	private static boolean speaker, mute;

	public static void addCallStateListener(CallStateListener listener) {
		listeners.add(listener);
	}

	public static void removeCallStateListener(CallStateListener listener) {
		listeners.remove(listener);
	}

	public static void dial(Context context, CallType type, String number) {
		callId = "call" + System.currentTimeMillis();
		for (CallStateListener listener : listeners)
			if (UCSService.isConnected())
				listener.onAlerting(callId);
			else
				listener.onDialFailed(callId, new UcsReason(300210));
	}

	public static void hangUp(String id) {
	}

	/** The cloud's push: the other side answered. */
	public static void answer() {
		for (CallStateListener listener : listeners)
			listener.onAnswer(callId);
	}

	/** The cloud's push: the other side hung up. */
	public static void hangUpByOther() {
		for (CallStateListener listener : listeners)
			listener.onHangUp(callId, new UcsReason(300226));
	}

	public static void setSpeakerphone(boolean on) {
		speaker = on;
	}

	public static boolean isSpeakerphoneOn() {
		return speaker;
	}

	public static void setMicMute(boolean on) {
		mute = on;
	}

	public static boolean isMicMute() {
		return mute;
	}

	public static void stopCallRinging() {
	}

	/** Sends the key's tone and shows its character in the field. */
	public static void sendDTMF(Context context, int keyCode, EditText field) {
		if (field != null)
			field.append(String.valueOf(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode).getNumber()));
	}
}
