/*
 * Holds one entry of the user's call history: entry id, the user's and the other party's ids,
 * start time, face picture and call duration. All are Strings, readable only through getters, and
 * the class is Serializable.
 */
package com.mall.serving.community.model;

import java.io.Serializable;

/** One call of the user's call history (callTime in seconds). */
public class CallRecordInfo implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String callUser;
	private String startTime;
	private String userFace;
	/**
	 * Seconds kept as text, so callers parse it before any arithmetic.
	 */
	private String callTime;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getCallUser() {
		return callUser;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getUserFace() {
		return userFace;
	}

	public String getCallTime() {
		return callTime;
	}
}
