/*
 * Carries who praised a post and when, as read-only text values. With no setters, its fields are
 * filled from outside its methods.
 */
package com.mall.serving.community.model;

import java.io.Serializable;

/** One praise of a post. */
public class UserMessageBoardPraise implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userFace;
	private String createTime;

	public String getUserId() {
		return userId;
	}

	public String getUserFace() {
		return userFace;
	}

	public String getCreateTime() {
		return createTime;
	}
}
