package com.mall.serving.voip.view.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mall.view.R;

/** A message with a confirm button and, when cancelText is given, a cancel button; each closes the dialog, then runs its listener. */
public class VoipDialog extends Dialog {

	public VoipDialog(CharSequence message, Context context, String sureText, String cancelText,
			final View.OnClickListener sure, final View.OnClickListener cancel) {
		super(context, R.style.Dialog);
		setContentView(R.layout.voip_dialog);
		((TextView) findViewById(R.id.voip_dialog_message)).setText(message);
		button(R.id.voip_dialog_sure, sureText, sure);
		button(R.id.voip_dialog_cancel, cancelText, cancel);
	}

	private void button(int id, String text, final View.OnClickListener listener) {
		TextView button = (TextView) findViewById(id);
		button.setVisibility(text == null ? View.GONE : View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		});
	}
}
