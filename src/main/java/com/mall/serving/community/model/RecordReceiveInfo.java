/*
 * Carries one received request as read-only values with no setters. Its id is text, unlike
 * RecordInfo's int id, so code moving between the two must convert it.
 */
package com.mall.serving.community.model;

import java.io.Serializable;

/** A friend request the user received. */
public class RecordReceiveInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String time;
	private String userFace;
	private String message;
	private String userId;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getUserFace() {
		return userFace;
	}

	public String getMessage() {
		return message;
	}

	public String getUserId() {
		return userId;
	}
}
