/*
 * Holds one other user's profile as shown in community lists, plus per-session chat fields such as
 * the last message, a count and an online flag. The constructor stamps the logged-in user's id so
 * a row can be tied to its owner, and the remaining fields are filled through setters. Values such
 * as distance and flowers are kept as text, so callers parse them when they need numbers.
 */
package com.mall.serving.community.model;

import java.io.Serializable;
import com.mall.util.UserData;

/** A community user as the lists show them; also a chat session row of the local database (keyed by myUserId, the logged-in user). */
public class NearbyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String myUserId;
	private String userId;
	private String nickName;
	private String userFace;
	private String userRemark;
	private String message;
	private String loginTime;
	/**
	 * Account name at the voice service, of the kind that NewWebAPI.getUserDataByVoipAccount and
	 * AnimeUtil.checkUserOnline take.
	 */
	private String voipAccount;
	private int noRead;
	/**
	 * Defaults to false, so a user counts as offline until setOnline(true) is called.
	 */
	private boolean online;
	private String birthday;
	private String city;
	/**
	 * Kept as text exactly as given; no unit or format is checked here.
	 */
	private String distance;
	private String flowers;
	private String sex;
	private String signature;
	private String tag;
	private String topic;
	private String lat;

	/**
	 * Captured only at construction: an object built before login keeps a null myUserId, and
	 * switching users later leaves it unchanged.
	 */
	public NearbyInfo() {
		if (UserData.getUser() != null)
			myUserId = UserData.getUser().getUserId();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public int getNoRead() {
		return noRead;
	}

	public void setNoRead(int noRead) {
		this.noRead = noRead;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getFlowers() {
		return flowers;
	}

	public void setFlowers(String flowers) {
		this.flowers = flowers;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTopic() {
		return topic;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
}
