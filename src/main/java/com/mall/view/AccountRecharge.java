package com.mall.view;

/** 账户充值 (plain form). */
public class AccountRecharge extends PlainFrame {

	public AccountRecharge() {
		super("账户充值");
	}
}
