package com.mall.view;

/** 关于我们, opened from the community and phone settings; plain form: nothing is passed to it. */
public class AboutMeFrame extends PlainFrame {

	public AboutMeFrame() {
		super("关于我们");
	}
}
