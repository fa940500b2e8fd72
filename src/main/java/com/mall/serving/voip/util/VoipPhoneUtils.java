package com.mall.serving.voip.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.mall.model.PhoneAddress;
import com.mall.net.Web;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.view.popupwindow.VoipDialog;
import com.mall.util.UserData;
import com.mall.util.Util;

import java.util.Map;

/** The phone part's helpers: numbers, their region, dates, dialogs and the invitation by SMS. */
public class VoipPhoneUtils {

	/** Opens the store of number regions (filled by VoipUtils.getRemoteInfo). */
	public static void getPhoneLocalMethod(Context context) {
		DbUtils.create(context);
	}

	/** The region of the number (by its first seven digits), or null when it is not known. */
	public static String findLocalName(String phone, boolean withCarrier, Context context) {
		if (phone == null || phone.length() < 7)
			return null;
		try {
			PhoneAddress address = DbUtils.create(context).findFirst(
					Selector.from(PhoneAddress.class).where("phone", "=", phone.substring(0, 7)));
			return address == null ? null : address.getAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/** The name of the contact that has the number, or null. */
	public static String getPhoneName(Context context, String phone) {
		for (ContactData data : ContactUtil.getPhoneData(true, phone))
			if (data.getPhoneNumber().equals(phone))
				return data.getName();
		return null;
	}

	public static boolean isHavePhone(Context context, String phone) {
		return getPhoneName(context, phone) != null;
	}

	public static boolean isNumeric(String text) {
		return text != null && text.matches("[0-9]+");
	}

	public static String formatDateTime(String from, String to, String time) {
		return com.mall.serving.community.util.Util.formatDateTime(from, to, time);
	}

	/** Asks msg; each button closes the dialog, then runs its listener (null: nothing; no cancelText: no cancel button). */
	public static void showIntent(String msg, Context context, String sureText, String cancelText,
			View.OnClickListener sure, View.OnClickListener cancel) {
		new VoipDialog(msg, context, sureText, cancelText, sure, cancel).show();
	}

	/** Opens the SMS app with an invitation to numbers (one number or "a,b,"). */
	public static void shortMessageShare(Context context, String numbers) {
		String userId = UserData.getUser() == null ? "" : Util.getNo_pUserId(UserData.getUser().getUserId());
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers.replace(",", ";")));
		intent.putExtra("sms_body", "我在用星河电话，打电话省钱，快来注册吧：http://" + Web.webImage
				+ "/phone/registe.aspx?unum=" + userId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The reply's "code" and "message" (and other fields); null when the text is no JSON object. */
	public static Map<String, String> getNewApiJson(String json) {
		Map<String, String> map = JsonUtil.getNewApiJson(json);
		return map.isEmpty() ? null : map;
	}
}
