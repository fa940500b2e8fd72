/*
 * Base screen for VoIP calls. It turns call-state messages posted to its Handler through CCPHelper
 * into status text, timer, vibration and record-keeping, and toggles mute, speaker and pause on
 * the shared Device. For incoming calls it keeps the screen awake while the activity runs. It also
 * plays the flower-sending and flower-receiving animation. Subclasses supply the views (tv_status,
 * mChronometer, container, sunflowerView, send_flower) and override the empty hooks; container
 * must be set before onResume runs, and onPause relies on the flakeView created there.
 */
package com.mall.serving.community.activity.friends;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.fragment.CallRecordFragment;
import com.mall.serving.community.model.CommunityUserInfo;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.RecordUtil;
import com.mall.serving.community.util.SoundUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.util.WebUtil;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.serving.community.view.ccp_phone.CCPNotificationManager;
import com.mall.serving.community.view.ccp_phone.LinphoneManager;
import com.mall.serving.community.view.dialog.CustomDialog;
import com.mall.serving.community.view.droidflakes.FlakeView;
import com.mall.serving.community.view.droidflakes.SunflowerView;
import com.mall.serving.community.view.textview.JumpingBeans;
import com.mall.util.UserData;
import com.mall.view.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class BaseCallActivity extends BaseActivity {

	/**
	 * Peer account as used here: it receives the flower instant message and is saved with call and
	 * flower records.
	 */
	public String mVoipAccount;
	/**
	 * Call id passed to recording stop, release, pause/resume and the saved records.
	 */
	public String mCurrentCallId;
	public Device.CallType mCallType;
	public Chronometer mChronometer;
	public TextView tv_status, tv_name;
	/**
	 * isConnect is set on the connect branch and cleared on end or failure; it gates the WebUtil
	 * upload and the ongoing-call notification in onStop. isMute and isHandsfree are re-read from
	 * the device after each toggle.
	 */
	public boolean isMute = false, isHandsfree = false, isCallPause = false,isConnect=false;
	/**
	 * Read in onStart, onDestroy and the vibration methods, so a subclass must set it before
	 * onStart for wake lock, keyguard and vibration to apply.
	 */
	public boolean isIncomingCall = false;
	public NearbyInfo info;
	public CommunityUserInfo userInfo;
	public SunflowerView sunflowerView;
	public LinearLayout container;
	public View send_flower;
	private FlakeView flakeView;
	/**
	 * sendFlowers does nothing while userId is empty.
	 */
	public String face = "", name = "", city = "成都市", userId = "";
	public boolean isFriend = false,isRandom=false;
	private PowerManager.WakeLock mWakeLock;// 屏幕常亮
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	/**
	 * Epoch milliseconds taken at connect and at end; startTime and endTime hold the same moments
	 * formatted by sdf.
	 */
	public long startLong, endLong;
	private String startTime = "", endTime = "";
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 初始化屏幕常亮
	private void initProwerManager() {
		// ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on; the tag carries the
		// concrete subclass name.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "CALL_ACTIVITY#"
				+ getClass().getName());
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
	}

	// 开始屏幕常亮并解除锁屏
	private void enterIncallMode() {
		// Wake locks are reference counted by default, so checking isHeld keeps repeated onStart
		// calls from stacking acquires that one release would not undo.
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		// A new keyguard lock is created only when none is held. releaseWakeLock clears it so it
		// is not re-enabled twice.
		if (mKeyguardLock == null) {
			mKeyguardLock = mKeyguardManager.newKeyguardLock("");
			mKeyguardLock.disableKeyguard();
		}
	}

	// 释放屏幕常亮
	private void releaseWakeLock() {
		// Exceptions here are swallowed so onDestroy still goes on to cancel the notification and
		// vibration.
		try {
			if (mWakeLock.isHeld()) {
				// The keyguard is re-enabled only while the wake lock is held; nulling the field
				// lets a later enterIncallMode create a fresh lock.
				if (mKeyguardLock != null) {
					mKeyguardLock.reenableKeyguard();
					mKeyguardLock = null;
				}
				mWakeLock.release();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Hook run by the 8346 branch before the received-flower animation; empty here.
	 */
	public void flowerReceiver() {
	};

	/**
	 * Hook run on the connect branch before the timer starts.
	 */
	public void answered() {
	}

	/**
	 * Hook run last on both the end and the failure branch, after records are saved and closing is
	 * scheduled.
	 */
	public void hangup() {
	}

	/**
	 * Hook run on the waiting branch before the status text and vibration.
	 */
	public void waitCall() {
	}

	// 处理通话状态消息的handler
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stays UNKNOWN when msg.obj is not a Bundle, lacks the reason key or the cast fails;
			// the failure branch then shows voip_calling_finish.
			DeviceListener.Reason reason = DeviceListener.Reason.UNKNOWN;
			if (msg.obj instanceof String) {
			} else if (msg.obj instanceof Bundle) {
				Bundle b = (Bundle) msg.obj;
				if (b.containsKey("com.ccp.phone.callid"))
					b.getString("com.ccp.phone.callid");
				if (b.containsKey("com.ccp.phone.reason")) {
					try {
						reason = (DeviceListener.Reason) b.get("com.ccp.phone.reason");
					} catch (Exception e) {
						Log.e(this.getClass().getName(),
								"b.get(Device.REASON)");
					}
				}
			}
			switch (msg.what) {
			// Releases the call and closes the screen; it is posted 100 ms after a normal end, or
			// when the failure dialog is dismissed.
			case 707:
				stopVoiceRecording(mCurrentCallId);
				finish();
				break;
			case 8194:
				waitCall();
				tv_status.setText("等待接听");
				// Appends animated dots to the waiting text.
				new JumpingBeans.Builder().appendJumpingDots(tv_status).build();
				vibrate();//呼叫，收到震动
				break;
			case 8195:
				startTime=sdf.format(new Date());
				startLong = System.currentTimeMillis();
				answered();
				vibrateCancel();//取消震动
				isConnect=true;
				// The tag works as a once-only flag: handfree() flips the speaker, so a second
				// connect message would switch it back off without this check.
				if (mChronometer.getTag() == null) {
					handfree();
					mChronometer.setTag("");
				}
				tv_status.setVisibility(View.GONE);
				mChronometer.setVisibility(View.VISIBLE);
				// Resetting the base to now makes the timer count from zero at every connect.
				mChronometer.setBase(SystemClock.elapsedRealtime());
				mChronometer.start();
				break;
			case 8196:
				tv_status.setVisibility(View.VISIBLE);
				mChronometer.setVisibility(View.GONE);
				tv_status.setText("暂停");
				break;
			case 8197:
				tv_status.setVisibility(View.VISIBLE);
				mChronometer.setVisibility(View.GONE);
				tv_status.setText("对方暂停");
				break;
			case 8198:
				endTime=sdf.format(new Date());
				endLong = System.currentTimeMillis();
				// The call is uploaded only if it had connected; onCreate sets userInfo to a new
				// object, so it is null only if a subclass clears it.
				if(isConnect&&userInfo!=null)
				WebUtil.addCallInfo(userInfo.getUserRemark(),
						userInfo.getUserNo(), startTime, endTime);
				isConnect=false;
				tv_status.setVisibility(View.VISIBLE);
				mChronometer.setVisibility(View.GONE);
				tv_status.setText("通话结束");
				mChronometer.stop();
				long drawingTime = mChronometer.getDrawingTime();
				long base = mChronometer.getBase();
				// The displayed timer text, e.g. "01:05", is saved as the duration in the call
				// record.
				String string = mChronometer.getText().toString();
				System.out.println("drawingTime" + drawingTime + "  base"
						+ base + " string" + string);
				stopVoiceRecording(mCurrentCallId);
				
				// Random calls skip both the automatic close and the local record, but hangup()
				// still runs.
				if(!isRandom){
				this.sendEmptyMessageDelayed(707,
						1*100);
				RecordUtil.savePhoneRecord(isIncomingCall, true, mCurrentCallId, mVoipAccount, string);}
				hangup();
				break;
			case 8201:
				String phonemessage = "";
				System.out.println("MAKECALL_FAILED");
				isConnect=false;
				mChronometer.stop();
				mChronometer.setVisibility(View.GONE);
				tv_status.setVisibility(View.VISIBLE);
				tv_status.setText("通话结束");
				// The reason picks the status text and record message; DECLINED and BUSY both show
				// the refusal text, and LOCAL_CALL_BUSY shows the busy text. Any unmatched reason
				// goes to ThirdSquareError and is recorded as not online.
				if (reason == DeviceListener.Reason.DECLINED || reason == DeviceListener.Reason.BUSY) {
					tv_status.setText(getString(R.string.voip_calling_refuse));
					phonemessage = "通话失败，对方拒接";
				} else if (reason == DeviceListener.Reason.CALLMISSED) {
					tv_status.setText(getString(R.string.voip_calling_timeout));
					phonemessage = "通话失败";
				} else if (reason == DeviceListener.Reason.MAINACCOUNTPAYMENT) {
					tv_status
							.setText(getString(R.string.voip_call_fail_no_cash));
					phonemessage = "通话失败";
				} else if (reason == DeviceListener.Reason.UNKNOWN) {
					tv_status.setText(getString(R.string.voip_calling_finish));
					phonemessage = "通话失败";
				} else if (reason == DeviceListener.Reason.NOTRESPONSE) {
					tv_status.setText(getString(R.string.voip_call_fail));
					phonemessage = "通话失败";
				} else if (reason == DeviceListener.Reason.VERSIONNOTSUPPORT) {
					tv_status.setText(getString(R.string.str_voip_not_support));
					phonemessage = "通话失败";
				} else if (reason == DeviceListener.Reason.OTHERVERSIONNOTSUPPORT) {
					tv_status
							.setText(getString(R.string.str_other_voip_not_support));
					phonemessage = "通话失败";
				} else if (reason == DeviceListener.Reason.BUSY
						|| reason == DeviceListener.Reason.LOCAL_CALL_BUSY) {
					tv_status.setText(getString(R.string.voip_calling_busy));

					phonemessage = "通话失败，对方正忙";
				} else {
					ThirdSquareError(reason);
					phonemessage = "通话失败，对方不在线";
				}
				// For non-random calls on a live activity, the failed call is recorded and a
				// dialog is shown whose dismissal posts 707. The screen therefore stays open until
				// the user closes the dialog; if the activity is already finishing, nothing is
				// shown.
				if(!isRandom){
				if (!isFinishing()) {
					RecordUtil.savePhoneRecord(isIncomingCall, false, mCurrentCallId, mVoipAccount, phonemessage);
					// The dialog body repeats whatever status text the branches above set.
					String text = tv_status.getText().toString().trim();
					CustomDialog dialog = new CustomDialog("通话失败", text,
							context, null, "确定", null, null);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							sendEmptyMessageDelayed(707, 1 * 100);
						}
					});
					dialog.show();
				}}
				hangup();
				break;
			case 8346:
				// send_flower must be set by the subclass; it is disabled until the animation
				// ends.
				flowerReceiver();
				receiveFlower(send_flower, true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps the remaining failure reasons to status text; anything not listed shows the
	 * network-instability message.
	 */
	private void ThirdSquareError(DeviceListener.Reason reason) {
		if (reason == DeviceListener.Reason.AUTHADDRESSFAILED) {
			tv_status
					.setText(getString(R.string.voip_call_fail_connection_failed_auth));
		} else if (reason == DeviceListener.Reason.MAINACCOUNTPAYMENT) {
			tv_status.setText(getString(R.string.voip_call_fail_no_pay_account));
		} else if (reason == DeviceListener.Reason.MAINACCOUNTINVALID) {
			tv_status.setText(getString(R.string.voip_call_fail_not_find_appid));
		} else if (reason == DeviceListener.Reason.CALLERSAMECALLED) {
			tv_status
					.setText(getString(R.string.voip_call_fail_not_online_only_call));
		} else if (reason == DeviceListener.Reason.SUBACCOUNTPAYMENT) {
			tv_status.setText(getString(R.string.voip_call_auth_failed));
		} else {
			tv_status
					.setText(getString(R.string.voip_calling_network_instability));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = new CommunityUserInfo();
		// Registered here and again in onResume so call-state messages reach this activity once it
		// is back in the foreground.
		CCPHelper.getInstance().setHandler(handler);
		LinphoneManager.startProximitySensorForActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The wake lock is built lazily on first start and only for incoming calls.
		if (isIncomingCall) {
			if (mWakeLock == null)
				initProwerManager();
			enterIncallMode();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isIncomingCall)
			releaseWakeLock();
		// Removes notification id 1, the one onStop shows while connected.
		CCPNotificationManager
				.cancleCCPNotification(this, 1);
		 vibrateCancel();
		 // Broadcasts an intent whose action is CallRecordFragment.TAG once the screen closes.
		 context.sendBroadcast(new Intent(CallRecordFragment.TAG));
	}

	public void setMuteUI() {
		try {
			if (checkeDeviceHelper()) {
				// Requests the opposite of the cached state and then reads the real state back.
				// For example, isMute false calls setMute(true), and isMute then takes whatever
				// getMuteStatus returns.
				getDeviceHelper().setMute(!isMute);
				isMute = getDeviceHelper().getMuteStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handfree() {
		sethandfreeUI();
	}

	public void sethandfreeUI() {
		try {
			if (checkeDeviceHelper()) {
				// Same toggle-and-read-back as mute: enableLoudsSpeaker(!isHandsfree), then
				// isHandsfree comes from the device.
				getDeviceHelper().enableLoudsSpeaker(!isHandsfree);
				isHandsfree = getDeviceHelper().getLoudsSpeakerStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setpauseUI() {
		try {
			if (checkeDeviceHelper()) {
				// Pause and resume are chosen from the local flag alone; the device state is not
				// read back.
				if (isCallPause) {
					getDeviceHelper().resumeCall(mCurrentCallId);
					isCallPause = false;
				} else {
					getDeviceHelper().pauseCall(mCurrentCallId);
					isCallPause = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null until the CCP device exists; every caller here checks before use.
	 */
	protected Device getDeviceHelper() {
		return CCPHelper.getInstance().getDevice();
	}

	protected boolean checkeDeviceHelper() {
		if (getDeviceHelper() != null) {
			return true;
		}
		return false;
	}

	public void stopVoiceRecording(String callid) {
		// Stops recording and releases the call; does nothing when the device is null. Runs on a
		// normal end and again when 707 is handled.
		if (CCPHelper.getInstance().getDevice() != null) {
			CCPHelper.getInstance().getDevice()
					.stopVoiceCallRecording(callid);
			CCPHelper.getInstance().getDevice().releaseCall(callid);
		}
	}

	protected void onPause() {
		super.onPause();
		LinphoneManager.stopProximitySensorForActivity(this);
		flakeView.pause();
		// Stores a static reference to this activity and sets callIsBack to true.
		Configs.baseCallActivity = this;
		Configs.callIsBack = true;
	}

	protected void onStop() {
		super.onStop();
		if (isConnect) {// 如果通话连接，显示通知
			// The notification targets this activity's concrete class.
			CCPNotificationManager.showCallingNotication(
					getApplicationContext(), getString(R.string.voip_is_talking_tip), name,
					this.getClass());
		}
	}

	protected void onResume() {
		super.onResume();
		CCPHelper.getInstance().setHandler(handler);
		// A new FlakeView replaces any previous one in container on every resume.
		flakeView = new FlakeView(this);
		container.removeAllViews();
		container.addView(flakeView);
		flakeView.resume();
		CCPNotificationManager
				.cancleCCPNotification(this, 1);
		System.out.println("onresume");
	}

	// 在通话时,点击返回键不应该finish
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 震动
	private Vibrator vib;

	public void vibrate() {
		if (isIncomingCall) {
			vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// The pattern alternates 1000 ms pauses and vibrations; repeat index 0 loops it until
			// vibrateCancel.
			vib.vibrate(new long[] { 1000, 1000, 1000, 1000 }, 0);
		}
	}

	public void vibrateCancel() {
		if (isIncomingCall) {
			// vib stays null if vibrate() never ran.
			if (vib != null)
				vib.cancel();
		}
	}

	// 鲜花互动效果：播放音效并显示鲜花动画
	public void receiveFlower(final View view, boolean isReceive) {
		SoundUtil.playSound(5);
		// Both sent and received flowers are recorded; isReceive tells them apart.
		RecordUtil.saveFlowerRecord(isReceive, mCurrentCallId, mVoipAccount);
		view.setEnabled(false);//动画完成前不能再发
		if(isReceive){
			sunflowerView.setText("收到对方送的一朵花");
		}else{
			sunflowerView.setText("送了一朵花给对方");
		}
		sunflowerView.setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);
		AnimeUtil.startAnimation(context, sunflowerView, R.anim.unzoom_in, null);
		// After 8 * 1000 = 8000 ms the zoom-out runs; its end callback hides the views and
		// re-enables the button.
		sunflowerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				AnimeUtil.startAnimation(context, sunflowerView,
						R.anim.unzoom_out, new AnimeUtil.OnAnimEnd() {
							public void start() {
							}

							public void repeat() {
							}

							public void end() {
								sunflowerView.setVisibility(View.GONE);
								container.setVisibility(View.GONE);
								view.setEnabled(true);
							}
						});
			}
		}, 8 * 1000);
	}
	
	public void sendFlowers(final View view) {
		// Sends the peer's userId with the current user's id and hashed password to the flower
		// API.
		if (!TextUtils.isEmpty(userId)) {
			NewWebAPI.getNewInstance().sendFlowers(userId,
					UserData.getUser().getUserId(),
					UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
						public void success(Object result) {
							super.success(result);
							Map<String, String> map = JsonUtil
									.getNewApiJson(result.toString());
							String message = map.get("message");
							// On code "200", it plays the sound, tells the peer through an instant
							// message carrying "userdata_flower" (if the device exists) and shows
							// the sent animation. Otherwise any server message is shown.
							if (map.get("code").equals("200")) {
								SoundUtil.playSound(5);
								if (CCPHelper.getInstance().getDevice() != null)
									CCPHelper.getInstance()
											.getDevice()
											.sendInstanceMessage(mVoipAccount,
													"flower", null,
													"userdata_flower");
								receiveFlower(view,false);
							} else if (!TextUtils.isEmpty(message)) {
								Util.show(message);
							}
						}
					});
		}
	}
}
