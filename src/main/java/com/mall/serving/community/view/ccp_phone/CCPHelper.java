/*
 * Holds one CCP Device for the logged-in user and acts as its DeviceListener. registerCCP builds
 * the device from CCPConfig. getDevice drops it once the user who registered it is no longer
 * logged in. Call events become Handler messages (codes 8194–8201) carrying the call id, and an
 * incoming call starts FriendsCallInActivity. A received message is saved with xUtils DbUtils and
 * its session updated through WebUtil. It then goes to the chat screen or to a notice, depending
 * on Configs.isChat and the settings; a flower marker skips all that and is only signalled.
 */
package com.mall.serving.community.view.ccp_phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.DownloadInfo;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.friends.FriendsCallInActivity;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.CommunityUserInfo;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.NotifyUtil;
import com.mall.serving.community.util.SharedPreferencesUtils;
import com.mall.serving.community.util.WebUtil;
import com.mall.util.UserData;
import com.mall.view.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The app's side of the CCP (Cloopen) voice/IM SDK: one device for the logged-in user. Its events reach
 * the screen that set the handler as the codes the screens handle; an incoming call opens
 * FriendsCallInActivity; a received message is saved with its chat session, and a flower is passed on.
 */
public class CCPHelper implements DeviceListener {

	/**
	 * Receives the result of registerCCP from onConnected or onDisconnect.
	 */
	public interface RegistCallBack {
		/** 8192 connected; 8193 disconnected, with the reason's name as error. */
		void onRegistResult(int reason, String error);
	}

	private static CCPHelper instance;
	private Device device;
	private Handler handler;
	private RegistCallBack callBack;
	/**
	 * The user id that registered the current device, compared on every getDevice.
	 */
	private String owner;

	public static CCPHelper getInstance() {
		if (instance == null)
			instance = new CCPHelper();
		return instance;
	}

	/** The device, null until registerCCP, after release and once another user has logged in. */
	public Device getDevice() {
		// A logout or a different user releases the device, so the caller gets null and must
		// register again.
		if (device != null && (UserData.getUser() == null || !UserData.getUser().getUserId().equals(owner)))
			release();
		return device;
	}

	/** The one handler that hears the SDK's events (the screen in front sets it). */
	public void setHandler(Handler handler) {
		// Only one handler is kept. Events that arrive while it is null are dropped by send.
		this.handler = handler;
	}

	/** Connects the account in CCPConfig; the callback hears the result. */
	public void registerCCP(RegistCallBack callBack) {
		this.callBack = callBack;
		// An earlier device is released first, so the helper never holds two.
		if (device != null)
			device.release();
		owner = UserData.getUser() == null ? null : UserData.getUser().getUserId();
		// The SDK reports back to this object, first through onConnected or onDisconnect.
		device = new Device(this, CCPConfig.VoIP_ID, CCPConfig.VoIP_PWD);
	}

	public void release() {
		if (device != null)
			device.release();
		device = null;
	}

	private void send(int what, Bundle data) {
		// With no handler set, the event is lost.
		if (handler != null)
			handler.sendMessage(Message.obtain(handler, what, data));
	}

	private void sendCall(int what, String callId, Reason reason) {
		Bundle b = new Bundle();
		// Call screens read the id and reason under these keys.
		b.putString("com.ccp.phone.callid", callId);
		if (reason != null)
			b.putSerializable("com.ccp.phone.reason", reason);
		send(what, b);
	}

	@Override
	public void onConnected() {
		if (callBack != null)
			callBack.onRegistResult(8192, null);
		// Receivers of this broadcast learn of the connection, in addition to the callback.
		App.getContext().sendBroadcast(new Intent("com.voice.demo.INTENT_CONNECT_CCP"));
	}

	@Override
	public void onDisconnect(Reason reason) {
		// The reason's enum name is handed over as the error text.
		if (callBack != null)
			callBack.onRegistResult(8193, reason.name());
		App.getContext().sendBroadcast(new Intent("com.voice.demo.INTENT_DISCONNECT_CCP"));
	}

	/**
	 * 8194 alerting, 8195 answered, 8196 paused, 8198 released and 8201 failed (with its reason)
	 * are the codes the call screens switch on.
	 */
	@Override
	public void onCallAlerting(String callId) {
		sendCall(8194, callId, null);
	}

	@Override
	public void onCallAnswered(String callId) {
		sendCall(8195, callId, null);
	}

	@Override
	public void onCallPaused(String callId) {
		sendCall(8196, callId, null);
	}

	@Override
	public void onCallReleased(String callId) {
		sendCall(8198, callId, null);
	}

	@Override
	public void onMakeCallFailed(String callId, Reason reason) {
		sendCall(8201, callId, reason);
	}

