// Stand-in for the Cloopen (CCP) SDK's text message.
package com.hisun.phone.core.voice.model.im;

public class IMTextMsg extends InstanceMsg {

	private final String message;

	public IMTextMsg(String msgId, String sender, String receiver, String message, String userData) {
		super(msgId, sender, receiver, userData);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
