/*
 * Shows a one-button notice about callback calling. On confirm, if the checkbox is ticked, it
 * stores 1 under isCallbackHint in shared preferences so code reading that flag can skip the
 * notice next time; then it closes.
 */
package com.mall.serving.voip.view.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.view.R;

public class VoipCallBackDialog extends Dialog {

	public VoipCallBackDialog(Context context) {
		super(context, R.style.Dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voip_dialog_callback);
		
		TextView tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		TextView dialog_sure = (TextView) findViewById(R.id.dialog_sure);
		tv_dialog_title.setText("温馨提示");
		
		final CheckBox cb_voip_hint = (CheckBox) findViewById(R.id.cb_voip_hint);
		
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An unticked box leaves any stored flag unchanged rather than clearing it.
				if(cb_voip_hint.isChecked()){
					SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallbackHint, 1);
				}
				dismiss();
			}
		};
		
		dialog_sure.setOnClickListener(clickListener);
	}
}
