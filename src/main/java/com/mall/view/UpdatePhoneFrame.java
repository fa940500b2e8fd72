package com.mall.view;

/** 修改手机号码 (plain form). */
public class UpdatePhoneFrame extends PlainFrame {

	public UpdatePhoneFrame() {
		super("修改手机号码");
	}
}
