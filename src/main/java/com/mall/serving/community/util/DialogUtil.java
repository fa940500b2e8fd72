/*
 * Shows the community's three shared dialogs: a friend or call request, the choice between camera
 * and album, and the prompt to complete the profile. The request dialog sends the typed message
 * through NewWebAPI.addFriend as the logged-in user. When the server answers with code 200, it
 * saves a RecordInfo through xUtils DbUtils. The picture dialog hands its choice back to the
 * calling screen, which must be a BaseUpPicActivity.
 */
package com.mall.serving.community.util;

import java.util.Map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseUpPicActivity;
import com.mall.serving.community.activity.set.SetInformationActivity;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.model.RecordInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.view.dialog.CustomDialog;
import com.mall.serving.community.view.dialog.CustomListDialog;
import com.mall.util.UserData;

/** The community's shared dialogs. */
public class DialogUtil {

	/** Asks for a message and sends the user a friend request (or a call request); a sent one is kept in the records. */
	public static void showApplyDialog(final Context context, final boolean isCall, final NearbyInfo info) {
		// The hint is also the message that is sent when the user types nothing.
		final EditText et = new EditText(context);
		et.setHint(isCall ? "我想和你通话！" : "我想加你为好友！");
		new AlertDialog.Builder(context).setTitle(isCall ? "申请通话" : "申请好友").setView(et)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty field sends the hint text, so the request never goes out with a
						// blank message.
						final String message = Util.isNull(et.getText().toString()) ? et.getHint().toString()
								: et.getText().toString();
						// The request type is "2" for a call and "0" for a friend. It is sent with
						// the current user's id and MD5 password, so a user must be logged in or
						// UserData.getUser() fails.
						NewWebAPI.getNewInstance().addFriend(info.getUserId(), message, isCall ? "2" : "0",
								UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
									@Override
									public void success(Object result) {
										super.success(result);
										Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
										// Only code "200" keeps a record. Its status is 2 or 0,
										// matching the request type that was sent.
										if ("200".equals(map.get("code"))) {
											RecordInfo record = new RecordInfo();
											record.setRecordStatus(isCall ? 2 : 0);
											record.setUserId(info.getUserId());
											// A contact without a nickname is stored under their
											// user id.
											record.setName(Util.isNull(info.getNickName()) ? info.getUserId() : info.getNickName());
											record.setUserFace(info.getUserFace());
											record.setMessage(message);
											record.setTime(Configs.getNowTime());
											try {
												// A failed save is only printed, and the server's
												// message is still shown below.
												DbUtils.create(context).saveBindingId(record);
											} catch (DbException e) {
												e.printStackTrace();
											}
										}
										// The server's message is shown for every reply, including
										// a non-200 code. It is null when the reply is not a JSON
										// object.
										Util.show(map.get("message"));
									}

									@Override
									public void fail(Throwable e) {
										super.fail(e);
										Util.show("发送失败，请检查网络");
									}
								});
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Where the pictures of the collecting screen come from: the camera or the album. */
	public static void ShowPictrueDialog(final Context context, int type) {
		// Position 0 takes a photo and any other position opens the album. The cast throws
		// ClassCastException if the context is not a BaseUpPicActivity.
		new CustomListDialog(context, "选择图片", new String[] { "拍照", "从相册选择" }, new CustomListDialog.OnItemClick() {
			@Override
			public void itemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0)
					((BaseUpPicActivity) context).photo();
				else
					((BaseUpPicActivity) context).album();
			}
		}).show();
	}

	/** Asks the user to complete the profile first; yes opens the profile settings. */
	public static void showSetInforDialog(final Context context) {
		new CustomDialog("完善资料", "您的资料还不完整，完善资料后才能使用此功能", context, "取消", "去完善", null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, SetInformationActivity.class));
			}
		}).show();
	}
}
