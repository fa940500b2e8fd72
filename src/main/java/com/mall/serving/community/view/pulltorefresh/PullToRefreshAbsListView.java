/*
 * Lets lists and grids report when a pull may start. A pull down is allowed at the first row's
 * top, and a pull up at the last row's bottom, both measured inside the view's padding.
 */
package com.mall.serving.community.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/** Pulling for lists and grids: ready at the first row's top and the last row's bottom. */
public abstract class PullToRefreshAbsListView<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isReadyForPullDown() {
		T list = getRefreshableView();
		View first = list.getChildAt(0);
		// An empty list counts as ready, so it can still be reloaded. Otherwise row 0 must be
		// visible with its top no higher than the top padding.
		return list.getCount() == 0 || list.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		T list = getRefreshableView();
		View last = list.getChildAt(list.getChildCount() - 1);
		// An empty list is never ready for a pull up. The last adapter item must be visible with
		// its bottom no lower than the bottom padding.
		return list.getCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1 && last != null
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
