/*
 * Lets the user pick a start hour and an end hour, 0 to 23, with two number pickers seeded from
 * the stored start_time and end_time. Confirm saves both values through SharedPreferencesUtils,
 * closes the dialog, then runs sure. The cancel button and Back both go through the dialog's
 * cancel listener to the cancel callback. No check keeps the start before the end, so a span such
 * as 22 to 7 is stored as picked.
 */
package com.mall.serving.community.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.mall.serving.community.util.SharedPreferencesUtils;
import com.mall.view.R;

/**
 * Picks the no-disturb hours. Confirm stores start_time and end_time, then runs sure; cancel (the
 * button or Back) runs cancel.
 */
public class CustomNoRemindDialog extends Dialog {

	/**
	 * Runs on the confirm button, which is dialog_left, after both hours are saved.
	 */
	private View.OnClickListener sure;
	private View.OnClickListener cancel;

	public CustomNoRemindDialog(Context context, View.OnClickListener sure, View.OnClickListener cancel) {
		super(context, R.style.CustomDialog);
		this.sure = sure;
		this.cancel = cancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_custom_noremind_dialog);
		// Replaces the theme's window background with an empty drawable.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		final NumberPicker np_start = (NumberPicker) findViewById(R.id.np_start);
		final NumberPicker np_end = (NumberPicker) findViewById(R.id.np_end);
		np_start.setMinValue(0);
		np_start.setMaxValue(23);
		// The pickers open on the last saved hours, so reopening shows the previous choice.
		np_start.setValue(SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.start_time));
		np_end.setMinValue(0);
		np_end.setMaxValue(23);
		np_end.setValue(SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.end_time));
		findViewById(R.id.dialog_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both hours are written before dismiss and before sure, so sure can read the new
				// values back from preferences.
				SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.start_time, np_start.getValue());
				SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.end_time, np_end.getValue());
				dismiss();
				sure.onClick(v);
			}
		});
		findViewById(R.id.dialog_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialog.cancel() fires the OnCancelListener below, so this button and Back share
				// one path to the cancel callback.
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// There is no tapped view on this path, so the callback receives null.
				cancel.onClick(null);
			}
		});
	}
}
