package com.mall.view;

/** 账户明细 (plain form). */
public class AccountDetailsFrame extends PlainFrame {

	public AccountDetailsFrame() {
		super("账户明细");
	}
}
