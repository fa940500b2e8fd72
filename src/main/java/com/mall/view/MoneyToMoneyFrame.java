package com.mall.view;

/** 账户转账 (plain form). */
public class MoneyToMoneyFrame extends PlainFrame {

	public MoneyToMoneyFrame() {
		super("账户转账");
	}
}
