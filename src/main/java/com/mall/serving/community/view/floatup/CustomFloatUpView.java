package com.mall.serving.community.view.floatup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

/** The "back to top" button of a list: a tap scrolls the list to its first row. */
public class CustomFloatUpView extends ImageView {

	public CustomFloatUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Tap to go to the top; shown only while the list is scrolled away from its top. */
	public void setListView(final AbsListView list) {
		setClick(list);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				setVisibility(firstVisibleItem > 0 ? VISIBLE : GONE);
			}
		});
	}

	/** Tap to go to the top (the caller shows and hides the button). */
	public void setClick(final AbsListView list) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.setSelection(0);
				setVisibility(GONE);
			}
		});
	}
}
