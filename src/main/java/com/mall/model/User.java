/*
 * Holds the logged-in user's profile, account balances and shop fields as strings. It is
 * Serializable so that Web.reDoLogin's result can pass through IAsynTask.run, which returns a
 * Serializable. The id is offered both raw and encoded, and callers must pick the form that
 * matches how their request is built.
 */
package com.mall.model;

import java.io.Serializable;

import com.mall.util.Util;

/** The logged-in user, as the server's login reply gives it. */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	/**
	 * Sent as it is, without encoding, in Web.login's body.
	 */
	private String md5Pwd;
	private String userFace;
	private String levelId;
	private String mobilePhone;
	private String secondPwd;
	private String nickName;
	private String name;
	private String idNo;
	private String sex;
	private String userNo;
	private String consume;
	private String communityNickName;
	private String mail;
	private String qq;
	private String weixin;
	private String circulate;
	private String recharge;
	private String stored;
	private String shangbi;
	private String level;
	private String shopType;
	private String shopTypeId;
	private String zoneId;

	/** The user id, URL-encoded for a call's parameters. */
	public String getUserId() {
		// Use this form only where the id goes into a request without being encoded again.
		return Util.get(userId);
	}

	public String getMd5Pwd() {
		return md5Pwd;
	}

	/**
	 * Raw id. Web.reDoLogin passes this form because Web.login encodes the id itself, and the
	 * encoded form would be encoded twice.
	 */
	public String getUserIdNoEncodByUTF8() {
		return userId;
	}

	public String getUserFace() {
		return userFace;
	}

	public String getLevelId() {
		return levelId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getSecondPwd() {
		return secondPwd;
	}

	public String getNickName() {
		return nickName;
	}

	public String getName() {
		return name;
	}

	public String getIdNo() {
		return idNo;
	}

	public String getSex() {
		return sex;
	}

	public String getUserNo() {
		return userNo;
	}

	public String getConsume() {
		return consume;
	}

	public String getCommunityNickName() {
		return communityNickName;
	}

	public String getMail() {
		return mail;
	}

	public String getQq() {
		return qq;
	}

	public String getWeixin() {
		return weixin;
	}

	/**
	 * Returns the same raw value as getUserIdNoEncodByUTF8.
	 */
	public String getNoUtf8UserId() {
		return userId;
	}

	public String getCirculate() {
		return circulate;
	}

	public String getRecharge() {
		return recharge;
	}

	public String getStored() {
		return stored;
	}

	public String getShangbi() {
		return shangbi;
	}

	public String getLevel() {
		return level;
	}

	public String getShopType() {
		return shopType;
	}

	public String getShopTypeId() {
		return shopTypeId;
	}

	public String getZoneId() {
		return zoneId;
	}
}
