/*
 * Links the logged-in user's session to the community server and to CCPHelper's VoIP client.
 * initCCP fetches the VoIP sub-account credentials, stores them in CCPConfig's static fields and
 * then calls registerCCP. registerCCP's callback tunes audio on one result code and signs the user
 * out on another. saveChatDetail upserts the per-contact NearbyInfo row for a chat message, and
 * when that row has no user id, getUserDataByVoipAccount fills it from the server and sends a
 * broadcast. Except for the two queue methods, which do nothing without a user, every method reads
 * UserData.getUser() directly and needs a logged-in user.
 */
package com.mall.serving.community.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hisun.phone.core.voice.Device;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.mall.net.Web;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.CommunityUserInfo;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.model.YunTongXunInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.view.ccp_phone.CCPConfig;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.serving.voip.kccall.KCUtil;
import com.mall.util.UserData;
import com.mall.view.App;
import com.mall.view.LoginFrame;

import java.io.Serializable;
import java.util.Map;

public class WebUtil {

	public static void initCCP_KC(Context context) {
		initCCP(context);
		KCUtil.initPhoneAccount(context);
	}
	
	/**
	 * Sends the cancel request with the user's id and password hash, and only when a user is
	 * logged in.
	 */
	public static void cancelRandomPhoneQueue() {
		if (null != UserData.getUser()) {
			NewWebAPI.getNewInstance().cancelRandomPhoneQueue(
					UserData.getUser().getUserId(),
					UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
						@Override
						public void success(Object result) {
							super.success(result);
							Map<String, Object> map = JsonUtil
									.getNewApiJson(result.toString());
							if (((String) map.get("code")).equals("200")) {
							} else {
							}
						}
					});
		}
	}

	/**
	 * Same guard as the cancel method: with no logged-in user nothing is sent.
	 */
	public static void joinRandomPhoneQueue() {
		if (null != UserData.getUser()) {
			NewWebAPI.getNewInstance().joinRandomPhoneQueue(
					UserData.getUser().getUserId(),
					UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
						@Override
						public void success(Object result) {
							super.success(result);
							Map<String, Object> map = JsonUtil
									.getNewApiJson(result.toString());

							if (((String) map.get("code")).equals("200")) {
							} else {
							}
						}
					});
		}
	}
	
	// 获取云通讯账号信息并注册
	
		public static void initCCP(final Context context) {
			// The chain stops quietly on an empty body, a null parse result or a code other than
			// "200". In those cases CCPConfig keeps its earlier values and registerCCP is not
			// called.
			NewWebAPI.getNewInstance().getYunTongXunInfo(
					UserData.getUser().getUserId(),
					UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
						@Override
						public void success(Object result) {
							super.success(result);
							if (!TextUtils.isEmpty(result.toString())) {
								YunTongXunInfo yunTongXunInfo = JsonUtil
										.getPerson(result.toString(),
												YunTongXunInfo.class);
								if (yunTongXunInfo != null) {
									if (yunTongXunInfo.getCode().equals("200")) {
										// All four credentials are stored in the static CCPConfig
										// fields before registerCCP is invoked.
										CCPConfig.Sub_Account = yunTongXunInfo
												.getSubAccountSid();
										CCPConfig.Sub_Token = yunTongXunInfo
												.getSubToken();
										CCPConfig.VoIP_ID = yunTongXunInfo
												.getVoipAccount();
										CCPConfig.VoIP_PWD = yunTongXunInfo
												.getVoipPwd();
										WebUtil.registerCCP(context);
									} else {
										if (!TextUtils.isEmpty(yunTongXunInfo
												.getMessage())) {
										}
									}
								}
							}
						}
					});
		}
		// 初始化注册云通讯
		public static void registerCCP(final Context context) {
			// Both handled result codes act on CCPHelper's shared instance; any other reason is
			// ignored.
			CCPHelper.getInstance().registerCCP(
					new CCPHelper.RegistCallBack() {
						@Override
						public void onRegistResult(int reason, String error) {
							switch (reason) {

							// On this code, echo cancellation, noise suppression and gain control
							// are enabled, but only if a device exists.
							case 8192:
								if (CCPHelper.getInstance().getDevice() != null) {
									System.out.println("回音消除");
									CCPHelper.getInstance()
											.getDevice()
											.setAudioConfigEnabled(
													Device.AudioType.AUDIO_EC,
													true,
													Device.AudioMode.kEcAecm);
									CCPHelper.getInstance()
											.getDevice()
											.setAudioConfigEnabled(
													Device.AudioType.AUDIO_NS,
													true,
													Device.AudioMode.kNsVeryHighSuppression);
									CCPHelper.getInstance()
											.getDevice()
											.setAudioConfigEnabled(
													Device.AudioType.AUDIO_AGC,
													true,
													Device.AudioMode.kAgcAdaptiveDigital);
								}
								break;
							case 8193:
								// An error text containing KICKEDOFF signs the user out. It clears
								// the user and Configs.userId, opens the login screen, releases
								// CCPHelper, and finishes the index activity unless that activity
								// is already finishing.
								if (error.contains("KICKEDOFF")) {
									UserData.setUser(null);
									Util.showIntent(context,
											LoginFrame.class);
									Configs.userId = "";
									CCPHelper.getInstance().release();
									if (Configs.indexActivity != null) {
										if (!Configs.indexActivity
												.isFinishing()) {
											Configs.indexActivity.finish();
										}
									}
								}
								break;
							}
						}
					});
		}
		
		
		/**
		 * Upserts the row keyed by myUserId and voipAccount, with the message's sessionId used as
		 * the VoIP account. A new row starts at noRead 1, an existing row's count goes up by one,
		 * and both take the latest text and the current time. A null message does nothing.
		 */
		public static void saveChatDetail(IMChatMessageDetail chatMessagedetail) {
			
			if (chatMessagedetail != null) {
				
				final String voipAccount = chatMessagedetail.getSessionId();
				NearbyInfo chatInfo;
				try {
					chatInfo = DbUtils.create(App.getContext()).findFirst(
							Selector
									.from(NearbyInfo.class)
									.where("myUserId", "=",
											UserData.getUser().getUserId())
									.and("voipAccount",
											"=",
											voipAccount));
					if (chatInfo == null) {
						chatInfo = new NearbyInfo();
						chatInfo.setMessage(chatMessagedetail.getMessageContent());
						chatInfo.setVoipAccount(chatMessagedetail.getSessionId());
						chatInfo.setNoRead(1);
						chatInfo.setLoginTime(Configs.getNowTime());
						// A failed save of the new row is caught here, so the method continues; if
						// no row was stored, the read-back yields null and the lookup is skipped.
						try {
							DbUtils.create(App.getContext()).saveBindingId(chatInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						chatInfo.setMessage(chatMessagedetail.getMessageContent());
						chatInfo.setNoRead(chatInfo.getNoRead() + 1);
						chatInfo.setLoginTime(Configs.getNowTime());
						DbUtils.create(App.getContext()).update(chatInfo);
					}
					
					
					// Reading the row back from the database means the lookup below updates the
					// stored row rather than the in-memory copy.
					NearbyInfo info = DbUtils.create(App.getContext()).findFirst(
							Selector
									.from(NearbyInfo.class)
									.where("myUserId", "=",
											UserData.getUser().getUserId())
									.and("voipAccount",
											"=",
											voipAccount));
					
					if (info != null && TextUtils.isEmpty(info.getUserId())) {// 如果Id为空,就通过网络获取用户信息
						getUserDataByVoipAccount(info, voipAccount, chatMessagedetail);
					}
					if(!Configs.isChat) {
						SoundUtil.messageSound(false);
					}
				} catch (DbException e) {
					// A DbException from a query or the update skips both the lookup and the
					// message sound.
					e.printStackTrace();
				}
				
			}
		
		}
		
		/**
		 * Fills the stored row from the server profile, saves it and broadcasts that a message
		 * arrived. A null parse returns before any change, so no broadcast is sent in that case.
		 */
		private static void getUserDataByVoipAccount(final NearbyInfo info, String voipAccount, final IMChatMessageDetail chatMessagedetail) {
			NewWebAPI.getNewInstance().getUserDataByVoipAccount(
					voipAccount, UserData.getUser().getUserId(),
					UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
						@Override
						public void success(Object result) {
							super.success(result);
							CommunityUserInfo userInfo = JsonUtil.getPerson(
									result.toString(), CommunityUserInfo.class);
							if (userInfo == null)
								return;
							

							info.setMessage(chatMessagedetail.getMessageContent());
							info.setVoipAccount(chatMessagedetail.getSessionId());
							info.setUserRemark(userInfo.getUserRemark());
								info.setNickName(userInfo.getNickName());
								info.setUserId(userInfo.getUserId());
								// This path stores getUserFace_97, while NotifyUtil copies
								// getUserFace.
								info.setUserFace(userInfo.getUserFace_97());
								info.setCity(userInfo.getCity());
								info.setLoginTime(Configs.getNowTime());
							try {
								DbUtils.create(App.getContext()).update(info);
							} catch (DbException e) {
								e.printStackTrace();
							}
							
							 App.getContext().sendBroadcast(new Intent("com.yda.intent.im.recive"));// 接受到新的消息
							
						}
					});
		}
		
		/**
		 * Sends the call's parties and start and end times together with the user's id and
		 * password hash.
		 */
		public static void addCallInfo(String callUser, String callUserNo, String startTime, String endTime) {
			NewWebAPI.getNewInstance().addCallInfo(
					callUser, callUserNo, startTime, endTime, UserData.getUser()
							.getUserId(), UserData.getUser().getMd5Pwd(),
					new WebRequestCallBack() {
						@Override
						public void success(Object result) {
							super.success(result);
						}
					});
		}
		
		
		/**
		 * run builds and sends the request and returns getPlan's result; updateUI receives that
		 * value.
		 */
		public static void addDynamic(final String dynamicText) {
			Util.asynTask(new IAsynTask() {

				@Override
				public Serializable run() {
					// The city field stays empty unless Configs.isDisplayCity is set, in which
					// case it is the province followed by the city.
					String hometownStr = "";
					if (Configs.isDisplayCity)
						hometownStr = Configs.province + Configs.city;

					// All parameters go into one query string, with files left empty and forward
					// fixed at -1; the text passes through Util.get.
					Web web = new Web("/addUserMessageBoard",
							"userId=" + UserData.getUser().getUserId()
									+ "&message=" + Util.get(dynamicText) + "&files="
									+ "&forward=-1" + "&userPaw="
									+ UserData.getUser().getMd5Pwd() + "&city="
									+ hometownStr);

					return web.getPlan();
				}

				@Override
				public void updateUI(Serializable runData) {
					// A non-empty reply containing "success" counts as published. Any other
					// non-empty reply is shown as the message itself, and an empty reply shows
					// nothing.
					if (!TextUtils.isEmpty(runData + "")) {
						if ((runData + "").contains("success")) {

							Util.show("发布成功");
						} else
							Util.show(runData + "");
					}

				}

			});
		}
		
}
