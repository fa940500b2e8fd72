package com.mall.serving.community.activity.set;

import com.mall.view.PlainFrame;

/** The privacy settings (设置 → 隐私); plain form: nothing is passed to it. */
public class SetPrivateActivity extends PlainFrame {

	public SetPrivateActivity() {
		super("隐私");
	}
}
