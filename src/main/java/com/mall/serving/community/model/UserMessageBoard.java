/*
 * Holds one post for display: author, names, place, time, text, files, praise and comment counts,
 * the current user's praise state and a send state. Server posts keep send_type at its default,
 * while a local draft sets it to sending or failed. Lists can therefore mix both kinds and tell
 * them apart by this one field.
 */
package com.mall.serving.community.model;

import java.io.Serializable;

/** A post (dynamic). send_type: type_finish for posts of the server, type_sending / type_fail for the local draft. */
public class UserMessageBoard implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * type_finish equals an int field's default of 0, so any object whose send_type was never set
	 * reads as finished.
	 */
	public static final int type_finish = 0;
	public static final int type_sending = 2;
	public static final int type_fail = 3;

	private String id;
	private String userId;
	private String userFace;
	private String userRemark;
	private String nickName;
	/**
	 * Starts as the text "0" and has no setter, so an object built in code reports "0". The value
	 * is text, so callers parse it to get a number.
	 */
	private String noRead = "0";
	private String city;
	private String createTime;
	private String content;
	private String files;
	private String praise;
	private String comments;
	private String praiseState;
	private int send_type;

	public String getId() {
		return id;
	}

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

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNoRead() {
		return noRead;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getComments() {
		return comments;
	}

	public String getPraiseState() {
		return praiseState;
	}

	public void setPraiseState(String praiseState) {
		this.praiseState = praiseState;
	}

	public int getSend_type() {
		return send_type;
	}

	public void setSend_type(int send_type) {
		this.send_type = send_type;
	}
}
