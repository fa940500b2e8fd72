/*
 * Shows a two-option gender dialog, pre-checks the option given by num, and reports the user's
 * pick through ChangeListener.finish before closing. The value 0 stands for the man button and 1
 * for the woman button, both in the constructor and in the callback.
 */
package com.mall.serving.community.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mall.view.R;

public class GenderDialog extends Dialog{
	
	/**
	 * The initial choice. Any value other than 0 or 1 leaves both buttons as the layout sets them.
	 */
	private int num;
	
	private ChangeListener listener;
	
	public GenderDialog(Context context, int num, ChangeListener listener) {
		super(context, R.style.CustomDialog);
		this.listener = listener;
		this.num = num;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_custom_gender_dialog);

		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setCanceledOnTouchOutside(true);

		RadioGroup group = (RadioGroup) findViewById(R.id.rg_gender);
		final RadioButton rb_man = (RadioButton) findViewById(R.id.rb_man);
		final RadioButton rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		switch (num) {
		case 0:
			rb_man.setChecked(true);
			break;
		case 1:
			rb_woman.setChecked(true);
			break;
		}
		rb_man.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is optional. With a null listener the click still checks the button
				// and closes the dialog, but the choice is reported nowhere.
				if (listener != null) {
					listener.finish(0);
				}
				rb_man.setChecked(true);
				dismiss();
			}
		});
		
		rb_woman.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.finish(1);
				}
				rb_woman.setChecked(true);
				dismiss();
			}
		});
	}
	/**
	 * Receives 0 or 1, using the same numbering as the constructor's num.
	 */
	public interface ChangeListener{
		public void finish(int change);
	}
}
