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

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getJianjie() {
		return jianjie;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}
}
