package com.mall.view;

/** 提现明细 (plain form). */
public class TXDetailsFrame extends PlainFrame {

	public TXDetailsFrame() {
		super("提现明细");
	}
}
