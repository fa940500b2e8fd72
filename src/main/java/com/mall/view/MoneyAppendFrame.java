package com.mall.view;

/** 现金追加 (plain form). */
public class MoneyAppendFrame extends PlainFrame {

	public MoneyAppendFrame() {
		super("现金追加");
	}
}
