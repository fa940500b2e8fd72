// Stand-in for the Cloopen (CCP) SDK's attachment message (voice, picture or file): where the cloud keeps it.
package com.hisun.phone.core.voice.model.im;

public class IMAttachedMsg extends InstanceMsg {

	private final String fileUrl, fileExt;

	public IMAttachedMsg(String msgId, String sender, String receiver, String fileUrl, String fileExt, String userData) {
		super(msgId, sender, receiver, userData);
		this.fileUrl = fileUrl;
		this.fileExt = fileExt;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getFileExt() {
		return fileExt;
	}
}
