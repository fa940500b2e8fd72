package com.mall.view;

/** 修改登录密码 (plain form). */
public class UsermodpassFrame extends PlainFrame {

	public UsermodpassFrame() {
		super("修改登录密码");
	}
}
