package com.mall.serving.community.model;

import java.io.Serializable;

/** One comment of a post (exp2: the commenter's name). */
public class MessageBoardCommentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String createTime;
	private String message;
	private String userFace;
	private String exp2;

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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getExp2() {
		return exp2;
	}

	public void setExp2(String exp2) {
		this.exp2 = exp2;
	}
}
