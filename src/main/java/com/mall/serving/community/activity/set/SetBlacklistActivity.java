package com.mall.serving.community.activity.set;

import com.mall.view.PlainFrame;

/** The blocked users (设置 → 黑名单); plain form: nothing is passed to it. */
public class SetBlacklistActivity extends PlainFrame {

	public SetBlacklistActivity() {
		super("黑名单");
	}
}
