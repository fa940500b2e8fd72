package com.mall.serving.voip.model;

/** A user whose messages are blocked, and for how long. */
public class ShieldUserListInfo {

	private String shieldUser;
	private String name;
	private String face;
	private String type;
	private String startTime;
	private String endTime;

	public String getShieldUser() {
		return shieldUser;
	}

	public void setShieldUser(String shieldUser) {
		this.shieldUser = shieldUser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
}
