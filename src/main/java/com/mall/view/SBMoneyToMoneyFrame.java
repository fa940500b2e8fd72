package com.mall.view;

/** 商币转账 (plain form). */
public class SBMoneyToMoneyFrame extends PlainFrame {

	public SBMoneyToMoneyFrame() {
		super("商币转账");
	}
}
