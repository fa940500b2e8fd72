package com.mall.serving.voip.model;

import java.io.Serializable;

/** One number of the call log (or the number about to be called): who, how, when and how often. */
public class PhoneRecordInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** the row's id in the app's own store (DbUtils) */
	private int id;
	private String name;
	private String phoneNumber;
	private String userId = "";
	private String face;
	private boolean isUser;
	/** 1 incoming, 2 outgoing, 3 missed */
	private int type;
	/** yyyy-MM-dd HH:mm:ss */
	private String date;
	/** how many calls with this number */
	private int number;
	/** seconds */
	private String duration;
	private String status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId == null ? "" : userId;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public boolean isUser() {
		return isUser;
	}

	public void setUser(boolean isUser) {
		this.isUser = isUser;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
