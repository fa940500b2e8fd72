/*
 * A ViewPager that holds each touch gesture away from its parent containers, except at the first
 * or last page, where a move outward past the edge releases the gesture so the parent can
 * intercept it. The fields lastX, slidingLeft and slidingRight carry state between the events of
 * one gesture. ACTION_UP clears all three.
 */
package com.mall.serving.community.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
	private float lastX;
	private boolean slidingLeft;
	private boolean slidingRight;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The parent is blocked from the first touch, so it cannot take the gesture before any
			// move is seen.
			this.getParent().requestDisallowInterceptTouchEvent(true);
			 lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if(getCurrentItem() == 0)
	        {
	            // On the first page a leftward move keeps the gesture, and the slidingRight latch
	            // keeps it even if the finger later turns back. For example, lastX 200 and x 180
	            // keeps it, while x 220 with no latch releases it.
	            if(lastX > ev.getX() || slidingRight)
	            {
	            	this.getParent().requestDisallowInterceptTouchEvent(true);
	                slidingRight = true;
	                lastX = ev.getX();
	            }
	            else
	            {
	                slidingRight = false;
	                this.getParent().requestDisallowInterceptTouchEvent(false);
	            }
	        }
	        else if(getCurrentItem() == getAdapter().getCount()-1)
	        {
	            // This mirrors the first-page case: on the last page a rightward move, or a
	            // gesture already latched by slidingLeft, stays with the pager.
	            if(lastX < ev.getX() || slidingLeft)
	            {
	                slidingLeft = true;
	                this.getParent().requestDisallowInterceptTouchEvent(true);
	                lastX = ev.getX();
	            }
	            else
	            {
	                slidingLeft = false;
	                this.getParent().requestDisallowInterceptTouchEvent(false);
	            }
	    }
			break;
		case MotionEvent.ACTION_UP:
			this.getParent().requestDisallowInterceptTouchEvent(false);
			 lastX = ev.getX();
			 slidingLeft = false;
			 slidingRight = false;
			break;
		}
		super.onTouchEvent(ev);
		// The method returns true whatever super returned, so this view consumes every event it
		// receives.
		return true;
	}
}
