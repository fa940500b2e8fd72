package com.mall.serving.voip.model;

/** A contact backed up on the server. */
public class RevertContactsInfo {

	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
