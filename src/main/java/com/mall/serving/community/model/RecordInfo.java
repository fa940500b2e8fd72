/*
 * Holds one request the user sent: whom it went to, their name and face, the message and time, and
 * whether it was a friend or a call request. The constructor stamps the logged-in user's id, and
 * setters fill the rest.
 */
package com.mall.serving.community.model;

import java.io.Serializable;
import com.mall.util.UserData;

/** A friend or call request the user sent (local database; recordStatus 0 friend, 2 call). */
public class RecordInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String myUserId;
	/**
	 * Written through setRecordStatus but not read by any method here. The values 0 and 2 match
	 * the type codes that NewWebAPI.addFriend sends.
	 */
	private int recordStatus;
	private String name;
	private String time;
	private String userFace;
	private String message;
	private String userId;

	public RecordInfo() {
		if (UserData.getUser() != null)
			myUserId = UserData.getUser().getUserId();
	}

	public int getId() {
		return id;
	}

	public void setRecordStatus(int recordStatus) {
		this.recordStatus = recordStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
