/*
 * Runs one outgoing direct-dial VoIP call screen. onCreate injects the views, hands
 * callStateHandler to KCConnectionService and reads the callee from the intent. It then starts a
 * chain: syncUserPhoneMoney, on "success", calls getPhoneAccount, which dials through doCall only
 * when the balance is positive. Call-state codes from the service and from this class all pass
 * through callStateHandler. It updates the status text, starts the per-second timer on answer and
 * calls hangup on end or error codes; hangup writes the call log through addCallInfo, and code 707
 * finishes the screen. Back and Home leave the call running behind an ongoing notification.
 */
package com.mall.serving.voip.acticity.contact;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.PhoneBroadcastReceiver;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.Web;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.view.ccp_phone.LinphoneManager;
import com.mall.serving.community.view.textview.JumpingBeans;
import com.mall.serving.voip.acticity.more.VoipMoreFavorableActivity;
import com.mall.serving.voip.kccall.KCConnectionService;
import com.mall.serving.voip.model.AllYDContactsInfo;
import com.mall.serving.voip.model.PhoneAccountInfo;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.AudioPlayer;
import com.mall.serving.voip.util.CallLogUtil;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.serving.voip.view.popupwindow.VoipDialog;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 话音主界面 */
@ContentView(R.layout.voip_call)
public class VoipCallActivity extends Activity {

	/**
	 * Keypad panel; shown in place of the hang-up and call buttons while isKeyBoardShow is true.
	 */
	@ViewInject(R.id.call_keyboard)
	private View call_keyboard;// 键盘
	private boolean isKeyBoardShow = false;
	/**
	 * Call record taken from the "info" extra, enriched by isUser and written to the call log with
	 * its duration by addCallInfo.
	 */
	private PhoneRecordInfo recordInfo;
	/**
	 * doCall may prepend "0" to this value, so later readers such as the notification text see the
	 * prefixed number.
	 */
	private String callPhone;// 呼叫电话号码
	/**
	 * Shown name; falls back to callPhone when the extra is missing or empty.
	 */
	private String mCalledName = "";
	/**
	 * Set only by showNotification or cancelNotifiction, so onStart and hangup cancel nothing
	 * until one of them has run.
	 */
	private NotificationManager mNotificationManager;
	@ViewInject(R.id.tv_call_name)
	private TextView tv_call_name;
	@ViewInject(R.id.tv_call_address)
	private TextView tv_call_address;
	@ViewInject(R.id.tv_call_status)
	private TextView tv_call_status;
	@ViewInject(R.id.et_call_keyboard)
	private EditText et_call_keyboard;
	@ViewInject(R.id.iv_call_head)
	private ImageView iv_call_head;
	@ViewInject(R.id.voip_call_button)
	private View voip_call_button;
	@ViewInject(R.id.tv_call_hangup)
	private TextView tv_call_hangup;
	private Context context = this;
	/**
	 * Parsed by getPhoneAccount; addCallInfo subtracts this call's cost from it for the closing
	 * dialog.
	 */
	private double money;// 话费余额
	/**
	 * Set true by bindCallTime once the callee answers; decides whether hangup schedules the
	 * finish itself or leaves it to addCallInfo.
	 */
	private boolean isConnection = false;// 是否连接成功
	private String uid;

