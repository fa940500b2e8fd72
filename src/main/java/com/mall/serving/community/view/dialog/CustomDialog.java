/*
 * Builds a two-button question dialog from strings given at construction and lays them out in
 * onCreate. Any null text hides its view. Each shown button closes the dialog before it runs its
 * own listener.
 */
package com.mall.serving.community.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mall.view.R;

/** The community's question dialog: title (none when null), message, two buttons; each button closes it, then runs its listener. */
public class CustomDialog extends Dialog {

	/**
	 * A null title hides the title view. A null leftText or rightText hides that button, and then
	 * its listener is never attached.
	 */
	private final String title, message, leftText, rightText;
	private final View.OnClickListener left, right;

	public CustomDialog(String title, String message, Context context, String leftText, String rightText,
			View.OnClickListener left, View.OnClickListener right) {
		super(context, R.style.CustomDialog);
		this.title = title;
		this.message = message;
		this.leftText = leftText;
		this.rightText = rightText;
		this.left = left;
		this.right = right;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_custom_dialog);
		TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		if (title == null)
			tvTitle.setVisibility(View.GONE);
		else
			tvTitle.setText(title);
		((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
		button(R.id.dialog_left, leftText, left);
		button(R.id.dialog_right, rightText, right);
	}

	private void button(int id, String text, final View.OnClickListener listener) {
		TextView button = (TextView) findViewById(id);
		// A button with no text is hidden and gets no click handler, so its listener can never
		// run.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener always sees it
				// closed. A null listener just closes the dialog.
				dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		});
	}
}
