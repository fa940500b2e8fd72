/*
 * Builds a popup holding a fixed sign-in reminder and shows it under anchor from within the
 * constructor, so creating one displays it at once.
 */
package com.mall.serving.voip.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The bubble under the sign-in entry that tells of the daily sign-in; a tap closes it. */
public class VoipSignInHintPopupwindow extends PopupWindow {

	public VoipSignInHintPopupwindow(Context context, View anchor) {
		super(context);
		TextView text = new TextView(context);
		text.setText("每天签到送话费，快来签到吧！");
		text.setPadding(20, 20, 20, 20);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the text closes it as well.
				dismiss();
			}
		});
		setContentView(text);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xfffff8dc));
		// Together with the background drawable set above, this lets a touch outside the popup
		// close it.
		setOutsideTouchable(true);
		showAsDropDown(anchor);
	}
}
