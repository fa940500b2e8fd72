/*
 * Carries one user's community profile together with the reply's code and message, so a single
 * parsed object tells both the outcome of the call and the profile. Every field is a String,
 * including birthday, flowers, levels and callTime, so callers parse numbers and dates themselves.
 * Only userId, nickName and userRemark have setters; every other field is read-only.
 */
package com.mall.serving.community.model;

import java.io.Serializable;

/** A user's community profile, as the server sends it (with the reply's code and message). */
public class CommunityUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The reply's status, kept beside the profile; callers look at it before using the other
	 * fields.
	 */
	private String code;
	private String message;
	private String userId;
	private String nickName;
	private String userRemark;
	private String userFace;
	private String userFace_97;
	private String birthday;
	private String city;
	private String constellation;
	private String doing;
	private String emotion;
	private String hasResources;
	private String needResources;
	private String sex;
	private String sexuality;
	private String signature;
	private String zodiac;
	/**
	 * A count kept as text.
	 */
	private String flowers;
	private String userNo;
	private String userLevel;
	private String showLevel;
	private String tag;
	private String ilike;
	private String ihate;
	/**
	 * Kept as text; callers parse it before any arithmetic.
	 */
	private String callTime;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * One of three setters; they let a caller fill or change these values locally.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public String getUserFace() {
		return userFace;
	}

	public String getUserFace_97() {
		return userFace_97;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCity() {
		return city;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getDoing() {
		return doing;
	}

	public String getEmotion() {
		return emotion;
	}

	public String getHasResources() {
		return hasResources;
	}

	public String getNeedResources() {
		return needResources;
	}

	public String getSex() {
		return sex;
	}

	public String getSexuality() {
		return sexuality;
	}

	public String getSignature() {
		return signature;
	}

	public String getZodiac() {
		return zodiac;
	}

	public String getFlowers() {
		return flowers;
	}

	public String getUserNo() {
		return userNo;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public String getShowLevel() {
		return showLevel;
	}

	public String getTag() {
		return tag;
	}

	public String getIlike() {
		return ilike;
	}

	public String getIhate() {
		return ihate;
	}

	public String getCallTime() {
		return callTime;
	}
}
