package com.mall.view;

/** 购物商城, opened from the phone's more tab; plain form: nothing is passed to it. */
public class StoreMainFrame extends PlainFrame {

	public StoreMainFrame() {
		super("购物商城");
	}
}
