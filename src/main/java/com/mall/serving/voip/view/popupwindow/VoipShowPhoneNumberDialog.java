/*
 * Lets the user turn on caller ID by checking a code. As soon as the dialog is created, it asks
 * the server to send a caller-ID code and, on success, pre-fills that code into the edit text.
 * Confirm passes the field's text to validataCallerIDCode and dismisses; cancel only dismisses. A
 * successful check records the enabled state in shared preferences.
 */
package com.mall.serving.voip.view.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mall.net.Web;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;

/**
 * 
 * Description:来电显示
 */
public class VoipShowPhoneNumberDialog extends Dialog {
	/**
	 * Written by sendCallerIDCode's updateUI, so it must be assigned by the time that result
	 * arrives; onCreate looks it up right after starting the request.
	 */
	private EditText et_voip_show_number;
	private Context context;

	public VoipShowPhoneNumberDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 指定一个布局文件
		setContentView(R.layout.voip_show_phonenumber);
		sendCallerIDCode(context);

		final View voip_hint_sure = findViewById(R.id.voip_show_number_sure);
		final View voip_hint_cacel = findViewById(R.id.voip_show_number_cacel);
		et_voip_show_number = (EditText) findViewById(R.id.et_voip_show_number);
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == voip_hint_cacel) {
					dismiss();
				} else if (v == voip_hint_sure) {
					// The dialog closes right after the check starts, so the outcome is reported
					// only by toast.
					validataCallerIDCode(context,et_voip_show_number.getText().toString());
					dismiss();
				}

			}
		};
		voip_hint_cacel.setOnClickListener(clickListener);
		voip_hint_sure.setOnClickListener(clickListener);

	}
	
	/**
	 * 验证来电显示
	 * @param context
	 */
	private void validataCallerIDCode(final Context context, final String code) {
		if (!Util.isNetworkConnected(context)) {
			Util.show("没有检测到网络，请检查您的网络连接...",context);
		} else {
			Util.asynTask(context, "正在验证来电显示验证码...",new IAsynTask() {

				@Override
				public void updateUI(Serializable runData) {
					String str = (String) runData;
					// A null or empty reply counts as failure; "success" shows a confirmation and
					// stores 1 under the isCallerID key; any other reply is shown as the error
					// text.
					if(Util.isNull(str)){
						Util.show("开通来电显示失败！",context);
					}else{
						if(str.equals("success")){
							Util.show("成功开通来电显示！",context);
							SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallerID,1);
						}else{
							Util.show(str,context);
						}
					}
				}

				@Override
				public Serializable run() {
					// Identifies the user by id, MD5 password and mobile phone, plus the typed
					// code exactly as entered.
					String params = "userId=" + UserData.getUser().getUserId()
							+ "&md5Pwd=" + UserData.getUser().getMd5Pwd()
							+ "&phone=" + UserData.getUser().getMobilePhone()
							+ "&code=" + code;
					Web myWeb = new Web(Web.validataCallerIDCode, params);
					return myWeb.getPlan();
				}
			});
		}
	}

	/**
	 * 发送来电显示验证码以及显示验证码
	 * @param context
	 */
	private void sendCallerIDCode(final Context context) {

		// Without network only a toast is shown, and the field stays empty.
		if (!Util.isNetworkConnected(context)) {
			Util.show("没有检测到网络，请检查您的网络连接...",context);
		} else {
			Util.asynTask(new IAsynTask() {

				@Override
				public void updateUI(Serializable runData) {
					String str = (String) runData;
					if (TextUtils.isEmpty(str)) {
						Util.show("获取验证码失败！",context);
					} else {
						// Only a reply containing "success" counts. The "success:" prefix is
						// stripped and the rest goes into the field, so "success:4821" fills in
						// 4821. A reply that contains success without that exact prefix is put in
						// the field unchanged.
						if (str.contains("success")) {
							String replace = str.replace("success:", "");
							et_voip_show_number.setText(replace);
						} else {
							Util.show("获取验证码失败！",context);
						}
					}
				}

				@Override
				public Serializable run() {
					String params = "userId=" + UserData.getUser().getUserId()
							+ "&md5Pwd=" + UserData.getUser().getMd5Pwd()
							+ "&phone=" + UserData.getUser().getMobilePhone();
					Web myWeb = new Web(Web.sendCallerIDCode, params);
					return myWeb.getPlan();
				}
			});
		}
	}
}
