/*
 * Read-only record of one blocked user: the user (shieldUser, name, face), the block's type, and
 * its start and end times. All fields are strings exposed through getters.
 */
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

	public String getName() {
		return name;
	}

	public String getFace() {
		return face;
	}

	public String getType() {
		return type;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
