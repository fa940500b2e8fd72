/*
 * Opens the plain form titled 完善基本信息, which lists the extras its caller passed.
 */
package com.mall.view;

/** 完善基本信息 (plain form). */
public class UpdateBasicUserInfoFrame extends PlainFrame {

	public UpdateBasicUserInfoFrame() {
		super("完善基本信息");
	}
}
