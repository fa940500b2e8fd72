/*
 * Runs a random voice-call screen: creation wires the injected views into the call fields the base
 * activity uses, starts the cloud, sun and heart animations, then begins a search. A search
 * fetches a candidate list from the server, filtered by the chosen sex. It then probes random
 * entries one by one until one is online, shows that user's card and places a VoIP voice call.
 * Each search gets an integer id in cancelMap, and starting a new one marks every earlier id
 * cancelled, so late callbacks from older searches do nothing. Call callbacks update the UI and
 * add to share, which is broadcast when the user leaves, and hangup schedules the next search two
 * seconds later.
 */
package com.mall.serving.community.activity.friends;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hisun.phone.core.voice.Device;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.mall.model.User;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.set.SetSignActivity;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.CommunityUserInfo;
import com.mall.serving.community.model.MyTopicInfo;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.ConstellationUtil;
import com.mall.serving.community.util.DialogUtil;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.SoundUtil;
import com.mall.serving.community.util.TagUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.serving.community.view.droidflakes.SunflowerView;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交友—随机聊
 */
@ContentView(R.layout.community_friends_callrandom_activity)
public class FriendsCallRandomActivity extends BaseCallActivity {
	@ViewInject(R.id.chronometer)
	private Chronometer chronometerView;
	@ViewInject(R.id.sunflowerView)
	private SunflowerView sunflowerCallView;
	@ViewInject(R.id.top_center)
	private TextView tvNameView;

