/*
 * Shows a confirmation dialog before placing a call for a PhoneRecordInfo. The content is set in
 * the constructor, so the views exist before the dialog is shown. Cancel only closes it. Confirm
 * may store isHint=1 in shared preferences, then calls VoipCommStaticFunction.callPhone with the
 * last flag true and closes.
 */
package com.mall.serving.voip.view.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.serving.voip.util.VoipCommStaticFunction;
import com.mall.view.R;

public class VoipHintDialog extends Dialog {

	public VoipHintDialog(final Context context, final PhoneRecordInfo info) {
		super(context, R.style.Dialog);
		setContentView(R.layout.voip_hint_popupwindow);

		final View voip_hint_sure = findViewById(R.id.voip_hint_sure);
		final View voip_hint_cacel = findViewById(R.id.voip_hint_cacel);
		final CheckBox cb_voip_hint = (CheckBox) findViewById(R.id.cb_voip_hint);
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == voip_hint_cacel) {
					dismiss();
				} else if (v == voip_hint_sure) {
					// The preference is written before the call starts, and an unticked box leaves
					// any existing value unchanged.
					if (cb_voip_hint.isChecked()) {
						SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isHint, 1);
					}
					VoipCommStaticFunction.callPhone(context, info, false, true);
					VoipHintDialog.this.dismiss();
				}
			}
		};
		voip_hint_cacel.setOnClickListener(clickListener);
		voip_hint_sure.setOnClickListener(clickListener);
	}

}
