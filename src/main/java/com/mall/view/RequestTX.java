package com.mall.view;

/** 账户提现 (plain form). */
public class RequestTX extends PlainFrame {

	public RequestTX() {
		super("账户提现");
	}
}
