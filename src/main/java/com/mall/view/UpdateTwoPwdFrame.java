package com.mall.view;

/** 修改交易密码 (plain form). */
public class UpdateTwoPwdFrame extends PlainFrame {

	public UpdateTwoPwdFrame() {
		super("修改交易密码");
	}
}
