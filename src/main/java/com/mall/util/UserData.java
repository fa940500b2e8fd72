package com.mall.util;

import com.mall.model.User;

/** The logged-in user; null when nobody is logged in. */
public class UserData {

	private static User user;

	public static User getUser() {
		return user;
	}

	public static void setUser(User user) {
		UserData.user = user;
	}
}
