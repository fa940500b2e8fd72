/*
 * Holds one chat message row: its session, kind, delivery state, optional file data, text and
 * timestamp. The owning user's id is stamped in when the object is built. getGroupItemMessage
 * fills kind, state, session and date in one step, and the setters then add the message id,
 * content or file details.
 */
package com.mall.serving.community.model;

import java.io.Serializable;
import com.mall.util.UserData;

/** One chat message (local database). messageType 1 text, 2 file, 3 voice, 4 picture; imState 0 sending, 1 sent, 2 failed, 3 received. */
public class IMChatMessageDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String myUserId;
	private String sessionId;
	private String messageId;
	private int messageType;
	private int imState;
	private String filePath;
	private String fileUrl;
	private String fileExt;
	private boolean chunked;
	private String messageContent;
	private String curDate;
	private String userData;

	/**
	 * Reads the logged-in user once. With nobody logged in, myUserId stays null, and a later login
	 * does not update an existing object.
	 */
	public IMChatMessageDetail() {
		if (UserData.getUser() != null)
			myUserId = UserData.getUser().getUserId();
	}

	/** A new message of the kind and state in the session with partnerId, dated now. */
	public static IMChatMessageDetail getGroupItemMessage(int messageType, int imState, String partnerId) {
		IMChatMessageDetail detail = new IMChatMessageDetail();
		detail.messageType = messageType;
		detail.imState = imState;
		detail.sessionId = partnerId;
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
		// pattern gives zero-padded 24-hour text in the default time zone.
		detail.curDate = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		return detail;
	}

	public int getId() {
		return id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getImState() {
		return imState;
	}

	public void setImState(int imState) {
		this.imState = imState;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	/**
	 * No method here sets chunked, so an object built through these methods reports false.
	 */
	public boolean isChunked() {
		return chunked;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getCurDate() {
		return curDate;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}
}
