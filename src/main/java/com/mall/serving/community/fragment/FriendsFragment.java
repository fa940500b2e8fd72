package com.mall.serving.community.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mall.view.R;

/**
 * 好友: the friends tab, the chat records (friend requests, sessions) under the tab's title bar.
 */
public class FriendsFragment extends RecordFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		v.findViewById(R.id.top).setVisibility(View.VISIBLE);
		((TextView) v.findViewById(R.id.top_center)).setText("好友");
		return v;
	}
}
