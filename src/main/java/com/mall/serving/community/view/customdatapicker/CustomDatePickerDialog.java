/*
 * Wraps the platform date dialog so it opens on the day of a given Calendar and hands the picked
 * day to one listener as a new Calendar, on confirm only.
 */
package com.mall.serving.community.view.customdatapicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker opening on the given day; the confirm button reports the picked day to the listener.
 */
public class CustomDatePickerDialog extends DatePickerDialog {

	/**
	 * Holds one listener; a later addDateListener replaces the earlier one.
	 */
	private onDateListener listener;

	public CustomDatePickerDialog(Context context, Calendar c) {
		// The month stays zero-based, the same base that DatePicker uses, so 5 March goes in as
		// (year, 2, 5) with no shift.
		super(context, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	public void addDateListener(onDateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The click is passed to the platform dialog before the day is read.
		super.onClick(dialog, which);
		if (which == BUTTON_POSITIVE && listener != null) {
			DatePicker picker = getDatePicker();
			Calendar c = Calendar.getInstance();
			// Only year, month and day are set, so the Calendar keeps the current time of day from
			// getInstance.
			c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
			listener.dateFinish(c);
		}
	}

	public interface onDateListener {
		public void dateFinish(Calendar mCalendar);
	}
}
