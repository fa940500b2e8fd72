// Stand-in for the Cloopen (CCP) SDK's instant message: id, sender, receiver and user data.
package com.hisun.phone.core.voice.model.im;

import java.io.Serializable;

public class InstanceMsg implements Serializable {

	private final String msgId, sender, receiver, userData;

	InstanceMsg(String msgId, String sender, String receiver, String userData) {
		this.msgId = msgId;
		this.sender = sender;
		this.receiver = receiver;
		this.userData = userData;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getSender() {
		return sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getUserData() {
		return userData;
	}
}
