package com.mall.serving.voip.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mall.serving.voip.acticity.contact.VoipCallActivity;
import com.mall.serving.voip.acticity.contact.VoipCallBackActivity;
import com.mall.serving.voip.kccall.KCUtil;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.view.popupwindow.VoipHintDialog;
import com.mall.util.UserData;
import com.mall.util.Util;

/** Places the phone part's calls. */
public class VoipCommStaticFunction {

	/** The user's id at the call service (KCUtil.initPhoneAccount). */
	public static String uid = "";

	/**
	 * Calls info's number: first the notice (until its box is ticked) unless hintShown, then the
	 * call screen the settings choose for this network: direct (VoipCallActivity) or call back
	 * (VoipCallBackActivity), with the extras called_num, called_name, uid and info.
	 */
	public static void callPhone(Context context, PhoneRecordInfo info, boolean fromOutside, boolean hintShown) {
		String number = info.getPhoneNumber() == null ? "" : info.getPhoneNumber().replaceAll("[ -]", "");
		if (Util.isNull(number)) {
			Util.show("请输入要拨打的号码", context);
			return;
		}
		if (!Util.isNetworkConnected(context)) {
			Util.show("没有检测到网络，请检查您的网络连接...", context);
			return;
		}
		if (UserData.getUser() == null) {
			Util.show("请先登录", context);
			return;
		}
		if (!hintShown && SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isHint) == 0) {
			new VoipHintDialog(context, info).show();
			return;
		}
		info.setPhoneNumber(number);
		String mode = KCUtil.isWifi() ? SharedPreferencesUtils.isCallbackWiFI : SharedPreferencesUtils.isCallback3G;
		Intent intent = new Intent(context, SharedPreferencesUtils.getSharedPreferencesInt(mode) == 0 ? VoipCallActivity.class
				: VoipCallBackActivity.class);
		intent.putExtra("called_num", number);
		intent.putExtra("called_name", info.getName());
		intent.putExtra("uid", uid);
		intent.putExtra("info", info);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		if (fromOutside && context instanceof Activity)
			((Activity) context).finish();
	}
}
