package com.mall.serving.voip.model;

/** The user's phone account: its balance in yuan. */
public class PhoneAccountInfo {

	private String balance;

	public String getBalance() {
		return balance;
	}
}
