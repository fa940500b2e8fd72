/*
 * Pull-to-refresh frame around a plain GridView, built in code with no attributes.
 */
package com.mall.serving.community.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAbsListView<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The attributes are not passed on to the new GridView.
		return new GridView(context);
	}
}
