package com.mall.view;

/** 意见反馈: the screen the community's "mine" tab opens (plain form). */
public class FeedbackFrame extends PlainFrame {

	public FeedbackFrame() {
		super("意见反馈");
	}
}
