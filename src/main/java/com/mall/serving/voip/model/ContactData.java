package com.mall.serving.voip.model;

import java.io.Serializable;

/** A contact of the phone (one number), marked when the number belongs to a user of the mall. */
public class ContactData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** the row's id in the app's own store (DbUtils) */
	private int id;
	private long contactId;
	private String name = "";
	private String phoneNumber;
	private String userId = "";
	private String face;
	private boolean isUser;
	/** the name in pinyin, upper case */
	private String sort_key = "";

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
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

	public String getSort_Key() {
		return sort_key;
	}

	public void setSort_Key(String sort_key) {
		this.sort_key = sort_key == null ? "" : sort_key;
	}
}
