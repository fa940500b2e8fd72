package com.mall.serving.community.model;

import java.io.Serializable;

/** One praise of a post. */
public class UserMessageBoardPraise implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String userFace;
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
