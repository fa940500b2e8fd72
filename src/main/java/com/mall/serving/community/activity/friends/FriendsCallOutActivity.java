/*
 * Places an outgoing voice call to another user and shows that user's profile on the call screen.
 * onCreate injects the views, hands several of them to fields inherited from BaseCallActivity,
 * reads the callee from the intent extras, requests the callee's profile by VoIP account and dials
 * through CCPHelper's device without waiting for that profile. The profile callback fills the
 * screen and then starts a friendship check that can relabel the add-friend button. Once the call
 * connects, answered() swaps the flower count for the city. Button clicks toggle handsfree, mute
 * and pause through inherited methods and redraw icons from the resulting flags.
 */
package com.mall.serving.community.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hisun.phone.core.voice.Device;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.CommunityUserInfo;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.ConstellationUtil;
import com.mall.serving.community.util.DialogUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.TagUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.serving.community.view.droidflakes.SunflowerView;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

@ContentView(R.layout.community_friends_call_activity)
public class FriendsCallOutActivity extends BaseCallActivity {

	@ViewInject(R.id.iv_gender)// 性别
	private ImageView iv_gender;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.tv_add_friend)
	// 加为好友
	private TextView tv_add_friend;
	@ViewInject(R.id.tv_release)
	// 挂机
	private TextView tv_release;
	@ViewInject(R.id.tv_status)
	private TextView tvStatusView;

	@ViewInject(R.id.tv_local)
	// 社区名
	private TextView tv_local;
	@ViewInject(R.id.top_center)
	private TextView tvNameView;
	@ViewInject(R.id.tv_age)
	// 年龄
	private TextView tv_age;
	@ViewInject(R.id.tv_role)// 系统角色
	private TextView tv_role;
	@ViewInject(R.id.tv_sign)
	private TextView tv_sign;
	@ViewInject(R.id.ll_tags)
	// 标签
	private LinearLayout ll_tags;

	// call
	@ViewInject(R.id.iv_voice)
	private ImageView iv_voice;
	@ViewInject(R.id.iv_mute)
	private ImageView iv_mute;
	@ViewInject(R.id.iv_pause)
	private ImageView iv_pause;
	@ViewInject(R.id.sunflowerView)
	private SunflowerView sunflowerViewWidget;
	@ViewInject(R.id.ll_send_flower)
	private View ll_send_flower;// 送花

	@ViewInject(R.id.call_voice)
	private TextView call_voice;

	@ViewInject(R.id.call_packup)
	private TextView call_packup;

	@ViewInject(R.id.ll_send)
	private View ll_send;

	@ViewInject(R.id.ll_call)
	private View ll_call;
	@ViewInject(R.id.ll_tools)
	private View ll_tools;

	@ViewInject(R.id.top_left)
	private TextView top_left;

	/** 连续时长 */
	@ViewInject(R.id.chronometer)
	private Chronometer chronometerView;
	/** panddown和返回提示 */
	@ViewInject(R.id.tv_hint)
	private TextView tv_hint;

	@ViewInject(R.id.container)
	private LinearLayout containerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first; every annotated field below is null until it runs.
		ViewUtils.inject(context);

		isIncomingCall = false;

		// Copies the injected views into inherited fields so the base call logic updates these
		// same widgets; this must precede initialize(), which writes tv_status.
		container = containerLayout;
		tv_status = tvStatusView;
		tv_name = tvNameView;
		mChronometer = chronometerView;
		sunflowerView = sunflowerViewWidget;
		send_flower = ll_send_flower;

		if (container != null) {
			container.setVisibility(View.GONE);
		}

		if (ll_send != null) {
			ll_send.setVisibility(View.GONE);
		}
		tv_status.setText("等待接听...");
		initialize();

		// 呼出提示
		tv_hint.setVisibility(View.VISIBLE);
		// Hides the hint 3000 ms after the screen opens.
		tv_hint.postDelayed(new Runnable() {

			@Override
			public void run() {
				tv_hint.setVisibility(View.GONE);
			}
		}, 3000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void answered() {
		super.answered();
		ll_send.setVisibility(View.VISIBLE);
		tv_local.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		if (TextUtils.isEmpty(city)) {
			tv_local.setText("示例小镇");
		} else {
			tv_local.setText(city);
		}
		if (TextUtils.isEmpty(userInfo.getTag())) {
			tv_sign.setVisibility(View.VISIBLE);
			ll_tags.setVisibility(View.GONE);

		} else {
			tv_sign.setVisibility(View.GONE);
			ll_tags.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Extras are read before initStart() because it depends on info; isFriend defaults to false
	 * when the extra is absent, and a true value relabels the button before any network check.
	 */
	private void initialize() {
		Intent intent = getIntent();
		if (intent.hasExtra("info")) {
			info = (NearbyInfo) intent.getSerializableExtra("info");
		}

		if (intent.hasExtra("isRandom")) {
			isRandom = intent.getBooleanExtra("isRandom", false);
		}

		if (intent.hasExtra("isFriend")) {
			isFriend = intent.getBooleanExtra("isFriend", false);
			if (isFriend) {
				tv_add_friend.setText("聊天");
			}
		}
		initStart();
	}

	/**
	 * The profile request is asynchronous, so initCall() dials right away and the screen fills in
	 * later.
	 */
	private void initStart() {
		isConnect = false;

		if (info != null) {
			mVoipAccount = info.getVoipAccount();
			face = info.getUserFace();
			name = info.getUserRemark();
			getUserDataByVoipAccount(info.getVoipAccount());
		}

		initCall();

	}

	private void initCall() {
		// With no device, nothing is dialed and no timer is scheduled.
		if (null != CCPHelper.getInstance().getDevice()) {

			tv_status.setText("等待对方接通");
			// The returned call id is kept in the inherited field, and message 808 is posted to
			// the inherited handler 10 seconds after dialing.
			mCurrentCallId = CCPHelper.getInstance().getDevice().makeCall(Device.CallType.VOICE, mVoipAccount);
			handler.sendEmptyMessageDelayed(808, 10 * 1000);
		}
	}

	@OnClick({ R.id.iv_voice, R.id.call_voice, R.id.tv_release, R.id.call_packup, R.id.iv_mute, R.id.iv_pause, R.id.ll_send_flower, R.id.ll_add_friend, R.id.iv_hangup, R.id.iv_packdown })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.iv_voice:
		case R.id.call_voice:
			// sethandfreeUI() flips isHandsfree, so the icon chosen below reflects the new state.
			sethandfreeUI();
			if (isHandsfree) {
				iv_voice.setImageResource(R.drawable.community_call_voice_blue);
				call_voice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_call_voice_blue, 0, 0);
			} else {
				iv_voice.setImageResource(R.drawable.community_call_voice);
				call_voice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_call_voice, 0, 0);
			}
			break;

		case R.id.ll_send_flower:
			sendFlowers(send_flower);
			break;

		case R.id.ll_add_friend:
			// Friends go straight to the chat screen with the same info; others get the
			// friend-request dialog.
			if (isFriend) {
				Util.showIntent(context, FriendChatActivity.class, new String[] { "info" }, new Serializable[] { info });
			} else {
				DialogUtil.showApplyDialog(context, false, info);
			}
			break;

		case R.id.tv_release:
		case R.id.iv_hangup:
			// Both hang-up buttons only post message 707 to the handler after 2000 ms instead of
			// acting at once.
			handler.sendEmptyMessageDelayed(707, 2000);
			break;
		case R.id.call_packup:
		case R.id.iv_packdown:
			// ll_call and ll_tools alternate, so one of them is visible after each tap.
			if (ll_call.getVisibility() == View.VISIBLE) {
				ll_call.setVisibility(View.GONE);
				ll_tools.setVisibility(View.VISIBLE);
			} else {
				ll_call.setVisibility(View.VISIBLE);
				ll_tools.setVisibility(View.GONE);
			}
			break;

		case R.id.iv_pause:
			setpauseUI();
			if (isCallPause) {
				iv_pause.setImageResource(R.drawable.community_call_pause_blue);
			} else {
				iv_pause.setImageResource(R.drawable.community_call_pause_white);
			}
			break;

		case R.id.iv_mute:
			setMuteUI();
			if (isMute) {
				iv_mute.setImageResource(R.drawable.community_call_mute_blue);
			} else {
				iv_mute.setImageResource(R.drawable.community_call_mute_white);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 查询是否是好友
	 * 
	 * @param userId
	 *            userId
	 */
	private void isFriend(String userId) {
		// Counts the user as a friend only when the reply code is "200" and the message is
		// anything other than "0"; every other reply leaves isFriend and the label unchanged.
		NewWebAPI.getNewInstance().isMyFriend(userId, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {

			@Override
			public void success(Object result) {
				super.success(result);
				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				if (map.get("code").equals("200")) {
					if (!map.get("message").equals("0")) {
						isFriend = true;
						tv_add_friend.setText("去聊天");
					}
				}
			}
		});
	}

	private void getUserDataByVoipAccount(String voipAccount) {

		NewWebAPI.getNewInstance().getUserDataByVoipAccount(voipAccount, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {

			@Override
			public void success(Object result) {
				super.success(result);
				// A failed parse falls back to an empty object so the getters below still run, and
				// the method still proceeds to the friendship check.
				userInfo = JsonUtil.getPerson(result.toString(), CommunityUserInfo.class);

				if (userInfo == null) {
					userInfo = new CommunityUserInfo();
				}

				city = userInfo.getCity();
				userId = userInfo.getUserId();
				userInfo.getUserLevel();
				String showLevel = userInfo.getShowLevel();
				String tag = userInfo.getTag();
				String birthday = userInfo.getBirthday();
				String sex = userInfo.getSex();
				String userFace = userInfo.getUserFace();
				String signature = userInfo.getSignature();
				String flowers = userInfo.getFlowers();

				// Until the call is answered, tv_local shows the flower count beside a flower
				// icon.
				tv_local.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_flower, 0, 0, 0);
				tv_local.setText(flowers);
				iv_gender.setVisibility(View.VISIBLE);
				// Only a sex value containing "男" selects the boy icon and blue badge; null or any
				// other value selects the girl icon and pink badge.
				if (sex != null && sex.contains("男")) {
					iv_gender.setImageResource(R.drawable.community_boy_white);
					tv_age.setBackgroundResource(R.drawable.community_blue_round_shape);
				} else {
					iv_gender.setImageResource(R.drawable.community_girl_white);
					tv_age.setBackgroundResource(R.drawable.community_pink_round_shape);
				}

				// Display name falls back from remark to nickname to user id, and the result is
				// written back as the remark so later readers of userInfo see it.
				name = userInfo.getUserRemark();
				if (TextUtils.isEmpty(name)) {
					name = userInfo.getNickName();
					if (TextUtils.isEmpty(name)) {
						name = userInfo.getUserId();
					}
				}
				tv_role.setText("系统角色：" + showLevel);
				tv_name.setText(Util.getNo_pUserId(name));
				userInfo.setUserRemark(name);
				try {
					if (!TextUtils.isEmpty(birthday)) {
						// Only the year is used: Date.getYear() counts from 1900, so a parsed year
						// of 1990 gives 90 + 1900 = 1990, which date2age converts to an age. A
						// parse failure leaves the age text unchanged.
						Date data = Configs.sdfFrom2.parse(birthday);
						int year = data.getYear() + 1900;
						tv_age.setText(ConstellationUtil.date2age(year) + "");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Before the call connects, the signature line is shown and the tags are hidden
				// even though they are built here.
				tv_sign.setVisibility(View.VISIBLE);
				ll_tags.setVisibility(View.GONE);
				if (TextUtils.isEmpty(city)) {
					city = "示例小镇";
				}
				tv_sign.setText(city + "      " + signature);
				TagUtil.initTag(context, ll_tags, tag);

				AnimeUtil.getImageLoad().displayImage(userFace, iv_head, AnimeUtil.getImageCallOption());

				// Chained here because userId is only known after the profile arrives.
				isFriend(userId);
			}
		});

	}

	@Override
	public void handfree() {
		super.handfree();

		iv_voice.setImageResource(R.drawable.community_call_voice_blue);
		call_voice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_call_voice_blue, 0, 0);
	}

}
