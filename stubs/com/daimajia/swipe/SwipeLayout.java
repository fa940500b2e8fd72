// Replacement of AndroidSwipeLayout 1.1.x (com.daimajia.swipe), not served by any registry here: the members this app calls.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose surface (its last child) slides sideways to show the bottom view (its first child) under it.
 * DragEdge.Left: the bottom view sits at the left edge and the surface slides right.
 */
public class SwipeLayout extends FrameLayout {

	/**
	 * This enum has only Left and Right; the library's DragEdge also has Top and Bottom.
	 */
	public enum DragEdge {
		Left, Right
	}

	public interface DoubleClickListener {
		void onDoubleClick(SwipeLayout layout, boolean surface);
	}

	private DragEdge dragEdge = DragEdge.Right;
	private boolean swipeEnabled = true;
	private DoubleClickListener doubleClickListener;
	private final int touchSlop;
	private final GestureDetector detector;
	private float downX, downY, startOffset;
	private boolean dragging;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (doubleClickListener != null) {
					View surface = getSurfaceView();
					boolean onSurface = surface != null && e.getX() >= surface.getLeft() + surface.getTranslationX()
							&& e.getX() <= surface.getRight() + surface.getTranslationX();
					doubleClickListener.onDoubleClick(SwipeLayout.this, onSurface);
				}
				return true;
			}
		});
	}

	public void setDragEdge(DragEdge dragEdge) {
		this.dragEdge = dragEdge;
		requestLayout();
	}

	public void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
	}

	public boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	public void setOnDoubleClickListener(DoubleClickListener listener) {
		doubleClickListener = listener;
	}

	private View getSurfaceView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildCount() < 2 ? null : getChildAt(0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View bottomView = getBottomView();
		if (bottomView != null) {
			int w = bottomView.getMeasuredWidth();
			int l = dragEdge == DragEdge.Left ? getPaddingLeft() : right - left - getPaddingRight() - w;
			bottomView.layout(l, bottomView.getTop(), l + w, bottomView.getBottom());
		}
	}

	/** How far the surface may slide: the bottom view's width. */
	private float maxOffset() {
		View bottomView = getBottomView();
		return bottomView == null ? 0 : bottomView.getWidth();
	}

	/** Slides the surface back over the bottom view. */
	public void close() {
		View surface = getSurfaceView();
		if (surface != null)
			surface.setTranslationX(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!swipeEnabled || getBottomView() == null)
			return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = getSurfaceView().getTranslationX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging)
			return super.onTouchEvent(ev);
		View surface = getSurfaceView();
		float sign = dragEdge == DragEdge.Left ? 1 : -1;
		float offset = Math.max(0, Math.min(maxOffset(), sign * (startOffset + ev.getX() - downX)));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			surface.setTranslationX(sign * offset);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			surface.setTranslationX(offset > maxOffset() / 2 ? sign * maxOffset() : 0);
			dragging = false;
			break;
		}
		return true;
	}
}
