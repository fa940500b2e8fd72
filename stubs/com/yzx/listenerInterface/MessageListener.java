// Stand-in for the UCS (云之讯) VoIP SDK, which no registry here serves (its messages are not used).
package com.yzx.listenerInterface;

import com.yzx.tcp.packet.UcsMessage;

import java.util.ArrayList;

public interface MessageListener {
	void onDownloadAttachedProgress(String msgId, String path, int size, int total);

	void onReceiveUcsMessage(UcsReason reason, UcsMessage message);

	void onSendFileProgress(int progress);

	void onSendUcsMessage(UcsReason reason, UcsMessage message);

	void onUserState(ArrayList states);
}
