/*
 * Keeps one Calendar pinned to day 1 of the shown month and lays its days on a 7-column, 6-row
 * grid, starting at the column of the first day's weekday. Drawing marks each day whose yyyy-MM-dd
 * text is in haveDate. A lift on a day cell stores that day in mTouchedCell, then calls the day
 * listener. changeMonth shifts the month, redraws and calls the month listener, which can read
 * getYear and getMonth and pass new dates to setHaveDate.
 */
package com.mall.serving.voip.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A month's days in a grid (Sunday first); the days given to setHaveDate are marked. */
public class CalendarView extends View {

	public interface OnMonthChangeListener {
		void onMonthChanged();
	}

	private final Calendar month = Calendar.getInstance();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> haveDate = new ArrayList<String>();
	private Cell mTouchedCell;
	private OnMonthChangeListener monthListener;
	private CalendarLayout.OnDayClickListener dayListener;

	public CalendarView(Context context) {
		super(context);
		// Pinning to day 1 makes offset() the first day's weekday and keeps month steps from
		// drifting, as stepping from a 31st would.
		month.set(Calendar.DAY_OF_MONTH, 1);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public int getYear() {
		return month.get(Calendar.YEAR);
	}

	/** 1 to 12 */
	public int getMonth() {
		return month.get(Calendar.MONTH) + 1;
	}

	public void setMonthChangeListener(OnMonthChangeListener listener) {
		monthListener = listener;
	}

	void setDayClickListener(CalendarLayout.OnDayClickListener listener) {
		dayListener = listener;
	}

	/** The days (yyyy-MM-dd) to mark; the list is read each time the month is drawn. */
	public void setHaveDate(List<String> dates, int type) {
		haveDate = dates;
		invalidate();
	}

	public Cell getmTouchedCell() {
		return mTouchedCell;
	}

	void changeMonth(int by) {
		month.add(Calendar.MONTH, by);
		invalidate();
		if (monthListener != null)
			monthListener.onMonthChanged();
	}

	private int offset() {
		// 0 for Sunday up to 6 for Saturday: the number of blank cells before day 1.
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is 6/7 of width, so cells are square: 700 wide gives 600 high and 100 by 100
		// cells.
		setMeasuredDimension(width, width * 6 / 7);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / 7f, h = getHeight() / 6f;
		paint.setTextSize(h / 3);
		for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			// Example: a month starting on Wednesday has offset 3, so day 10 is cell 12, column 5,
			// row 1.
			int i = offset() + day - 1;
			float x = w * (i % 7 + 0.5f), y = h * (i / 7 + 0.5f);
			boolean marked = haveDate.contains(new Cell(getYear(), getMonth(), day).toString());
			if (marked) {
				paint.setColor(0xffff6600);
				canvas.drawCircle(x, y, Math.min(w, h) / 2.5f, paint);
			}
			paint.setColor(marked ? Color.WHITE : Color.DKGRAY);
			// The baseline sits h/9 under the cell centre, so digits of size h/3 come out about
			// centred in the circle.
			canvas.drawText(String.valueOf(day), x, y + h / 9, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
			// Inverts onDraw's layout, row * 7 + column - offset + 1: with offset 3, row 1 and
			// column 5 give 7 + 5 - 3 + 1 = 10.
			int day = (int) (event.getY() * 6 / getHeight()) * 7 + (int) (event.getX() * 7 / getWidth()) - offset() + 1;
			// Blank cells before day 1 or after the last day give out-of-range numbers and are
			// ignored, keeping the previous mTouchedCell.
			if (day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				mTouchedCell = new Cell(getYear(), getMonth(), day);
				if (dayListener != null)
					dayListener.onDayClick();
			}
		}
		return true;
	}
}
