package com.mall.view;

/** 个人信息 (plain form). */
public class UserInfoFrame extends PlainFrame {

	public UserInfoFrame() {
		super("个人信息");
	}
}