	@ViewInject(R.id.tv_status)
	private TextView tvStatusView;
	@ViewInject(R.id.container)
	private LinearLayout containerView;
	@ViewInject(R.id.ll_send)
	private View ll_send;
	@ViewInject(R.id.ll_send_flower)
	private View ll_send_flower;
	@ViewInject(R.id.fl_search)
	private View fl_search;
	@ViewInject(R.id.friends_call)
	private View friends_call;
	@ViewInject(R.id.ll_1)
	private View ll_1;
	@ViewInject(R.id.tv_release)
	private TextView tv_release;
	@ViewInject(R.id.tv_release_1)
	private TextView tv_release_1;
	@ViewInject(R.id.tv_hint)
	private TextView tv_hint;
	@ViewInject(R.id.iv_head_1)
	private ImageView iv_head_1;
	@ViewInject(R.id.tv_name_1)
	private TextView tv_name_1;
	@ViewInject(R.id.tv_age_1)
	private TextView tv_age_1;
	@ViewInject(R.id.tv_topic_1)
	private TextView tv_topic_1;
	@ViewInject(R.id.tv_add_friend)
	private TextView tv_add_friend;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center_2)
	private TextView top_center_2;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.iv_gender)
	private ImageView iv_gender;
	@ViewInject(R.id.tv_role)
	private TextView tv_role;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	@ViewInject(R.id.tv_sign)
	private TextView tv_sign;
	@ViewInject(R.id.tv_topic)
	private TextView tv_topic;
	@ViewInject(R.id.ll_tags)
	private LinearLayout ll_tags;
	@ViewInject(R.id.tv_local)
	private TextView tv_local;

	@ViewInject(R.id.iv_voice)
	private ImageView iv_voice;
	@ViewInject(R.id.call_voice)
	private TextView call_voice;
	@ViewInject(R.id.iv_cloud1)
	private ImageView iv_cloud1;
	@ViewInject(R.id.iv_cloud2)
	private ImageView iv_cloud2;
	@ViewInject(R.id.iv_cloud3)
	private ImageView iv_cloud3;
	@ViewInject(R.id.iv_cloud4)
	private ImageView iv_cloud4;
	@ViewInject(R.id.iv_cloud5)
	private ImageView iv_cloud5;
	@ViewInject(R.id.iv_sun)
	private ImageView iv_sun;
	@ViewInject(R.id.iv_heart_1)
	private ImageView iv_heart_1;
	@ViewInject(R.id.iv_heart_2)
	private ImageView iv_heart_2;
	@ViewInject(R.id.iv_heart_3)
	private ImageView iv_heart_3;
	@ViewInject(R.id.iv_myhead)
	private ImageView iv_myhead;
	@ViewInject(R.id.ll_call)
	private View ll_call;
	@ViewInject(R.id.ll_tools)
	private View ll_tools;
	@ViewInject(R.id.call_packup)
	private TextView call_packup;
	@ViewInject(R.id.iv_pause)
	private ImageView iv_pause;
	@ViewInject(R.id.iv_mute)
	private ImageView iv_mute;

	/**
	 * Per-session counters broadcast on exit: index 0 counts answered calls, index 1 adds talk
	 * seconds in hangup, and index 2 counts flowers received.
	 */
	private int[] share = new int[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before the assignments below, otherwise the aliased fields would copy
		// nulls.
		ViewUtils.inject(context);
		isIncomingCall = false;
		// Copies the injected views into the inherited call fields so the shared call logic in the
		// base activity updates this layout's views.
		container = containerView;
		tv_status = tvStatusView;
		tv_name = tvNameView;
		mChronometer = chronometerView;
		this.sunflowerView = sunflowerCallView;
		this.send_flower = ll_send_flower;

		if (container != null) {
			container.setVisibility(android.view.View.GONE);
		}
		if (ll_send != null) {
			ll_send.setVisibility(View.GONE);
		}
		tv_release.setText("换人");
		ll_1.setVisibility(View.GONE);
		tv_release_1.setVisibility(View.GONE);

		tv_status.setText("等待接听...");
		top_left.setVisibility(View.VISIBLE);
		top_center_2.setText(Configs.randomSum + "人正在随机通话 ");
		getIntentData();

		// The cast requires the sun image's drawable to be an AnimationDrawable and throws
		// ClassCastException otherwise.
		AnimationDrawable sunAni = (AnimationDrawable) iv_sun.getDrawable();
		sunAni.start();

		iv_cloud1.setVisibility(View.INVISIBLE);
		iv_cloud2.setVisibility(View.INVISIBLE);
		iv_cloud3.setVisibility(View.INVISIBLE);
		iv_cloud4.setVisibility(View.INVISIBLE);
		iv_cloud5.setVisibility(View.INVISIBLE);
		iv_heart_1.setVisibility(View.INVISIBLE);
		iv_heart_2.setVisibility(View.INVISIBLE);
		iv_heart_3.setVisibility(View.INVISIBLE);
		iv_heart_1.setImageResource(R.drawable.community_call_heart_1);
		iv_heart_2.setImageResource(R.drawable.community_call_heart_1);
		iv_heart_3.setImageResource(R.drawable.community_call_heart_1);
		// Delays are staggered and also lengthen each pass (duration is delay plus 5000 ms), so
		// cloud 1 crosses in 5100 ms and cloud 5 in 9000 ms and the clouds drift apart.
		startAnime(iv_cloud1, 100);
		startAnime(iv_cloud2, 1000);
		startAnime(iv_cloud3, 2000);
		startAnime(iv_cloud4, 3000);
		startAnime(iv_cloud5, 4000);

		search();
		AnimeUtil.getImageLoad().displayImage(UserData.getUser().getUserFace(), iv_myhead, AnimeUtil.getImageRoundOption());
		// Each heart grows from 0 to 2x and fades out over 3 s; starting them 1 s apart means a
		// new pulse begins about every second.
		startHeartAnime(iv_heart_1, 1000);
		startHeartAnime(iv_heart_2, 2000);
		startHeartAnime(iv_heart_3, 3000);
	}

	/**
	 * Builds a scale-plus-fade set centred on the view; the view is made visible only when the
	 * delayed start fires, so it stays hidden until its pulse begins.
	 */
	private void startHeartAnime(final View v, int time) {

		final ScaleAnimation sa = new ScaleAnimation(0, 2, 0, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		final AlphaAnimation aa = new AlphaAnimation(1, 0);
		sa.setDuration(3000);// 设置动画持续时间
		sa.setRepeatMode(Animation.RESTART);// 当type为RESTART时，动画从头执行，为REVERSE时执行反向动画
		sa.setRepeatCount(Integer.MAX_VALUE);// 设置重复次数

		aa.setDuration(3000);// 设置动画持续时间
		aa.setRepeatMode(Animation.RESTART);// 当type为RESTART时，动画从头执行，为REVERSE时执行反向动画
		aa.setRepeatCount(Integer.MAX_VALUE);// 设置重复次数

		final AnimationSet set = new AnimationSet(true);
		set.addAnimation(sa);
		set.addAnimation(aa);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setVisibility(View.VISIBLE);
				v.startAnimation(set);
			}
		}, time);
	}

	/**
	 * Slides the view horizontally from 100 px left of its position to a screen width to the
	 * right, repeating; the delay also sets the speed through the duration.
	 */
	private void startAnime(final View v, int time) {
		int width = Util.getScreenWidth();
		final TranslateAnimation moveAnimation = new TranslateAnimation(-100, width, 0, 0);
		moveAnimation.setDuration(time + 5000);
		moveAnimation.setRepeatMode(Animation.RESTART);// 当type为RESTART时，动画从头执行，为REVERSE时执行反向动画
		moveAnimation.setRepeatCount(Integer.MAX_VALUE);// 设置重复次数
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setVisibility(View.VISIBLE);
				v.startAnimation(moveAnimation);
			}
		}, time);
	}

	/**
	 * Changing the filter hides the previous match card and then forces a fresh server fetch,
	 * because newRandom(false) skips the cached list.
	 */
	@OnRadioGroupCheckedChange(R.id.rg_call)
	public void onCheckedChanged(RadioGroup group, int rid) {
		ll_1.setVisibility(View.GONE);
		tv_release_1.setVisibility(View.GONE);

		switch (rid) {
		case R.id.rb_call_all:
			randomSex = "全部";
			iv_heart_1.setImageResource(R.drawable.community_call_heart_1);
			iv_heart_2.setImageResource(R.drawable.community_call_heart_1);
			iv_heart_3.setImageResource(R.drawable.community_call_heart_1);
			break;
		case R.id.rb_call_other:
			iv_heart_1.setImageResource(R.drawable.community_call_heart);
			iv_heart_2.setImageResource(R.drawable.community_call_heart);
			iv_heart_3.setImageResource(R.drawable.community_call_heart);
			// With no logged-in user the sex defaults to "女", so the opposite-sex filter asks for
			// "男".
			User user = UserData.getUser();

			String sex = "女";
			if (user != null) {
				sex = user.getSex();
			}
			if (sex.contains("女")) {
				randomSex = "男";
			} else {
				randomSex = "女";
			}
			break;
		}
		newRandom(false);
	}

	/**
	 * Maps a search id to its cancelled flag; ids are added in order 0, 1, 2… and are not removed
	 * here, so the map size is the next free id.
	 */
	private Map<Integer, Boolean> cancelMap = new HashMap<Integer, Boolean>();
	private String randomSex = "全部";

	/**
	 * Searches from hangup and creation reuse the cached candidate list when it holds entries.
	 */
	private void search() {
		if (!isFinishing()) {
			newRandom(true);
		}
	}

	private List<NearbyInfo> randomList = new ArrayList<NearbyInfo>();

	/**
	 * Example: with ids 0 and 1 already present, size is 2; both are set to true, id 2 is stored
	 * as false and this search runs under id 2.
	 */
	private void newRandom(boolean isSearch) {
		fl_search.setVisibility(View.VISIBLE);
		int size = cancelMap.size();
		// cancel all earlier searches, the new one gets the next id
		for (int i = 0; i < size; i++) {
			cancelMap.put(i, true);
		}
		cancelMap.put(size, false);
		if (isSearch) {
			if (randomList.size() > 0) {
				getOnlineByrandomList(randomList, size);
			} else {
				getRandomPhone(randomSex, size);
			}
		} else {
			getRandomPhone(randomSex, size);
		}
	}

	/**
	 * Places the call to the chosen match and shows the hint for 3 s; the finishing check keeps a
	 * late probe result from dialling after the screen closes.
	 */
	private void call() {
		if (!isFinishing()) {
			SoundUtil.playSound(3);
			initStart();
			tv_hint.setVisibility(View.VISIBLE);
			tv_release.setText("换人");
			tv_hint.postDelayed(new Runnable() {
				public void run() {
					tv_hint.setVisibility(View.GONE);
				}
			}, 3000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the user's own topic each time the screen returns, so edits made in
		// SetSignActivity appear afterwards.
		getMyTopic();
	}

	@Override
	public void answered() {
		super.answered();
		// Counts this answered call, then swaps the search overlay for the in-call send bar.
		share[0] = share[0] + 1;
		fl_search.setVisibility(View.GONE);
		ll_send.setVisibility(View.VISIBLE);
		// While ringing, tv_local showed the flower count with an icon; once answered it loses the
		// icon and shows the city, falling back to the default town text.
		tv_local.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		if (TextUtils.isEmpty(city)) {
			tv_local.setText("示例小镇");
		} else {
			tv_local.setText(city);
		}

		tv_release.setText("换人");
		tv_release_1.setText("换人");
		// A profile with tags shows the tag row instead of the signature line.
		if (TextUtils.isEmpty(userInfo.getTag())) {
			tv_sign.setVisibility(View.VISIBLE);
			ll_tags.setVisibility(View.GONE);
		} else {
			tv_sign.setVisibility(View.GONE);
			ll_tags.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hangup() {
		super.hangup();
		// Rounds the talk time up to whole seconds plus one: start 1000 ms and end 5500 ms give
		// 4500 / 1000 = 4, plus 1 = 5 seconds.
		if (endLong > startLong) {
			share[1] = (int) (share[1] + (endLong - startLong) / 1000 + 1);
		}

		ll_1.setVisibility(View.GONE);
		tv_release_1.setVisibility(View.GONE);
		// Waits 2 s before searching again, and skips it if the screen is finishing by then.
		top_center_2.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					search();
				}
			}
		}, 2000);
	}

	/**
	 * Seconds left before an unanswered outgoing call is dropped; reset to 10 on each waitCall.
	 */
	int timeTotalInS = 10;

	@Override
	public void waitCall() {
		super.waitCall();
		timeTotalInS = 10;
		// Removes any pending tick first so two countdown chains never run at once; countdownTask
		// always holds the most recently posted tick.
		tv_status.removeCallbacks(countdownTask);
		tv_release_1.setText("换人");
		dotime();
	}

	private Runnable countdownTask;

	/**
	 * Each tick is a new Runnable that decrements the counter, updates the label and reposts
	 * itself while not connected; at 0 it ends the call. Starting at 10, the call is dropped after
	 * ten one-second ticks. If the call connects first, the chain stops without ending the call.
	 */
	private void dotime() {
		countdownTask = new Runnable() {
			@Override
			public void run() {

				timeTotalInS--;
				if (!isConnect && timeTotalInS > 0) {
					tv_release_1.setText("换人  （" + timeTotalInS + "秒后换人）");
					dotime();
				} else if (timeTotalInS <= 0) {
					stopVoiceRecording(mCurrentCallId);
				}
			}
		};
		tv_status.postDelayed(countdownTask, 1000);

	}

	/**
	 * Reads optional extras; missing ones leave the inherited defaults in place.
	 */
	private void getIntentData() {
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

	}

	/**
	 * Copies the match's account, face and remark, starts the profile fetch asynchronously and
	 * dials at once, so the call is placed before the profile arrives.
	 */
	private void initStart() {
		isConnect = false;
		if (info != null) {
			mVoipAccount = info.getVoipAccount();
			face = info.getUserFace();
			name = info.getUserRemark();
			getUserDataByVoipAccount(mVoipAccount);
		}

		initCall();
	}

	private void initCall() {
		// Without a VoIP device no call is placed and mCurrentCallId keeps its previous value.
		if (CCPHelper.getInstance().getDevice() != null) {
			tv_status.setText("等待对方接通");
			mCurrentCallId = CCPHelper.getInstance().getDevice().makeCall(Device.CallType.VOICE, mVoipAccount);
		}
	}

	@OnClick(value = { R.id.iv_voice, R.id.top_left, R.id.top_left_2, R.id.ll_send_flower, R.id.ll_add_friend, R.id.tv_release, R.id.iv_hangup, R.id.tv_release_1, R.id.call_packup,
			R.id.iv_packdown, R.id.iv_pause, R.id.iv_mute, R.id.call_voice, R.id.tv_topic })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.iv_voice:
		case R.id.call_voice:
			sethandfreeUI();
			if (isHandsfree) {
				iv_voice.setImageResource(R.drawable.community_call_voice_blue);
				call_voice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_call_voice_blue, 0, 0);
			} else {
				iv_voice.setImageResource(R.drawable.community_call_voice);
				call_voice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_call_voice, 0, 0);
			}
			break;
		case R.id.top_left:
		case R.id.top_left_2:// 退出随便聊天
			stopVoiceRecording(mCurrentCallId);
			// Leaving ends any current call and sends the session counters in a broadcast before
			// closing.
			Intent intent = new Intent("com.mall.serving.community.activity.indexShare");
			intent.putExtra("share", share);
			context.sendBroadcast(intent);
			finish();
			break;
		case R.id.ll_send_flower:
			sendFlowers(this.send_flower);
			break;
		case R.id.ll_add_friend:
			// Friends go straight to chat; otherwise a friend-request dialog is shown for the
			// current match.
			if (isFriend) {
				Util.showIntent(context, FriendChatActivity.class, new String[] { "info" }, new Serializable[] { info });
			} else {
				DialogUtil.showApplyDialog(context, false, info);
			}
			break;
		case R.id.tv_release:
		case R.id.iv_hangup:
		case R.id.tv_release_1:
			// Skip and hang up share one path: ending the call through the same method the
			// countdown uses.
			stopVoiceRecording(mCurrentCallId);
			break;
		case R.id.call_packup:
		case R.id.iv_packdown:
			// Toggles between the full call panel and the collapsed tools bar.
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
		case R.id.tv_topic:
			// Opens the topic editor pre-filled with the displayed topic; onResume reloads it
			// afterwards.
			String topic = tv_topic.getText().toString();
			Util.showIntent(context, SetSignActivity.class, new String[] { "topic" }, new String[] { topic });
			break;
		}
	}

	private void isFriend(String userId) {
		NewWebAPI.getNewInstance().isMyFriend(userId, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
			@Override
			public void success(Object result) {
				super.success(result);
				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				// The peer counts as a friend only when the code is "200" and the message is
				// anything other than "0".
				if (map.get("code").equals("200")) {
					if (!map.get("message").equals("0")) {
						isFriend = true;
						tv_add_friend.setText("去聊天");
					}
				}
			}
		});
	}

	int whileCount = 0;

	public void getRandomPhone(String sex, final int cancelId) {

		// Each request carries a value from 100000 to 199999.
		int random = (int) (Math.random() * 100000) + 100000;
		NewWebAPI.getNewInstance().getRandomPhone(UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), "1", "200", sex, "", "", random + "", new WebRequestCallBack() {
			@Override
			public void success(Object result) {
				super.success(result);
				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				String s = map.get("message");
				// Results are dropped if a call is already connected or a newer search has
				// cancelled this id.
				Boolean isCancel = cancelMap.get(cancelId);
				if (!isConnect && !isCancel) {
					if (map.get("code").equals("200")) {
						String lists = map.get("list");
						List<NearbyInfo> mlist = JsonUtil.getPersons(lists, new TypeToken<List<NearbyInfo>>() {
						});
						// A non-empty list replaces the cache and starts online probing; an empty
						// or failed result ends this search with the search overlay still shown.
						if (mlist != null && mlist.size() != 0) {
							randomList.clear();
							randomList.addAll(mlist);
							getOnlineByrandomList(mlist, cancelId);
						}
					}
				}

			}
		});

	}

	private void getOnlineByrandomList(List<NearbyInfo> mlist, final int cancelId) {
		// whileCount is one shared field, so starting a new probe run resets the try count for any
		// older run too.
		whileCount = 0;
		whileToOnline(mlist, cancelId);
	}

	// picks random users until one is online, at most 200 tries per search
	private void whileToOnline(final List<NearbyInfo> mlist, final int cancelId) {
		// The id is always present because newRandom stores it before any request starts.
		Boolean isCancel = cancelMap.get(cancelId);
		if (whileCount < 200 && !isCancel) {
			// The index is always in 0..size-1. A one-entry list always yields index 0.
			int rad = (int) (Math.random() * mlist.size());
			NearbyInfo nearbyInfo = mlist.get(rad);
			// The online check runs in the background and updateUI receives its Boolean result; a
			// miss probes another random entry, which may repeat earlier picks.
			Util.asynTask(new IAsynTask() {
				@Override
				public Serializable run() {
					return AnimeUtil.checkUserOnline(nearbyInfo.getVoipAccount());
				}

				@Override
				public void updateUI(Serializable runData) {
					boolean online = (Boolean) runData;
					if (online) {
						// The cancel flag is read again here because a newer search may have
						// started while the check ran.
						Boolean isCancel = cancelMap.get(cancelId);
						if (!isFinishing() && !isCancel) {
							info = nearbyInfo;

							initLL_1();
							call();
						}
					} else {
						whileToOnline(mlist, cancelId);
						whileCount++;
					}
				}
			});

		}
	}

	private void initLL_1() {
		// Slides the match card and skip button up 500 px into place over 500 ms.
		TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, 500, 0);
		moveAnimation.setDuration(500);
		ll_1.setVisibility(View.VISIBLE);
		tv_release_1.setVisibility(View.VISIBLE);
		ll_1.startAnimation(moveAnimation);
		tv_release_1.startAnimation(moveAnimation);
		AnimeUtil.getImageLoad().displayImage(info.getUserFace(), iv_head_1, AnimeUtil.getImageRoundOption());
		// Falls back to the user id when the nickname is empty.
		String name = info.getNickName();
		if (TextUtils.isEmpty(name)) {
			name = info.getUserId();
		}
		tv_name_1.setText(Util.getNo_pUserId(name));

		String sex = info.getSex();
		String birthday = info.getBirthday();

		// Only "女" selects the pink age badge; any other value gets blue.
		if (sex.equals("女")) {
			tv_age_1.setBackgroundResource(R.drawable.community_pink_round_shape);
		} else {
			tv_age_1.setBackgroundResource(R.drawable.community_blue_round_shape);
		}
		try {
			if (!TextUtils.isEmpty(birthday)) {
				Date date = Configs.sdfFrom2.parse(birthday);
				// Date.getYear counts from 1900, so a birthday in 1995 returns 95 and becomes 1995
				// here.
				int year = date.getYear() + 1900;
				tv_age_1.setText(ConstellationUtil.date2age(year) + "");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String topic = info.getTopic();
		if (TextUtils.isEmpty(topic)) {
			topic = "在示例小镇寻找下一秒的邂逅......";
		}
		tv_topic_1.setText(topic);

	}

	private void getUserDataByVoipAccount(String voipAccount) {

		NewWebAPI.getNewInstance().getUserDataByVoipAccount(voipAccount, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
			@Override
			public void success(Object result) {
				super.success(result);
				userInfo = JsonUtil.getPerson(result.toString(), CommunityUserInfo.class);
				// An unparsable reply yields an empty profile object so the code below can still
				// read its fields.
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

				tv_local.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_flower, 0, 0, 0);
				tv_local.setText(flowers);
				if (sex.equals("女")) {
					iv_gender.setImageResource(R.drawable.community_girl_white);
					tv_age.setBackgroundResource(R.drawable.community_pink_round_shape);
				} else {
					iv_gender.setImageResource(R.drawable.community_boy_white);
					tv_age.setBackgroundResource(R.drawable.community_blue_round_shape);
				}

				// Display name falls back from remark to nickname to user id, and the chosen name
				// is stored back as the remark.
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
						Date date = Configs.sdfFrom2.parse(birthday);
						int year = date.getYear() + 1900;
						tv_age.setText(ConstellationUtil.date2age(year) + "");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The signature line is shown first; answered may switch it to the tag row once
				// the call connects.
				tv_sign.setVisibility(View.VISIBLE);
				ll_tags.setVisibility(View.GONE);

				if (TextUtils.isEmpty(city)) {
					city = "示例小镇";
				}
				tv_sign.setText(city + "      " + signature);

				TagUtil.initTag(context, ll_tags, tag);
				AnimeUtil.getImageLoad().displayImage(userFace, iv_head, AnimeUtil.getImageCallOption());

				// Friendship is checked only after the profile supplies the peer's user id.
				isFriend(userId);
			}

		});
	}

	@Override
	public void handfree() {
		super.handfree();
		// Keeps both speaker icons blue when hands-free is turned on for the call.
		iv_voice.setImageResource(R.drawable.community_call_voice_blue);
		call_voice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_call_voice_blue, 0, 0);
	}

	private void getMyTopic() {
		NewWebAPI.getNewInstance().getMyTopic(UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
			@Override
			public void success(Object result) {
				super.success(result);
				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				String s = map.get("message");
				if (map.get("code").equals("200")) {
					String lists = map.get("list");
					List<MyTopicInfo> mlist = JsonUtil.getPersons(lists, new TypeToken<List<MyTopicInfo>>() {
					});
					String topic = "在示例小镇寻找下一秒的邂逅......";
					// Shows the first topic returned, or the default sentence when the list is
					// empty or missing.
					if (mlist != null && mlist.size() > 0) {
						MyTopicInfo topicInfo = mlist.get(0);
						topic = topicInfo.getMessage();
					}

					tv_topic.setText(topic);
				}

			}
		});
	}

	@Override
	public void flowerReceiver() {
		super.flowerReceiver();
		// Each flower received adds one to the session's flower counter.
		share[2] = share[2] + 1;
	}
}
