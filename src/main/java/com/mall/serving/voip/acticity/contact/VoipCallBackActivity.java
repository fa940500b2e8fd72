/*
 * Runs the callback-style call screen: it reads the dialled number and contact from the launching
 * Intent, shows the name, avatar and number location, and plays a ring tone. The server work runs
 * as a chain of Util.asynTask steps: sync call charges, then read the account balance, then
 * request the callback. Each outcome is reported as a message code to callStateHandler. The
 * handler writes a status text into the shared tatus field, stops the ring, and then either closes
 * the screen after a delay or, for low balance, offers a top-up dialog. Pressing hang-up clears
 * isCallBack, which stops a pending chain from placing the call.
 */
package com.mall.serving.voip.acticity.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.Web;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.view.ccp_phone.LinphoneManager;
import com.mall.serving.community.view.textview.JumpingBeans;
import com.mall.serving.voip.acticity.more.VoipMoreFavorableActivity;
import com.mall.serving.voip.config.VoipConfig;
import com.mall.serving.voip.model.AllYDContactsInfo;
import com.mall.serving.voip.model.PhoneAccountInfo;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.AudioPlayer;
import com.mall.serving.voip.util.VoipCommStaticFunction;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.voip_call)
public class VoipCallBackActivity extends BaseActivity {

	/**
	 * Number to be called, taken from the "called_num" extra and sent as the callPhone parameter
	 * to both server requests.
	 */
	private String callPhone;
	@ViewInject(R.id.iv_call_head)
	private ImageView iv_call_head;
	@ViewInject(R.id.tv_call_name)
	private TextView tv_call_name;
	@ViewInject(R.id.tv_call_status)
	private TextView tv_call_status;
	@ViewInject(R.id.tv_call_address)
	private TextView tv_call_address;
	@ViewInject(R.id.call_keyboard)
	private View call_keyboard;// 软键盘
	@ViewInject(R.id.voip_call_button)
	private View voip_call_button;// 声音,呼叫等按钮组
	@ViewInject(R.id.tv_call_hangup)
	private TextView tv_call_hangup;
	/**
	 * Record passed in as the "info" extra; isUser and addCallInfo change it in place.
	 */
	private PhoneRecordInfo recordInfo;

	private String uid = "";

	private boolean isKeyBoardShow = false;
	/**
	 * Cleared by hangup; getPhoneAccount and syncUserPhoneMoney check it before moving on, and
	 * finishThis checks it before showing the success toast.
	 */
	private boolean isCallBack = true;
	/**
	 * Status text the handler last chose; a message code with no case leaves the previous value,
	 * so the failure default stays on screen.
	 */
	private String tatus = "呼叫失败";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getIntentData, because that method writes into the injected views.
		ViewUtils.inject(this);
		// Loads the extras and starts the registered-user lookup; the charge sync below then
		// starts the callback chain.
		getIntentData();
		syncUserPhoneMoney();
		VoipConfig.isCallBackHint = true;
		LinphoneManager.startProximitySensorForActivity(this);

