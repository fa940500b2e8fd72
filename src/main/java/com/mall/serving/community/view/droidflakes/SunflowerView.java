package com.mall.serving.community.view.droidflakes;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.mall.view.R;

/**
 * The flower shown during a call when one is given or received: a sunflower with a line of text under it.
 */
public class SunflowerView extends TextView {

	public SunflowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_sunflower, 0, 0);
	}
}
