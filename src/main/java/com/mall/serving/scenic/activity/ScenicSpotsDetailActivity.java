package com.mall.serving.scenic.activity;

import com.mall.view.PlainFrame;

/** A scenic spot's details (plain form; its list passes nothing). */
public class ScenicSpotsDetailActivity extends PlainFrame {

	public ScenicSpotsDetailActivity() {
		super("景区详情");
	}
}
