package com.mall.serving.voip.model;

/** A day the user signed in (yyyy-MM-dd). */
public class UserRegistrationDate {

	private String date;

	public String getDate() {
		return date;
	}
}
