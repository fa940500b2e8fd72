/*
 * Pull-to-refresh frame around a grid whose header views span full rows.
 */
package com.mall.serving.community.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.mall.serving.community.view.gridview.GridViewWithHeaderAndFooter;

/** Pulling for a grid with a header row. */
public class PullToRefreshGridViewHeader extends PullToRefreshAbsListView<GridViewWithHeaderAndFooter> {

	public PullToRefreshGridViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		// Headers must be added to this grid before its setAdapter call, or the grid shows no
		// header rows.
		return new GridViewWithHeaderAndFooter(context);
	}
}
