/*
 * Posts a status-bar notification for an incoming chat message held in a NearbyInfo; tapping it
 * opens FriendChatActivity with that info. notifyChat decides whether to notify at all. It then
 * either posts at once or, when the info has no user id, first fetches the profile by VoIP account
 * and copies it into the same info before posting. sendNotify reads the sound, vibrate and
 * do-not-disturb settings from SharedPreferencesUtils and picks a title by fallback. It uses the
 * static notifyId counter as both the notification id and the PendingIntent request code, so each
 * call posts a separate notification.
 */
package com.mall.serving.community.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.friends.FriendChatActivity;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.CommunityUserInfo;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.view.ccp_phone.CCPNotificationManager;
import com.mall.util.UserData;
import com.mall.view.App;
import com.mall.view.R;

import java.util.Calendar;

public class NotifyUtil {

	// 通知标示
	private static int notifyId = 0;

	/**
	 * The two checks reduce to one rule: notify when AnimeUtil.isRunBackground() is true, or
	 * otherwise only when Configs.isNotify is set.
	 */
	public static void notifyChat(final NearbyInfo info) {
		boolean runBackground = AnimeUtil.isRunBackground();
		boolean isNotify = false;
		if (runBackground) {
			isNotify = true;
		} else if (!runBackground && Configs.isNotify) {
			isNotify = true;
		}

		if (isNotify) {
			if (TextUtils.isEmpty(info.getUserId())) {// 如果Id为空,就尝试通过网络获取信息
				// Posting waits for this request's requestEnd callback, so the notification
				// appears only after the lookup finishes.
				getUserDataByVoipAccount(info);
			} else {
				sendNotify(info);
			}
		}
	}

	private static void sendNotify(final NearbyInfo info) {

		// 获取NotificationManager对象
		NotificationManager nm = (NotificationManager) App.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 初始化一个Notification对象
		Notification notify = new Notification();

		// 设置通知的小图标
		notify.icon = R.drawable.ic_launcher;

		// 设置通知类型，FLAG_AUTO_CANCEL指定当用户点击后自动退出Notification
		notify.flags = Notification.FLAG_AUTO_CANCEL;

		// A stored value of 0 turns sound on (and, below, vibration); any other value leaves that
		// effect off.
		int isSound = SharedPreferencesUtils
				.getSharedPreferencesInt(SharedPreferencesUtils.isSound);
		int isVibrate = SharedPreferencesUtils
				.getSharedPreferencesInt(SharedPreferencesUtils.isVibrate);
		if (isSound == 0) {
			notify.defaults = Notification.DEFAULT_SOUND;
		}

		if (isVibrate == 0) {
			notify.defaults = Notification.DEFAULT_VIBRATE;
		}
		// Each check overwrites defaults rather than adding to it, so this one combines both. With
		// isSound 0 and isVibrate 0, the second check leaves DEFAULT_VIBRATE and this line gives
		// SOUND|VIBRATE. With neither 0, defaults keeps its initial value.
		if (isSound == 0 && isVibrate == 0) {
			notify.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		}
		// 免打扰: silent from the hour start_time to end_time (past midnight when end is earlier)
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int start = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.start_time);
		int end = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.end_time);
		// With start 22 and end 7, hours 22–23 and 0–6 are silent and hour 7 is not. When start
		// equals end the window is empty.
		if (SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isDisturbing) == 1
				&& (start <= end ? start <= hour && hour < end : hour >= start || hour < end)) {
			// Only sound and vibration are dropped; the notification is still posted.
			notify.defaults = 0;
		}

		// 设置通知时在状态栏显示的通知内容，一般在通知刚被创建时闪烁一下
		notify.tickerText = info.getMessage();

		Intent notifyIntent = new Intent(App.getContext(),
				FriendChatActivity.class);
		notifyIntent.putExtra("info", info);
		// The request code is this notification's id, so each notification keeps its own
		// PendingIntent and FriendChatActivity receives this info as the "info" extra.
		PendingIntent contentItent = PendingIntent.getActivity(
				App.getContext(), notifyId, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// The title falls back from remark to nickname to user id to VoIP account. For example, an
		// empty remark and nickname "Tom" gives "Tom".
		String title = info.getUserRemark();
		if (TextUtils.isEmpty(title)) {
			title = info.getNickName();
			if (TextUtils.isEmpty(title)) {
				title = info.getUserId();
				if (TextUtils.isEmpty(title)) {
					title = info.getVoipAccount();
				}
			}
		}
		String message = info.getMessage();
		// The placeholder applies only to the content text; the ticker was already set from the
		// raw message.
		if (TextUtils.isEmpty(message)) {
			message = "你收到一条消息！";
		}
		// The builder's result replaces the Notification set up above, which only supplies its
		// icon, ticker and defaults; auto-cancel is set again here.
		notify = CCPNotificationManager.builder(App.getContext()).setSmallIcon(notify.icon).setTicker(notify.tickerText)
				.setDefaults(notify.defaults).setAutoCancel(true).setContentTitle(title).setContentText(message)
				.setContentIntent(contentItent).build();
		

		// 将通知加入到状态栏
		nm.notify(notifyId++, notify);
	}
	
	public static void cacelAllNotify() {
		NotificationManager mNotificationManager = (NotificationManager) App.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	private static void getUserDataByVoipAccount(final NearbyInfo info) {

		// Each lookup keeps its response in its own callback's userInfo, which starts null, so a
		// failed or unparsable response does not reuse another user's data.
		NewWebAPI.getNewInstance().getUserDataByVoipAccount(
				info.getVoipAccount(), UserData.getUser().getUserId(),
				UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
					private CommunityUserInfo userInfo;

					@Override
					public void success(Object result) {
						super.success(result);
						// If parsing yields null, userInfo stays null and requestEnd posts the
						// info without any fetched fields.
						userInfo = JsonUtil.getPerson(
								result.toString(), CommunityUserInfo.class);
					}

					@Override
					public void requestEnd() {
						super.requestEnd();
						if (userInfo != null) {
							info.setUserRemark(userInfo.getUserRemark());
							info.setNickName(userInfo.getNickName());
							info.setUserId(userInfo.getUserId());
							info.setUserFace(userInfo.getUserFace());
							info.setCity(userInfo.getCity());
							info.setLoginTime(Configs.getNowTime());
						}
						// Posting from requestEnd, not success, means a lookup with no user data
						// still yields a notification, titled by sendNotify's fallback.
						sendNotify(info);
					}
				});
	}

}
