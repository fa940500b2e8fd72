/*
 * Carries the text of one published topic, readable only through getMessage.
 */
package com.mall.serving.community.model;

import java.io.Serializable;

/** A topic the user published. */
public class MyTopicInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;

	public String getMessage() {
		return message;
	}
}
