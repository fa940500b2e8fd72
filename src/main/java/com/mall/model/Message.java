package com.mall.model;

import java.io.Serializable;

/** A message of the mall to the user: its title in the list, its content as HTML. */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
