// Stand-in for the Cloopen (CCP) voice/IM SDK: the listener a Device reports to. Plain, not rebuilt:
// only what the stand-in Device calls and the app's CCPHelper implements.
package com.hisun.phone.core.voice;

import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.im.InstanceMsg;

public interface DeviceListener {

	enum Reason {
		UNKNOWN, DECLINED, BUSY, CALLMISSED, MAINACCOUNTPAYMENT, NOTRESPONSE, VERSIONNOTSUPPORT, OTHERVERSIONNOTSUPPORT,
		LOCAL_CALL_BUSY, AUTHADDRESSFAILED, MAINACCOUNTINVALID, CALLERSAMECALLED, SUBACCOUNTPAYMENT
	}

	void onConnected();

	void onDisconnect(Reason reason);

	void onCallAlerting(String callId);

	void onCallAnswered(String callId);

	void onCallPaused(String callId);

	void onCallReleased(String callId);

	void onMakeCallFailed(String callId, Reason reason);

	void onIncomingCall(String callId, String caller);

	void onSendInstanceMessage(CloopenReason reason, InstanceMsg msg);

	void onReceiveInstanceMessage(InstanceMsg msg);

	void onDownloadAttached(CloopenReason reason, String fileName);

	void onFinishedPlaying();
}
