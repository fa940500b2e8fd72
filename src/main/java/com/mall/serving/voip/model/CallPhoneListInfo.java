package com.mall.serving.voip.model;

/** A call of the user's call list on the server. */
public class CallPhoneListInfo {

	private String name;
	private String phone;
	private String time;
	private String userid;
	private String amount;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getTime() {
		return time;
	}

	public String getUserid() {
		return userid;
	}

	public String getAmount() {
		return amount;
	}
}
