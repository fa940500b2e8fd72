package com.mall.view;

/** 彩票提现 (plain form). */
public class RequestCPTX extends PlainFrame {

	public RequestCPTX() {
		super("彩票提现");
	}
}
