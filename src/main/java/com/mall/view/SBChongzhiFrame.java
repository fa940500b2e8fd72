package com.mall.view;

/** 商币充值 (plain form). */
public class SBChongzhiFrame extends PlainFrame {

	public SBChongzhiFrame() {
		super("商币充值");
	}
}
