// Stand-in for the UCS (云之讯) VoIP SDK, which no registry here serves.
package com.yzx.listenerInterface;

public interface CallStateListener {
	void onAlerting(String callId);

	void onAnswer(String callId);

	void onCallBackSuccess();

	void onDialFailed(String callId, UcsReason reason);

	void onHangUp(String callId, UcsReason reason);

	void onIncomingCall(String caller, String called, String callId);
}
