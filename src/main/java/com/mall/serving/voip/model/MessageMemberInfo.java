/*
 * Serializable holder for a message sender's name, user id, phone number and face URI, so a whole
 * member can travel as an Intent extra. VoipMessageFragment builds one for the service entry.
 */
package com.mall.serving.voip.model;

import java.io.Serializable;

/** The other side of a message: who sent it. */
public class MessageMemberInfo implements Serializable {

	/**
	 * A fixed value keeps serialized members compatible as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String userId;
	private String phoneNumber;
	private String face;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