	@Override
	public void onIncomingCall(String callId, String caller) {
		// The activity is started from the application context, which needs
		// FLAG_ACTIVITY_NEW_TASK. The caller is passed both as caller and as selfphone.
		Intent intent = new Intent(App.getContext(), FriendsCallInActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.ccp.phone.caller", caller);
		intent.putExtra("com.ccp.phone.callid", callId);
		intent.putExtra("com.ccp.phone.calltype", Device.CallType.VOICE);
		intent.putExtra("com.ccp.phone.selfphone", caller);
		App.getContext().startActivity(intent);
	}

	@Override
	public void onSendInstanceMessage(CloopenReason reason, InstanceMsg msg) {
		Bundle b = new Bundle();
		// The send result goes to the handler as 8330, with the message under "SDK_DEVICE".
		b.putSerializable("com.ccp.phone.reason", reason);
		b.putSerializable("SDK_DEVICE", msg);
		send(8330, b);
	}

	@Override
	public void onReceiveInstanceMessage(InstanceMsg msg) {
		// With nobody logged in, the message is neither saved nor shown.
		if (UserData.getUser() == null)
			return;
		// The flower marker only signals 8346 and is never stored.
		if ("userdata_flower".equals(msg.getUserData())) {
			send(8346, null);
			return;
		}
		IMChatMessageDetail detail;
		if (msg instanceof IMAttachedMsg) {
			IMAttachedMsg file = (IMAttachedMsg) msg;
			String ext = file.getFileExt().toLowerCase();
			// The extension is lower-cased first. "amr" gives 3 (voice), "jpg", "jpeg" or "png"
			// give 4 (picture), and anything else gives 2 (file); for example "PNG" becomes 4.
			int type = "amr".equals(ext) ? 3 : ("jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext)) ? 4 : 2;
			detail = IMChatMessageDetail.getGroupItemMessage(type, 3, msg.getSender());
			// The local copy goes under yuanda/YdaCommunity/voice, image or file, keeping the last
			// part of the URL. For example, a URL ending in "x/b.amr" becomes .../voice/b.amr.
			String local = new File(new File(Environment.getExternalStorageDirectory(), "yuanda/YdaCommunity/"
					+ (type == 3 ? "voice" : type == 4 ? "image" : "file")), new File(file.getFileUrl()).getName()).getAbsolutePath();
			detail.setFilePath(local);
			detail.setFileUrl(file.getFileUrl());
			detail.setFileExt(file.getFileExt());
			// voice and pictures are fetched at once, other files when tapped
			if (type != 2 && device != null) {
				ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
				list.add(new DownloadInfo(file.getFileUrl(), local, false));
				device.downloadAttached(list);
			}
		} else {
			// Any message that is not an attachment is treated as text, and the cast throws if it
			// is neither.
			detail = IMChatMessageDetail.getGroupItemMessage(1, 3, msg.getSender());
			detail.setMessageContent(((IMTextMsg) msg).getMessage());
		}
		detail.setMessageId(msg.getMsgId());
		detail.setUserData(msg.getUserData());
		try {
			// A failed save is only printed, and the session and notice steps still run.
			DbUtils.create(App.getContext()).saveBindingId(detail);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// the session row (a new sender's is filled from the server, which WebUtil announces itself)
		WebUtil.saveChatDetail(detail);
		// The sender is looked up among the current user's stored NearbyInfo rows by VoIP account.
		// It stays null when not found or when the query fails.
		NearbyInfo info = null;
		try {
			info = DbUtils.create(App.getContext()).findFirst(Selector.from(NearbyInfo.class)
					.where("myUserId", "=", UserData.getUser().getUserId()).and("voipAccount", "=", msg.getSender()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The record broadcast goes out only for a known sender that has a user id.
		if (info != null && !TextUtils.isEmpty(info.getUserId()))
			App.getContext().sendBroadcast(new Intent("com.yda.intent.im.recive.record"));
		// Inside a chat, the message goes to the handler as 8331 with no notice. Otherwise a
		// notice needs a known sender and both isMessage and isRemind at 0.
		if (Configs.isChat) {
			Bundle b = new Bundle();
			b.putSerializable("com.ccp.phone.message", detail);
			send(8331, b);
		} else if (info != null && SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isMessage) == 0
				&& SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isRemind) == 0) {
			// With isStranger at 0 every known sender is notified; otherwise the server must first
			// confirm a friendship.
			if (SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isStranger) == 0)
				NotifyUtil.notifyChat(info);
			else
				notifyFromFriend(info);
		}
	}

	/** 陌生人消息 off: the notice only when the server tells the sender is a friend. */
	private void notifyFromFriend(final NearbyInfo info) {
		// Credentials are read before the two asynchronous calls, so a later logout does not
		// change them.
		final String userId = UserData.getUser().getUserId(), md5Pwd = UserData.getUser().getMd5Pwd();
		NewWebAPI.getNewInstance().getUserDataByVoipAccount(info.getVoipAccount(), userId, md5Pwd, new WebRequestCallBack() {
			@Override
			public void success(Object result) {
				CommunityUserInfo sender = JsonUtil.getPerson(result.toString(), CommunityUserInfo.class);
				// If the sender's profile does not parse, a null user id goes to the friendship
				// check.
				NewWebAPI.getNewInstance().isMyFriend(sender == null ? null : sender.getUserId(), userId, md5Pwd, new WebRequestCallBack() {
					@Override
					public void success(Object result) {
						Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
						// The notice needs code "200" and a message other than "0".
						if ("200".equals(map.get("code")) && !"0".equals(map.get("message")))
							NotifyUtil.notifyChat(info);
					}
				});
			}
		});
	}

	@Override
	public void onDownloadAttached(CloopenReason reason, String fileName) {
		// Every finished download signals 8334, whatever the reason, without the file name.
		send(8334, null);
	}

	@Override
	public void onFinishedPlaying() {
		send(8236, null);
	}
}
