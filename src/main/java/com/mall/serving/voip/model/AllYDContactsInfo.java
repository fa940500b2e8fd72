package com.mall.serving.voip.model;

import java.io.Serializable;

/** A user of the mall found by a phone number of the contacts. */
public class AllYDContactsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String userId;
	private String name;
	private String face;

	public String getPhone() {
		return phone;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getFace() {
		return face;
	}
}
