package com.mall.serving.community.fragment;

import android.os.Bundle;

import com.mall.serving.community.model.DynamicInfo;

/** The community's tab pages: they hear the community's broadcasts and the menu key. */
public class BaseReceiverFragment extends BaseFragment {

	/** What the pages handle in onReceiveBroadcast (each picks its own). */
	private static final String[] ACTIONS = { "com.yda.action.dynamic.wait", "com.yda.action.photowall",
			"com.yda.action.nearby.change", "com.yda.action.friend.change", "com.yda.intent.im.recive.record",
			"com.yda.intent.im.recive",
			"com.voice.demo.INTENT_CONNECT_CCP", "com.voice.demo.INTENT_KICKEDOFF", "com.voice.demo.INTENT_INVALIDPROXY",
			"com.voice.demo.INTENT_DISCONNECT_CCP" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(ACTIONS);
	}

	/** The menu key while the page shows. */
	public void onMenuClick() {
	}

	/** Sends the post draft (the posts page). */
	public void send(DynamicInfo info) {
	}
}
