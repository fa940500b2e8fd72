/*
 * Carries one comment as read-only values: comment id, commenter id and face, time and text. With
 * no setters, its fields can only be filled from outside its own methods, such as by
 * deserialization.
 */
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

	public String getUserId() {
		return userId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getMessage() {
		return message;
	}

	public String getUserFace() {
		return userFace;
	}

	public String getExp2() {
		return exp2;
	}
}