		try {
			AudioPlayer.getInstance().startRingBefore180Player(
					R.raw.vs_softcall_ringring, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a leading zero to callPhone when it lacks one, for example 13800000000 becomes
	 * 013800000000; it changes the field, so later requests would send the prefixed form.
	 */
	private void doCall() {
		if (!Util.isNull(callPhone)) {
			if (!callPhone.startsWith("0")) {
				callPhone = "0" + callPhone;
			}

			UserData.getUser().getMobilePhone();
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning to the screen resets the status to the "calling" text
		// with animated dots.
		tv_call_status.setText("星桥电话回拨呼叫中");
		new JumpingBeans.Builder().appendJumpingDots(tv_call_status).build();
		super.onResume();
	}

	/**
	 * Maps result codes to status text on the main thread. Code 8196 closes the screen after 2000
	 * ms with the success toast. Code 808 stays open and shows a top-up dialog. Every other code,
	 * including ones with no case, closes after 1000 ms.
	 */
	private Handler callStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 8196:// 回拨成功
				tatus = "回拨成功，等待中";
				break;
			case 707: // 接口异常
				tatus = "回拨失败，请重试";
				break;
			case 808: // 账号余额不足
				tatus = "余额不足";
				break;

			/**
			 * 以下为回拨返回值的状态码
			 **/
			case 10001: // 用户不存在
				tatus = "用户不存在";
				break;
			case 10002: // 账户被冻结
				tatus = "账户被冻结";
				break;
			case 10003: // 账户已过期
				tatus = "账户已过期";
				break;
			case 10004: // 用户未绑定手机号
				tatus = "未绑定手机号";
				break;
			case 10005: // 余额不足
				tatus = "余额不足";
				break;
			case 300233: // 用户未绑定手机号码
				tatus = "没有绑定手机号码";
				break;
			case 300234: // 系统识别手机号码异常
				tatus = "手机号码异常";
				break;
			case 300235: // 鉴权错误
				tatus = "回拨鉴权错误，需要重新登录";
				break;
			case 300236: // 回拨平台网络IO异常
				tatus = "回拨IO错误";
				break;
			case 300238: // 回拨平台服务超时
				tatus = "回拨请求超时";
				break;
			case 300239: // 回拨平台服务器繁忙
				tatus = "回拨平台服务器繁忙";
				break;
			case 300240: // 回拨平台服务器内部错误
				tatus = "回拨平台服务器内部错误";
				break;
			case 300241: // 回拨请求信息错误
				tatus = "回拨被叫号码错误";
				break;
			case 300242: // 用户权限不足
				tatus = "充值后才可以拨打国际电话";
				break;
			case 300243: // 回拨未知错误
				tatus = "回拨未知错误";
				break;
			case 300247: // 对方正在响铃
				tatus = "对方正在响铃";
				break;
			case 300248: // 自己拒绝接听
				tatus = "自己拒绝接听";
				break;
			}
			// The text is set before the branches below, so it stays visible during the close
			// delay.
			tv_call_status.setText(tatus);
			if (msg.what == 8196) {
				new JumpingBeans.Builder().appendJumpingDots(tv_call_status)
						.build();
			}
			// 关闭拨打的提示音
			AudioPlayer.getInstance().stopRingBefore180Player();
			// isAutoPhone is set only on success; its reader lies elsewhere.
			if (msg.what == 8196) {
				VoipConfig.isAutoPhone = true;
				finishThis(2000);
			} else if (msg.what != 808
					&& msg.what != 8196) {
				// 不是余额不足和呼叫成功的状态，直接提示后关闭本界面
				finishThis(1000);
			}
			// Low balance is the only result that does not close the screen automatically; both
			// dialog buttons finish the activity, and "确定" first opens the offers screen.
			if (msg.what == 808) {
				VoipPhoneUtils.showIntent("余额不足，是否前去充值？",
						VoipCallBackActivity.this, "确定", "取消",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										VoipCallBackActivity.this,
										VoipMoreFavorableActivity.class);
								startActivity(intent);
								finish();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});

			}
		}
	};

	/**
	 * Does nothing when there are no extras; callPhone then stays null and the later requests send
	 * it as text.
	 */
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			callPhone = bundle.getString("called_num");
			String mCalledName = bundle.getString("called_name");
			uid = bundle.getString("uid");
			recordInfo = (PhoneRecordInfo) bundle.getSerializable("info");
			// Shows the avatar from the passed record right away; isUser may replace it later with
			// the registered user's face.
			AnimeUtil.getImageLoad().displayImage(recordInfo.getFace(),
					iv_call_head, AnimeUtil.getImageRectOption());
			// An empty or missing name falls back to showing the raw number.
			if (mCalledName == null || mCalledName.length() < 1) {
				tv_call_name.setText(callPhone);
			} else {
				tv_call_name.setText(mCalledName);
			}
			String recvPosition = VoipPhoneUtils.findLocalName(callPhone,
					false, this);
			if (Util.isNull(recvPosition)) {
				recvPosition = "未知归属地";
			}
			tv_call_address.setText(recvPosition);// 获取归属地

			isUser();
		}

	}

	/**
	 * 查询我的账户信息，余额充足时发起回拨
	 */
	private void getPhoneAccount() {
		if (!Util.isNetworkConnected(this)) {
			callStateHandler.sendEmptyMessage(707);
		} else {
			Util.asynTask(new IAsynTask() {

				@Override
				public Serializable run() {
					Web myWeb = new Web(Web.getPhoneAccount, "userId="
							+ UserData.getUser().getUserId() + "&md5Pwd="
							+ UserData.getUser().getMd5Pwd()
							+ "&pageSize=1&page=1&enumType=-1");
					List<PhoneAccountInfo> list = myWeb
							.getList(PhoneAccountInfo.class);
					HashMap<String, List<PhoneAccountInfo>> infos = new HashMap<String, List<PhoneAccountInfo>>();
					infos.put("list", list);
					return infos;
				}

				@Override
				public void updateUI(Serializable runData) {
					List<PhoneAccountInfo> list = ((HashMap<String, List<PhoneAccountInfo>>) runData)
							.get("list");
					// Defaults to 0, so an empty list, or a positive balance after hang-up, ends
					// in 707.
					int isNoMney = 0; // 0是接口异常，1是回拨成功，2是账号余额不足
					if (list != null && list.size() > 0) {
						PhoneAccountInfo info = list.get(0);
						String balance = info.getBalance();
						// A non-numeric balance counts as insufficient. For example, "12.5" parses
						// to 12.5 > 0 and requests the callback, while "0" or "abc" sends 808.
						if (Util.isDouble(balance)
								&& Double.parseDouble(balance) > 0) {
							if (isCallBack) {
								isNoMney = 1;
								callBack(VoipCommStaticFunction.uid);
							}
						} else {
							// When the activity is already closing, a low balance is dropped
							// silently, with no dialog.
							if (isFinishing()) {
								return;
							}
							isNoMney = 2;
						}
					}
					// Case 1 sends no message here, because callBack reports its own result.
					switch (isNoMney) {
					case 0:
						callStateHandler
								.sendEmptyMessage(707);
						break;
					case 2:
						callStateHandler
								.sendEmptyMessage(808);
						break;
					}
				}
			});
		}
	}

	/**
	 * 去服务器进行回拨呼叫
	 */
	public void callBack(final String uid) {
		if (!Util.isNetworkConnected(this)) {
			callStateHandler.sendEmptyMessage(707);
		} else {
			Util.asynTask(new IAsynTask() {

				@Override
				public Serializable run() {
					Web myWeb = new Web(Web.convience_service, "/backCallPhone",
							"userId=" + UserData.getUser().getUserId()
									+ "&md5Pwd="
									+ UserData.getUser().getMd5Pwd()
									+ "&callPhone=" + callPhone);
					return myWeb.getPlan();
				}

				@Override
				public void updateUI(Serializable runData) {
					// Expects a JSON string. Malformed JSON, or a parse failure, sends 707.
					String data = (String) runData;
					System.out.println(data);
					if (JsonUtil.isGoodJson(data)) {
						try {
							JSONObject jObject = new JSONObject(data);
							// A missing "code" keeps -1 and so counts as failure.
							int code = -1;
							String result = "";
							if (jObject.has("code")) {
								code = jObject.optInt("code");
								System.out.println("code" + code);
							}
							if (jObject.has("result")) {
								result = jObject.optString("result");
								System.out.println("result" + result);
							}
							// Only code 0 is success. Any other code sends a message the handler
							// has no case for, so the screen closes after 1000 ms, and the
							// server's "result" text, if present, is shown as a toast.
							if (code == 0) {
								callStateHandler
										.sendEmptyMessage(8196);
							} else {
								callStateHandler
										.sendEmptyMessage(1005);
							}
							if (code != 0 && !TextUtils.isEmpty(result)) {
								Util.show(result, context);
							}
						} catch (JSONException e) {
							callStateHandler
									.sendEmptyMessage(707);
							e.printStackTrace();
						}
					} else {
						callStateHandler
								.sendEmptyMessage(707);
					}
				}
			});
		}
	}

	/**
	 * 添加通话记录到数据库
	 */
	private void addCallInfo() {
		// Builds the call-log row: status "回拨", count 1, the date as the start time in epoch
		// milliseconds, and the duration as the end time minus the start time.
		Calendar startTime = Calendar.getInstance(Locale.CHINA);
		long time = System.currentTimeMillis();
		long time2 = System.currentTimeMillis();
		startTime.setTimeInMillis(time);

		Calendar endTime = Calendar.getInstance(Locale.CHINA);
		startTime.setTimeInMillis(time2);

		DbUtils db = DbUtils.create(this);
		recordInfo.setPhoneNumber(callPhone);
		recordInfo.setStatus("回拨");
		recordInfo.setDuration((endTime.getTimeInMillis() - startTime
				.getTimeInMillis()) + "");
		recordInfo.setDate(startTime.getTimeInMillis() + "");
		recordInfo.setNumber(1);
		// A save failure is only printed; the screen carries on.
		try {
			db.save(recordInfo);

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 延迟指定毫秒数后关闭界面，延迟2000毫秒时先显示回拨成功的提示
	 */
	private void finishThis(final int time) {
		// 延时一段时间，否则用户可能还没感知到。
		Util.asynTask(new IAsynTask() {
			@Override
			public Serializable run() {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void updateUI(Serializable runData) {
				if (time == 2000 && isCallBack) {
					Util.show(
							"回拨成功，稍后将有陌生号码或未知号码给您拨号，请勿挂断或开启陌生号码拦截！",
							VoipCallBackActivity.this);
				}
				finish();
			}

		});
	}

	/**
	 * Clearing the flag first stops a sync or balance step that is still running from placing the
	 * callback. Requests already sent are not cancelled.
	 */
	public void hangup() {
		isCallBack = false;
		tv_call_status.setText("挂断中...");
		finishThis(2000);
	}

	/**
	 * Opens the system contacts list through a content URI with ACTION_VIEW.
	 */
	@OnClick(R.id.btn_call_contacts)
	public void contact(View v) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		String str = "content://com.android.contacts/contacts/";
		Uri uri = Uri.parse(str);
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * Swaps between the plain and checked speaker icons, keeping the state as the tag string
	 * "true" or "false", where a null tag counts as "false". Only the icon and tag change here; no
	 * audio routing is touched in this method.
	 */
	@OnClick(R.id.btn_call_speaker)
	public void soundClick(View v) {
		v.setEnabled(false);
		Object speakerTag = v.getTag();

		ImageView temp = (ImageView) v;
		if (speakerTag == null)
			speakerTag = "false";
		temp.setImageResource(R.drawable.voip_call_sound);

		if ("false".equals(speakerTag)) {
			speakerTag = "true";
			temp.setImageResource(R.drawable.voip_call_sound_checked);
		} else {
			speakerTag = "false";
			temp.setImageResource(R.drawable.voip_call_sound);
		}

		v.setTag(speakerTag);
		v.setEnabled(true);
	}

	/**
	 * Both the show button and the hide button toggle the same flag: showing the keypad hides the
	 * hang-up text and the button group, and hiding it restores them.
	 */
	@OnClick({ R.id.btn_call_keyboard, R.id.voip_call_keyboard_hide })
	public void contactBackup(View v) {
		ImageView temp = (ImageView) v;
		if (isKeyBoardShow) {
			call_keyboard.setVisibility(View.GONE);
			tv_call_hangup.setVisibility(View.VISIBLE);
			voip_call_button.setVisibility(View.VISIBLE);
			isKeyBoardShow = false;
		} else {
			call_keyboard.setVisibility(View.VISIBLE);
			tv_call_hangup.setVisibility(View.GONE);
			voip_call_button.setVisibility(View.GONE);
			isKeyBoardShow = true;
		}
	}

	/**
	 * Same tag-based toggle as soundClick, using the mute icons; it changes only the icon.
	 */
	@OnClick(R.id.btn_call_mute)
	public void muteClick(View v) {
		v.setEnabled(false);
		Object speakerTag = v.getTag();
		ImageView temp = (ImageView) v;
		if (speakerTag == null)
			speakerTag = "false";
		temp.setImageResource(R.drawable.voip_call_mute);
		if ("false".equals(speakerTag)) {
			speakerTag = "true";
			temp.setImageResource(R.drawable.voip_call_mute_checked);
		} else {
			speakerTag = "false";
			temp.setImageResource(R.drawable.voip_call_mute);
		}

		v.setTag(speakerTag);
		v.setEnabled(true);
	}

	@OnClick({ R.id.btn_call_hangup, R.id.tv_call_hangup })
	public void hangupClick(View v) {
		v.setEnabled(false);
		hangup();
		v.setEnabled(true);
	}

	/**
	 * Skips the lookup quietly when offline. It queries by the record's phone number, not by
	 * callPhone.
	 */
	private void isUser() {
		if (!Util.isNetworkConnected(this)) {
			return;
		}
		Util.asynTask(new IAsynTask() {

			@Override
			public Serializable run() {
				Web web = new Web(Web.getAllYDContacts, "phone="
						+ recordInfo.getPhoneNumber());
				List<AllYDContactsInfo> list = web
						.getList(AllYDContactsInfo.class);
				HashMap<String, List<AllYDContactsInfo>> infos = new HashMap<String, List<AllYDContactsInfo>>();
				infos.put("list", list);
				return infos;
			}

			@Override
			public void updateUI(Serializable runData) {
				if (runData != null && runData != null) {
					List<AllYDContactsInfo> list = ((HashMap<String, List<AllYDContactsInfo>>) runData)
							.get("list");
					if (list != null && list != null && list.size() > 0) {
						AllYDContactsInfo ydinfo = list.get(0);
						// A name already on the record is kept. The face and user id are always
						// overwritten by the first match, and the record is marked as a user.
						if (Util.isNull(recordInfo.getName())) {
							recordInfo.setName(ydinfo.getName());
						}
						recordInfo.setUser(true);
						recordInfo.setFace(ydinfo.getFace());
						recordInfo.setUserId(ydinfo.getUserId());
						AnimeUtil.getImageLoad().displayImage(
								recordInfo.getFace(), iv_call_head,
								AnimeUtil.getImageRectOption());
						if (Util.isNull(recordInfo.getName())) {
							tv_call_name.setText(callPhone);
						} else {
							tv_call_name.setText(recordInfo.getName());
						}
					}
				}
			}
		});
	}

	/**
	 * 同步电话话费
	 */
	private void syncUserPhoneMoney() {
		if (!Util.isNetworkConnected(this)) {
			callStateHandler.sendEmptyMessage(707);
		} else {
			Util.asynTask(new IAsynTask() {

				@Override
				public Serializable run() {
					Web myWeb = new Web(Web.convience_service,
							Web.syncUserPhoneMoney, "userId="
									+ UserData.getUser().getUserId()
									+ "&md5Pwd="
									+ UserData.getUser().getMd5Pwd()
									+ "&callType=2&callPhone=" + callPhone);
					return myWeb.getPlan();
				}

				@Override
				public void updateUI(Serializable runData) {
					LogUtils.e("同步话费结果：" + runData);
					String response = (String) runData;

					if (TextUtils.isEmpty(response) || !response.equals("success")) {
						Util.show(response, VoipCallBackActivity.this);
						callStateHandler.sendEmptyMessage(707);
					} else {
						if (isCallBack) {
							getPhoneAccount();
						}
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the sensor start in onCreate.
		LinphoneManager.stopProximitySensorForActivity(this);

	}

	@Override
	protected void onDestroy() {
		// Stops the ring in case no handler message ran before the screen closed, for example
		// after the back key.
		super.onDestroy();
		// 页面销毁，关闭拨打的提示音
		AudioPlayer.getInstance().stopRingBefore180Player();
	}

}
