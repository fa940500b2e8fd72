/*
 * Draws a header view over a ListView. The list measures and lays out this view itself and draws
 * it after its rows. On each layout, and whenever configureHeaderView is called, the adapter
 * reports a state for the first visible row: hidden, pinned at the top, or pushed up by the next
 * row with its alpha faded. While the header is shown, touches in its vertical band are consumed.
 * A release over tv_praise or tv_comment is passed to ShowCallBack as a tag.
 */
package com.mall.serving.community.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mall.view.R;

/**
 * A ListView that keeps a header view pinned at its top once the adapter's first row has scrolled
 * out. Taps on the pinned header's tv_praise / tv_comment reach the ShowCallBack.
 */
public class PinnedHeaderListView extends ListView {

	/** The adapter tells per position whether the header is hidden (0), shown (1) or pushed up (2). */
	public interface PinnedHeaderAdapter {
		/**
		 * Receives the adapter's own position, with the list's header views already subtracted.
		 */
		int getPinnedHeaderState(int position);

		/**
		 * Alpha runs from 0 to 255 and drops as the header is pushed up in state 2.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	/**
	 * Stays null when the adapter does not implement PinnedHeaderAdapter, and then
	 * configureHeaderView does nothing.
	 */
	private PinnedHeaderAdapter adapter;
	private View header;
	/**
	 * Drawing and touch capture both depend on this flag.
	 */
	private boolean headerVisible;
	private ShowCallBack showCallBack;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowCallBack(ShowCallBack callBack) {
		showCallBack = callBack;
	}

	public void setPinnedHeaderView(View view) {
		header = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter a) {
		super.setAdapter(a);
		adapter = a instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) a : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The header is not a child in the view tree, so it has to be measured here with the
		// list's own specs.
		if (header != null)
			measureChild(header, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (header != null) {
			// Reset to the top on every layout pass. configureHeaderView then moves it if the
			// state calls for that.
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** Places the pinned header for the first visible list position (header views counted). */
	public void configureHeaderView(int position) {
		if (header == null || adapter == null)
			return;
		// For example, with one list header view and first visible position 3, the adapter is
		// asked about its row 2.
		int pos = position - getHeaderViewsCount();
		switch (adapter.getPinnedHeaderState(pos)) {
		case 0:
			headerVisible = false;
			break;
		case 1:
			adapter.configurePinnedHeader(header, pos, 255);
			// The header is laid out again only if it has moved.
			if (header.getTop() != 0)
				header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			headerVisible = true;
			break;
		case 2:
			View first = getChildAt(0);
			int height = header.getHeight();
			// For example, if the first row's bottom is at 30 and the header is 50 tall, y is -20
			// and alpha is 255 * 30 / 50 = 153. Math.max guards against a header of height 0.
			int y = first != null && first.getBottom() < height ? first.getBottom() - height : 0;
			adapter.configurePinnedHeader(header, pos, 255 * (height + y) / Math.max(1, height));
			if (header.getTop() != y)
				header.layout(0, y, header.getMeasuredWidth(), header.getMeasuredHeight() + y);
			headerVisible = true;
			break;
		}
		// Redraws so dispatchDraw picks up the new position and visibility.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows, so it sits on top of them.
		if (headerVisible)
			drawChild(canvas, header, getDrawingTime());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch inside the shown header's band is consumed, so the rows underneath never
		// receive it. Only a release is checked for a hit.
		if (headerVisible && ev.getY() >= header.getTop() && ev.getY() <= header.getBottom()) {
			if (ev.getAction() == MotionEvent.ACTION_UP && showCallBack != null) {
				if (hit(header.findViewById(R.id.tv_praise), ev))
					showCallBack.queryByTag(ShowCallBack.TAG_ZAN);
				else if (hit(header.findViewById(R.id.tv_comment), ev))
					showCallBack.queryByTag(ShowCallBack.TAG_PINGLUN);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private static boolean hit(View v, MotionEvent ev) {
		// Only the x position is compared, because the caller has already checked that the touch
		// lies within the header's vertical band.
		return v != null && ev.getX() >= v.getLeft() && ev.getX() < v.getRight();
	}
}
