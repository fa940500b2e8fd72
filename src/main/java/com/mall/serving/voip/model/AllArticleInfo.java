/*
 * One notice article with id, title, date text and jianjie, exposed only through getters.
 * VoipMessageFragment compares the date strings to pick the newest article.
 */
package com.mall.serving.voip.model;

import java.io.Serializable;

/** An article of the phone's notices. */
public class AllArticleInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String date;
	private String jianjie;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getJianjie() {
		return jianjie;
	}
}
