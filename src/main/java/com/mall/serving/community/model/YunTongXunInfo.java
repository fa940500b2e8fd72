/*
 * Carries a result code and message plus sub-account and voice-account fields as read-only values.
 * The class has no setters or constructor, so its fields are filled from outside its methods, such
 * as by deserialization.
 */
package com.mall.serving.community.model;

import java.io.Serializable;

/** The user's account at the voice service (Cloopen). */
public class YunTongXunInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String message;
	private String subAccountSid;
	private String subToken;
	private String voipAccount;
	private String voipPwd;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getSubAccountSid() {
		return subAccountSid;
	}

	public String getSubToken() {
		return subToken;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public String getVoipPwd() {
		return voipPwd;
	}
}
