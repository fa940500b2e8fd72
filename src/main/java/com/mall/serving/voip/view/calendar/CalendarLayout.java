/*
 * Stacks a row of two arrows over a CalendarView; each arrow moves the shown month one step back
 * or forward through changeMonth. addCalemdarView must run first, since until then mainView is
 * null: getMainView returns null and setDayClickListener needs it.
 */
package com.mall.serving.voip.view.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The calendar with the arrows to the month before and after. */
public class CalendarLayout extends LinearLayout {

	public interface OnDayClickListener {
		void onDayClick();
	}

	private CalendarView mainView;

	public CalendarLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void addCalemdarView(Activity activity) {
		mainView = new CalendarView(activity);
		LinearLayout arrows = new LinearLayout(activity);
		// Width 0 with weight 1 splits the row evenly between the arrows, < flush left and > flush
		// right.
		arrows.addView(arrow(activity, "<", -1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		arrows.addView(arrow(activity, ">", 1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(arrows);
		addView(mainView);
	}

	private TextView arrow(Activity activity, String text, final int by) {
		TextView arrow = new TextView(activity);
		arrow.setText(text);
		arrow.setGravity(by < 0 ? Gravity.LEFT : Gravity.RIGHT);
		arrow.setPadding(30, 10, 30, 10);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainView.changeMonth(by);
			}
		});
		return arrow;
	}

	public CalendarView getMainView() {
		return mainView;
	}

	public void setDayClickListener(OnDayClickListener listener) {
		// The view sets getmTouchedCell before calling the listener, so the listener reads the
		// chosen day from there.
		mainView.setDayClickListener(listener);
	}
}
