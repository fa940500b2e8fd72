/*
 * Supplies a plain ListView as the pull-to-refresh content. Its cache colour hint is set to 0
 * (transparent), so the list's background still shows while it scrolls.
 */
package com.mall.serving.community.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAbsListView<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		list.setCacheColorHint(0);
		return list;
	}
}