	/**
	 * Order matters: views must be injected before getIntentData writes to them, and the handler
	 * must be registered with the service before the dial chain started by syncUserPhoneMoney can
	 * produce state codes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		KCConnectionService.setHandler(callStateHandler);
		getIntentData();
		// 获取话费余额
		syncUserPhoneMoney();
		registerReceiver(
				mHomeKeyEventReceiver,
				new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// 注册广播
		registerThis();
		// 控制距离传感器
		LinphoneManager.startProximitySensorForActivity(this);
		// Turns the speaker off and starts the pre-answer ring sound off the UI thread; any
		// exception is swallowed so a sound failure does not stop call setup.
		Util.asynTask(new IAsynTask() {
			@Override
			public void updateUI(Serializable runData) {
			}

			@Override
			public Serializable run() {
				try {
					UCSCall.setSpeakerphone(false);
					AudioPlayer.getInstance().startRingBefore180Player(
							R.raw.vs_softcall_ringring, true);
				} catch (Exception e) {
				}
				return null;
			}
		});
		tv_call_status.setText("星河电话直拨呼叫中");
		new JumpingBeans.Builder().appendJumpingDots(tv_call_status).build();
	}
	/**
	 * Returning to the screen re-enables the timer updates paused by the Home receiver and removes
	 * the ongoing notification with id 83.
	 */
	@Override
	protected void onStart() {
		isShowTimer = true;
		if (mNotificationManager != null) {
			mNotificationManager.cancel(83);
		}
		super.onStart();
	}
	/**
	 * Detaches the handler from the service so no further state code reaches this screen, then
	 * stops the timer, notification, ring sounds and both receivers registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KCConnectionService.setHandler(null);
		if (callTimer != null) {
			callTimer.cancel();
		}
		callTimer = null;
		cancelNotifiction();
		UCSCall.stopCallRinging();
		AudioPlayer.getInstance().stopRingBefore180Player();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if (mHomeKeyEventReceiver != null) {
			unregisterReceiver(mHomeKeyEventReceiver);
		}
	}

	/**
	 * Back does not close the screen during a call: it posts the ongoing notification and opens
	 * the home screen, consuming the event; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			showNotification();
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			isDown = true;
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}

	/** 获取意图数据 */
	private void getIntentData() {
		// Reads number, name, uid and record from the extras; with no extras at all nothing is set
		// or shown.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (getIntent().hasExtra("called_num")) {
				callPhone = bundle.getString("called_num");
			}
			System.out.println( callPhone);
			if (getIntent().hasExtra("called_name")) {
				mCalledName = bundle.getString("called_name");
			}
			if (getIntent().hasExtra("uid")) {
				uid = bundle.getString("uid");
			}
			if (getIntent().hasExtra("info")) {
				recordInfo = (PhoneRecordInfo) bundle.getSerializable("info");
			}
			if (recordInfo != null) {
				AnimeUtil.getImageLoad().displayImage(recordInfo.getFace(),
						iv_call_head, AnimeUtil.getImageRectOption());
			}
			if (TextUtils.isEmpty(mCalledName)) {
				mCalledName = callPhone;
			}
			tv_call_name.setText(mCalledName);
			// Looks up the number's location label; a null or empty result shows the
			// unknown-location text instead.
			String localName = VoipPhoneUtils.findLocalName(callPhone, false,
					context);
			if (Util.isNull(localName)) {
				localName = "未知归属地";
			}
			tv_call_address.setText(localName);
			// Starts the background lookup that may replace the head image and name when the
			// number belongs to a registered user.
			isUser();
		}

	}

	/** 静音 */
	@OnClick(R.id.voip_call_mute)
	public void muteClick(View view) {
		// The view tag, "true" or "false" with null read as "false", only selects the icon; the
		// microphone itself is flipped from UCSCall's own mute state, so the tag and the SDK state
		// are kept separately.
		view.setEnabled(false);
		Object isMute = view.getTag();
		ImageView iv = (ImageView) view;
		if (isMute == null) {
			isMute = "false";
		}
		iv.setImageResource(R.drawable.voip_call_mute);
		String str = "";
		if ("false".equals(isMute)) {
			str = "true";
			iv.setImageResource(R.drawable.voip_call_mute_checked);
		} else {
			str = "false";
			iv.setImageResource(R.drawable.voip_call_mute);
		}
		view.setTag(str);
		UCSCall.setMicMute(!UCSCall.isMicMute());
		LogUtils.v("静音：" + str);
		view.setEnabled(true);
	}

	/** 联系人 */
	@OnClick(R.id.voip_call_contact)
	public void contact(View view) {
		// Opens the system contacts list over the call and posts the ongoing notification so the
		// user can get back to this screen.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		String url = "content://com.android.contacts/contacts/";
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		startActivity(intent);
		showNotification();
	}

	/** 免提 */
	@OnClick(R.id.voip_call_mikrophone)
	public void soundClick(View view) {
		// Same scheme as muteClick: the tag drives the icon, while the speakerphone is toggled
		// from UCSCall's current state; isOn is only logged.
		view.setEnabled(false);
		Object isSpeaker = view.getTag();
		ImageView iv = (ImageView) view;
		if (isSpeaker == null) {
			isSpeaker = "false";
		}
		iv.setImageResource(R.drawable.voip_call_sound);
		String str = "";
		if ("false".equals(isSpeaker)) {
			str = "true";
			iv.setImageResource(R.drawable.voip_call_sound_checked);
		} else {
			str = "false";
			iv.setImageResource(R.drawable.voip_call_sound);
		}
		view.setTag(str);
		boolean isOn = Boolean.valueOf(str.toString());
		UCSCall.setSpeakerphone(!UCSCall.isSpeakerphoneOn());
		LogUtils.v("免提：" + isOn);
		view.setEnabled(true);
	}

	/** 挂断 */
	@OnClick({ R.id.tv_call_hangup, R.id.voip_call_hangup })
	public void hangupClick(View view) {
		// Both hang-up buttons check the tag of tv_call_hangup, so only the first click from
		// either sends the local hang-up code 300225 to the handler; later clicks do nothing.
		view.setEnabled(false);
		if (tv_call_hangup.getTag() == null) {
			callStateHandler.sendEmptyMessage(300225);
			tv_call_hangup.setTag("true");
		}
		view.setEnabled(true);
	}

	/** 显示或隐藏拨号键盘 */
	@OnClick({ R.id.voip_call_dialed, R.id.tv_call_keyboard })
	public void contactBackup(View v) {
		// Swaps between the keypad and the hang-up and call buttons; isKeyBoardShow records which
		// set is visible.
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

	/** 键盘按键发送DTMF */
	@OnClick({ R.id.tv_cllckey_zero, R.id.tv_cllckey_one, R.id.tv_cllckey_two,
			R.id.tv_cllckey_three, R.id.tv_cllckey_four, R.id.tv_cllckey_five,
			R.id.tv_cllckey_six, R.id.tv_cllckey_seven, R.id.tv_cllckey_eight,
			R.id.tv_cllckey_nine, R.id.tv_cllckey_mikng, R.id.tv_cllckey_well })
	public void callKeyboard(View v) {
		// Maps the key label to an Android KeyEvent code: '*' to 17 (KEYCODE_STAR), '#' to 18
		// (KEYCODE_POUND), digits counting up from KEYCODE_0 = 7, so '5' gives 12.
		// UCSCall.sendDTMF gets that code together with the edit text.
		TextView tv = (TextView) v;
		String keyText = tv.getText().toString();
		int keycode;
		if (keyText.equals("*")) {
			keycode = 17;
		} else if (keyText.equals("#")) {
			keycode = 18;
		} else {
			int digit = Util.getInt(keyText);
			keycode = 7 + digit;
		}
		UCSCall.sendDTMF(this, keycode, et_call_keyboard);
	}

	/**
	 * Stops the timer and notification, stops the ring sound and ends the SDK call only when
	 * UCSService is connected. Clearing callTimer also keeps a later bindCallTime from starting a
	 * timer.
	 */
	public void hangup() {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(83);
		}
		if (callTimer != null) {
			callTimer.cancel();
		}
		callTimer = null;
		// The hang-up time is stored as a Long, while the connect time under key -1 is a String;
		// addCallInfo parses both through string concatenation.
		tv_call_status.setTag(-2, System.currentTimeMillis());
		AudioPlayer.getInstance().stopRingBefore180Player();
		if (UCSService.isConnected()) {
			UCSCall.stopCallRinging();
			UCSCall.setSpeakerphone(false);
			UCSCall.hangUp("");
		}
		addCallInfo();
		// A call that never connected finishes 2 s later. A connected call with a nonzero duration
		// finishes instead from the dismiss listener of the cost dialog; one of zero seconds, 2 s
		// later from addCallInfo.
		if (!isConnection) {
			callStateHandler.sendEmptyMessageDelayed(707, 2000);
		}
	}

	/** 添加呼叫纪录 */
	private void addCallInfo() {
		// If the call never connected, tag -1 is null, both times stay at now and the logged
		// duration is 0.
		String startTag = (String) tv_call_status.getTag(-1);
		long startTime = System.currentTimeMillis();
		long endTime = System.currentTimeMillis();
		if (!Util.isNull(startTag)) {
			startTime = Long.parseLong("" + tv_call_status.getTag(-1));
			endTime = Long.parseLong("" + tv_call_status.getTag(-2));
		}
		// Despite its name, millis holds whole seconds; a connect at 1000000 ms and a hang-up at
		// 1065500 ms give 65.
		long millis = (endTime - startTime) / 1000;
		recordInfo.setDuration(millis + "");
		CallLogUtil.addCallLog(recordInfo);
		// 话费余额提示
		if (isConnection && millis > 0) {
			// Rounds seconds up to started minutes at 0.2 per minute: 65 s gives 65/60 + 0.999 =
			// 2.08, truncated to 2 minutes, cost 0.40; exactly 60 s gives 1.999, so 1 minute, cost
			// 0.20.
			int minutes = (int) ((double) millis / SECOND + 0.999);
			String format = String.format("%.2f",
					Double.valueOf((double) minutes * 0.2));
			// With a positive balance the dialog shows the balance minus this call's cost and
			// offers switching to callback; otherwise it shows only the cost.
			if (money > 0) {
				double sum = money - Double.parseDouble(format);
				String fmoney = String.format("%.2f", Double.valueOf(sum));
				Spanned fromHtml = Html
						.fromHtml("<font color='#0000'>星河话费当前余额："
								+ fmoney
								+ "元。</font><br/><font color='#ff0000'>如果直拨效果不理想，请选择回拨！</font>");
				VoipDialog voipDialog = new VoipDialog(fromHtml, context, "设为回拨", "效果很好", new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	// Choosing callback stores 1 for both the Wi-Fi and the 3G callback
			        	// preference.
			        	SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallbackWiFI, 1);
			    		SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallback3G, 1);
			        }
			    }, null);
				// The screen finishes 2 s after this dialog is dismissed.
				voipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						callStateHandler.sendEmptyMessageDelayed(707, 2000);
					}
				});
				if(!this.isFinishing()){
					voipDialog.show();
				}
			} else {
				VoipDialog voipDialog = new VoipDialog("本次拨打共花费："+format+"元",context, "确定",null, null, null);
				voipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						callStateHandler.sendEmptyMessageDelayed(707, 2000);
					}
				});
				if(!this.isFinishing()){
					voipDialog.show();
				}
			}
		} else if (isConnection) {
			// A connected call of zero seconds gets no dialog and finishes directly.
			callStateHandler.sendEmptyMessageDelayed(707, 2000);
		}
	}

	/** 绑定呼叫计时时间 */
	private void bindCallTime() {
		// Marks the call connected and ticks every second starting now; returns early when hangup
		// has already cleared callTimer.
		if (callTimer == null) {
			return;
		}
		tv_call_status.setText("00:00:00");
		isConnection = true;
		callTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Ticks post nothing while isShowTimer is false (after Home), but each tick
				// computes elapsed time from the stored connect time, so the display is right
				// again as soon as ticks resume.
				if(isShowTimer){
					long currTime = System.currentTimeMillis();
					long connTime = Long.parseLong(""
							+ tv_call_status.getTag(-1));
					// Under 60 s only seconds are set; from 60 s on, 3725 s splits into h =
					// 3725/3600 = 1, m = 3725/60 % 60 = 2, s = 3725 % 60 = 5, shown as "01:02:05".
					int callTime = (int) (currTime - connTime) / 1000;
					int h = 0;
					int m = 0;
					int s = 0;
					if (callTime >= SECOND) {
						s = callTime % SECOND;
						m = callTime / SECOND % SECOND;
						h = callTime / MINUTE;
					} else {
						s = callTime;
					}
					String showTime = (10 > h ? "0" + h + ":" : h + ":")
							+ (10 > m ? "0" + m + ":" : m + ":") + (10 > s ? "0" + s : s);
					// The text goes to callStateHandler as code 808 because this runs on the Timer
					// thread, not the UI thread.
					Message msg = new Message();
					msg.what = 808;
					msg.obj = showTime;
					callStateHandler.sendMessage(msg);
				}
			}
		}, 0, 1000);
	}

	/** 呼叫状态处理 */
	private Handler callStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Maps each code to a status text in tatus, then acts on it: ring stop for ringing
			// codes, timer start for 8195, a top-up prompt for balance codes, finish for 707, and
			// ring stop plus hang-up for all other codes except 808.
			super.handleMessage(msg);
			// The call service's connect and disconnect leave the call as it is.
			if (msg.what == KCConnectionService.WHAT_ON_CONNECT || msg.what == KCConnectionService.WHAT_ON_DISCONNECT) {
				return;
			}

			switch (msg.what) {
			case 808:
				tatus = "" + msg.obj;
				break;
			case 8194:
				tatus = "等待接听";
				break;
			case 8195:
				tatus = "通话中";
				break;
			case 10001:
				tatus = "用户不存在";
				break;
			case 10002:
				tatus = "账户被冻结";
				break;
			case 10003:
				tatus = "账户已过期";
				break;
			case 10004:
				tatus = "未绑定手机号";
				break;
			case 10005:
				tatus = "余额不足";
				break;
			case 300210:
				tatus = "拨打失败";
				break;
			case 300211:
				tatus = "余额不足";
				break;
			case 300212:
				tatus = "对方正忙";
				break;
			case 300213:
				tatus = "对方拒接";
				break;
			case 300214:
			case 300215:
				tatus = "拨打号码错误";
				break;
			case 300216:
				tatus = "账户被冻结";
				break;
			case 300217:
				tatus = "账户失效";
				break;
			case 300218:
				tatus = "账户过期";
				break;
			case 300219:
				tatus = "不能呼叫自己";
				break;
			case 300220:
				tatus = "呼叫超时";
				break;
			case 300221:
				tatus = "无人接听";
				break;
			case 300222:
			case 300223:
				tatus = "鉴权失败";
				break;
			case 300225:
				tatus = "自己挂断电话";
				break;
			case 300226:
				tatus = "对方挂断电话";
				break;
			case 300247:
				tatus = "等待接听";
				break;

			default:
				break;
			}

			// Every positive code shows tatus; a code with no case leaves the previous text in
			// place.
			if (msg.what > 0) {
				tv_call_status.setText(tatus);
			}
			if (msg.what == 8194 || msg.what == 8195 || msg.what == 300247) {
				new JumpingBeans.Builder().appendJumpingDots(tv_call_status).build();
			}

			System.out.println(tatus + msg.what);
			
			// Ringing states stop the local pre-answer sound and the SDK ringing.
			if (msg.what == 8194 || msg.what == 300247) {
				AudioPlayer.getInstance().stopRingBefore180Player();
				UCSCall.stopCallRinging();
			} else if (msg.what == 8195) {
				try {
					AudioPlayer.getInstance().stopRingBefore180Player();
					UCSCall.stopCallRinging();
				} catch (Exception e) {
					
				}
				// On answer the connect time is stored as a string under tag key -1 before
				// bindCallTime reads it.
				String now = System.currentTimeMillis() + "";
				tv_call_status.setTag(-1, now);
				bindCallTime();
			} else if (msg.what == 300211 || msg.what == 10005) {
				AudioPlayer.getInstance().stopRingBefore180Player();
				UCSCall.stopCallRinging();
				// Low balance offers the top-up screen; either choice finishes this screen.
				VoipPhoneUtils.showIntent("余额不足，是否前去充值？", VoipCallActivity.this, "确定",
						"取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										VoipCallActivity.this,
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
			} else if (msg.what == 707) {
				// 707 is the delayed finish scheduled by hangup or addCallInfo.
				finish();
			} else {
				// Every code not handled above reaches this branch, including the 808 timer ticks,
				// which must not end the call. All other codes (the service's connect and disconnect
				// return early) stop the ringback and hang up.
				if (msg.what != 808 && msg.what != 707) {
					AudioPlayer.getInstance().stopRingBefore180Player();
					UCSCall.stopCallRinging();
					// Skips hangup when the previous code was already a local or remote hang-up
					// (300225 or 300226), so two end codes in a row do not hang up twice.
					if(lastCode != 300226 && lastCode != 300225){
						hangup();
					}
				}
			}
			// Remembered for the double hang-up check above.
			lastCode = msg.what;
		};
	};

	/**
	 * Starts at 0, so the first end code always reaches hangup.
	 */
	private int lastCode;

	/**
	 * The proximity sensor runs only while the screen is in the foreground; onCreate also starts
	 * it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LinphoneManager.startProximitySensorForActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LinphoneManager.stopProximitySensorForActivity(this);

	}

	private String tatus = "呼叫失败";

	/**
	 * Cleared by the Home receiver and set again in onStart; gates the timer's status updates.
	 */
	private boolean isShowTimer  = true;
	
	/**
	 * Created with the activity, cancelled and cleared in hangup and onDestroy; a cancelled Timer
	 * cannot schedule again.
	 */
	private Timer callTimer = new Timer();

	/**
	 * Used as seconds per minute and seconds per hour for the timer display and cost rounding.
	 */
	private static final int SECOND = 60;// 分
	private static final int MINUTE = 60*60; // 时

	/** 获取电话账户（电话余额） */
	private void getPhoneAccount() {
		// Second step of the dial chain: fetches the first account record and dials only if its
		// balance parses as a number above 0. A missing record or non-numeric balance sends 300210
		// (dial failed); a balance of 0 or less sends 300211 (balance too low).
		if (!Util.isNetworkConnected(this)) {
			callStateHandler.sendEmptyMessage(300210);
			return;
		}
		final int TRUE = 1;
		final int FALSE = 0;
		final int NO = 2;
		Util.asynTask(new IAsynTask() {
			public Serializable run() {
				Web myWeb = new Web(Web.getPhoneAccount, "userId="
						+ UserData.getUser().getUserId() + "&md5Pwd="
						+ UserData.getUser().getMd5Pwd()
						+ "&pageSize=1&page=1&enumType=-1");
				List<PhoneAccountInfo> list = myWeb.getList(PhoneAccountInfo.class);
				HashMap<String, List<PhoneAccountInfo>> map = new HashMap<String, List<PhoneAccountInfo>>();
				map.put("list", list);
				return map;
			}

			public void updateUI(Serializable runData) {
				@SuppressWarnings("unchecked")
				List<PhoneAccountInfo> list = ((HashMap<String, List<PhoneAccountInfo>>) runData)
						.get("list");
				int isNoBalance = FALSE;
				if (list != null && list.size() > 0) {
					PhoneAccountInfo info = list.get(0);
					String balance = info.getBalance();
					if (Util.isDouble(balance)) {
						money = Double.parseDouble(balance);
						if (money > 0) {
							isNoBalance = TRUE;
						} else {
							isNoBalance = NO;
						}
					}
				}
				switch (isNoBalance) {
				case TRUE:
					// The reply can arrive after the screen started finishing; no dial is placed
					// then.
					if(!VoipCallActivity.this.isFinishing()){
						doCall();
					}
					break;
				case FALSE:
					callStateHandler.sendEmptyMessage(300210);
					break;
				case NO:
					callStateHandler.sendEmptyMessage(300211);
					break;
				default:
					break;
				}
			}
		});
	}

	

	/**
	 * Phone-state receiver created in registerThis and unregistered in onDestroy.
	 */
	PhoneBroadcastReceiver mBroadcastReceiver;

	/** 直拨呼叫 */
	private void doCall() {
		// Does nothing without a number. A number not starting with "0" gets one prepended, so
		// "12345" becomes "012345", and the changed value stays in callPhone.
		if (Util.isNull(callPhone)) {
			return;
		}
		if (!callPhone.startsWith("0")) {
			callPhone = "0" + callPhone;
		}
		tv_call_status.setText("正在接通对方...");
		new JumpingBeans.Builder().appendJumpingDots(tv_call_status).build();
		// State changes of this direct call reach callStateHandler through KCConnectionService.
		UCSCall.dial(this, CallType.DIRECT, callPhone);
	}

	/** 注册电话状态广播 */
	public void registerThis() {
		// Listens for system phone-state broadcasts at the highest priority.
		mBroadcastReceiver = new PhoneBroadcastReceiver(false);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/** 通话外Home键监听 **/
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra; "homekey" pauses the timer display
		// and posts the notification, while "recentapps" is matched but does nothing.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// 表示按了home键
					isShowTimer = false;
					showNotification();
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					// 表示长按home键
				}
			}
		}
	};

	/** 显示通知栏 */
	private void showNotification() {
		// 生成NotificationManager对象
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 设置通知的其他属性
		CharSequence contentTitle = "电话拨打中...";
		// 点击该通知后要跳转的Activity
		Intent notificationIntent = new Intent(this, VoipCallActivity.class);
		// The tap target reopens this activity; the manager fetched here is kept for the later
		// cancel calls on id 83.
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		CharSequence contentText = "正在呼叫" + callPhone;
		// 定义下拉通知栏时要展现的内容信息
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 定义Notification的各种属性: 正在运行 (ongoing), 绿灯闪烁
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(contentTitle).setWhen(System.currentTimeMillis()).setOngoing(true)
				.setLights(Color.GREEN, 300, 1000).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(contentIntent);
		// From API 26 a notification needs a channel, so the low-importance "voip_call" channel is
		// created before the builder is tied to it.
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			mNotificationManager.createNotificationChannel(new android.app.NotificationChannel("voip_call",
					contentTitle, NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId("voip_call");
		}
		Notification notification = builder.build();
		// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
		mNotificationManager.notify(83, notification);
	}

	/**
	 * Unlike onStart and hangup, fetches the manager when none is stored, so onDestroy always
	 * removes notification 83.
	 */
	private void cancelNotifiction() {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mNotificationManager.cancel(83);
	}

	/** 判断是否用户 */
	private void isUser() {
		// Queries the server with the record's own phone number, URL-encoded. On a match it marks
		// the record as a user, copies face and user id, takes the server name only when the
		// record has none, and refreshes head and name. Without network no lookup is made.
		if (Util.isNetworkConnected(this)) {
			Util.asynTask(new IAsynTask() {
				public Serializable run() {
					Web web = new Web(Web.getAllYDContacts, "phone="
							+ encodeParam(recordInfo.getPhoneNumber()));
					List<AllYDContactsInfo> list = web
							.getList(AllYDContactsInfo.class);
					HashMap<String, List<AllYDContactsInfo>> map = new HashMap<String, List<AllYDContactsInfo>>();
					map.put("list", list);
					return map;
				}

				@SuppressWarnings("unchecked")
				@Override
				public void updateUI(Serializable runData) {
					// A missing or empty result leaves the screen unchanged.
					if (runData == null || runData == null) {
						return;
					}
					List<AllYDContactsInfo> list = ((HashMap<String, List<AllYDContactsInfo>>) runData)
							.get("list");
					if (list == null || list == null || list.size() <= 0) {
						return;
					}
					AllYDContactsInfo ydinfo = list.get(0);
					if (Util.isNull(recordInfo.getName())) {
						recordInfo.setName(ydinfo.getName());
					}
					recordInfo.setUser(true);
					recordInfo.setFace(ydinfo.getFace());
					recordInfo.setUserId(ydinfo.getUserId());
					AnimeUtil.getImageLoad().displayImage(recordInfo.getFace(),
							iv_call_head, AnimeUtil.getImageRectOption());
					if(Util.isNull(recordInfo.getName())){
						tv_call_name.setText(callPhone);
					}else{
						tv_call_name.setText(recordInfo.getName());
					}
				}
			});
		}
	}

	/**
	 * UTF-8 URL encoding for query values; null stays null, and the raw value is returned if the
	 * encoding is unsupported.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** 同步用户电话话费 */
	private void syncUserPhoneMoney() {
		// First step of the dial chain: reports this call to the server, and only a reply equal to
		// "success" moves on to getPhoneAccount. No network, or any other reply, sends 300210,
		// which the handler treats as a failed dial and hangs up.
		if (!Util.isNetworkConnected(this)) {
			callStateHandler.sendEmptyMessage(300210);
			return;
		}
		Util.asynTask(new IAsynTask() {
			public Serializable run() {
				Web myWeb = new Web(Web.convience_service, Web.syncUserPhoneMoney, "userId="
						+ UserData.getUser().getUserId() + "&md5Pwd="
						+ UserData.getUser().getMd5Pwd() + "&callType=1&callPhone="
						+ encodeParam(callPhone));
				return myWeb.getPlan();
			}

			public void updateUI(Serializable runData) {
				LogUtils.e("同步话费结果：" + runData);
				String result = (String) runData;
				if (!TextUtils.isEmpty(result) && result.equals("success")) {
					getPhoneAccount();
				} else {
					callStateHandler.sendEmptyMessage(300210);
				}
			}
		});
	}

}
