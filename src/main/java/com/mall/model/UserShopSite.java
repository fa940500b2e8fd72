/*
 * Read-only holder of a user's shop site: its address, image, name and user count.
 */
package com.mall.model;

/** A shop site of a user. */
public class UserShopSite {

	private String url;
	private String img;
	private String name;
	private String userCount;

	public String getUrl() {
		return url;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getUserCount() {
		return userCount;
	}
}
