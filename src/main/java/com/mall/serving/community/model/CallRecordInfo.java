package com.mall.serving.community.model;

import java.io.Serializable;

/** One call of the user's call history (callTime in seconds). */
public class CallRecordInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String callUser;
	private String callUserNo;
	private String startTime;
	private String endTime;
	private String userFace;
	private String callTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCallUser() {
		return callUser;
	}

	public void setCallUser(String callUser) {
		this.callUser = callUser;
	}

	public String getCallUserNo() {
		return callUserNo;
	}

	public void setCallUserNo(String callUserNo) {
		this.callUserNo = callUserNo;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getCallTime() {
		return callTime;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}
}
