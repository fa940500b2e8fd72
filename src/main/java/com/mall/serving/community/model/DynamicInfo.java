/*
 * Holds one locally stored post draft: author, place, text, attached files, creation time and a
 * send state. The send state reuses the post class's codes, so a draft and a server post can be
 * compared by the same values.
 */
package com.mall.serving.community.model;

import java.io.Serializable;

/** The post being sent: a draft of the local database, one per user. */
public class DynamicInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These alias UserMessageBoard's codes 2 and 3, so code that checks a draft's send_type
	 * against either class gets the same answer.
	 */
	public static final int type_sending = UserMessageBoard.type_sending;
	public static final int type_fail = UserMessageBoard.type_fail;

	private int id;
	private String userId;
	private String userFace;
	private String city;
	private String content;
	private String files;
	private String createTime;
	/**
	 * Starts at 0, which equals UserMessageBoard.type_finish, until setSend_type is called.
	 */
	private int send_type;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getSend_type() {
		return send_type;
	}

	public void setSend_type(int send_type) {
		this.send_type = send_type;
	}
}
