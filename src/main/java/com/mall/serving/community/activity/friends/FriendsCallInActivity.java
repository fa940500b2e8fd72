/*
 * Runs the incoming-call screen: it shows a waiting state, lets the user accept or reject, then
 * drives the in-call toolbar. onCreate injects the layout views and copies them into fields
 * inherited from BaseCallActivity, so the base class's call logic updates this layout. It then
 * reads the call extras and starts two chained requests: the caller's profile, then friendship
 * status. Those callbacks fill userInfo, city, info and isFriend, which answered() and the
 * add-friend button read later. Toolbar clicks call the inherited toggles first and then pick
 * icons from the resulting flags.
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

/**
 * 功能描述：通话中界面
 *
 */
@ContentView(R.layout.community_friends_call_activity)
public class FriendsCallInActivity extends BaseCallActivity {
	@ViewInject(R.id.call_in) private View call_in;
	@ViewInject(R.id.container)private LinearLayout container_view;
	@ViewInject(R.id.tv_status)private TextView status_view;
	@ViewInject(R.id.chronometer)private Chronometer chronometer_view;
	@ViewInject(R.id.sunflowerView) private SunflowerView sunflower_view;
	@ViewInject(R.id.top_center) private TextView name_view;
	@ViewInject(R.id.ll_call) private View ll_call;
	@ViewInject(R.id.ll_tools) private View ll_tools;
	@ViewInject(R.id.tv_release) private View tv_release;
	@ViewInject(R.id.ll_send_flower)private View ll_send_flower;

	@ViewInject(R.id.iv_head)private ImageView iv_head;
	@ViewInject(R.id.tv_role)private TextView tv_role;
	@ViewInject(R.id.tv_local)private TextView tv_local;
	
	@ViewInject(R.id.tv_sign)private TextView tv_sign;
	@ViewInject(R.id.tv_add_friend)private TextView tv_add_friend;
	@ViewInject(R.id.ll_send)private View ll_send;
	@ViewInject(R.id.ll_tags)private LinearLayout ll_tags;
	@ViewInject(R.id.iv_gender)private ImageView iv_gender;
	@ViewInject(R.id.tv_age)private TextView tv_age;
	
	@ViewInject(R.id.iv_voice)private ImageView iv_voice;
	@ViewInject(R.id.iv_mute)private ImageView iv_mute;
	@ViewInject(R.id.iv_pause)private ImageView iv_pause;
	
	@ViewInject(R.id.tv_hint)private TextView tv_hint;
	@ViewInject(R.id.call_voice)private TextView call_voice;
	@ViewInject(R.id.call_packup)private TextView call_packup;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before the assignments below, because they copy the injected views
		// into the base-class fields.
		ViewUtils.inject(context);
		isIncomingCall = true;
		// The base class works through these inherited fields. Pointing them at this layout's
		// views lets the shared status, timer and flower logic draw here.
		tv_status = status_view;
		tv_name = name_view;
		container = container_view;
		mChronometer = chronometer_view;
		sunflowerView = sunflower_view;
		send_flower = ll_send_flower;
		
		// Shows the accept/reject panel and hides the release button. callclick swaps the two when
		// the call is accepted.
		call_in.setVisibility(View.VISIBLE);
		tv_release.setVisibility(View.GONE);
		if (container != null) container.setVisibility(View.GONE);
		// Hidden until answered() shows it.
		if (ll_send != null) ll_send.setVisibility(View.GONE);
		// Must run before getUserDataByVoipAccount, because it sets mVoipAccount. If there are no
		// extras, it calls finish() and returns, but onCreate keeps going.
		initialize(getIntent());
		tv_status .setText("等待接听...");

		getUserDataByVoipAccount(mVoipAccount);
		tv_hint.setVisibility(View.VISIBLE);
		// The hint is visible for 3000 ms, then hidden by a delayed runnable on the same view.
		tv_hint.postDelayed(new Runnable() {
			@Override
			public void run() {
				tv_hint.setVisibility(View.GONE);
			}
		}, 3000);
	}
	
	
	@Override
	public void answered() {
		super.answered();
		ll_send.setVisibility(View.VISIBLE);
		// Removes the flower icon that the profile callback set and replaces the flower count with
		// the city. The fallback text is used when city is empty.
		tv_local.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		if (TextUtils.isEmpty(city)) tv_local.setText("远大社区");
		else tv_local.setText(city);
		// Chooses between two rows. An empty tag string shows the signature line; any tag shows
		// the tag row that TagUtil built earlier.
		if (TextUtils.isEmpty(userInfo.getTag())) {
			tv_sign.setVisibility(View.VISIBLE);
			ll_tags.setVisibility(View.GONE);
		}else {
			tv_sign.setVisibility(View.GONE);
			ll_tags.setVisibility(View.VISIBLE);
		}
	}
	
	private void initialize(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			finish();
			return;
		}
		// Reads the caller account, call id and call type from the extras under the com.ccp.phone
		// keys.
		mVoipAccount = extras.getString("com.ccp.phone.caller");
		mCurrentCallId = extras.getString("com.ccp.phone.callid");
		mCallType = (Device.CallType) extras.get("com.ccp.phone.calltype");
		// Only a first guess at the title. The profile callback overwrites it with the caller's
		// display name.
		tv_name .setText(extras.getString("com.ccp.phone.selfphone"));
	}
	
	@OnClick({R.id.tv_reject,R.id.tv_accept})
	public void callclick(View view){
		switch (view.getId()) {
		case R.id.tv_reject://拒绝
			if (CCPHelper.getInstance().getDevice() != null) {
				// Rejects this call id with code 6. If there is no device, nothing is sent.
				CCPHelper.getInstance().getDevice().rejectCall(mCurrentCallId, 6);
			}
			break;
		case R.id.tv_accept://接受
			if (CCPHelper.getInstance().getDevice() != null) {
				CCPHelper.getInstance().getDevice().acceptCall(mCurrentCallId);
			}
			// The panels are swapped even when the device is null, so the screen shows the in-call
			// state either way.
			call_in.setVisibility(View.GONE);
			tv_release.setVisibility(View.VISIBLE);
			break;	
		}
	}
	
	@OnClick({R.id.call_voice,R.id.iv_voice,R.id.iv_pause,R.id.iv_mute,R.id.ll_add_friend,R.id.ll_send_flower,R.id.call_packup,R.id.iv_packdown,R.id.iv_hangup,R.id.tv_release})
	public void click(View v){
		switch (v.getId()) {
		case R.id.tv_release:
		case R.id.iv_hangup:
			 // Release and hang-up do not end the call here. They post message 707 to the
			 // inherited handler two seconds later, and that handler acts on it.
			 handler.sendEmptyMessageDelayed(707, 2000); 
			break;
		case R.id.call_voice:
		case R.id.iv_voice:
			// The inherited toggle runs first, and the icons then follow whatever isHandsfree it
			// leaves.
			sethandfreeUI();
			if (isHandsfree) {
				iv_voice.setImageResource(R.drawable.community_call_voice_blue);
				call_voice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_call_voice_blue,0, 0);
			}else{
				iv_voice.setImageResource(R.drawable.community_call_voice);
				call_voice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_call_voice,0, 0);
				}
			break;
		case R.id.iv_mute:
			setMuteUI();
			if (isMute) {
				iv_mute.setImageResource(R.drawable.community_call_mute_blue);
			}else{
				iv_mute.setImageResource(R.drawable.community_call_mute_white);
			}
			break;
		case R.id.iv_pause:
			setpauseUI();
			if (isCallPause) {
				iv_pause.setImageResource(R.drawable.community_call_pause_blue);
			}else{
				iv_pause.setImageResource(R.drawable.community_call_pause_white);
			}
			break;
		case R.id.call_packup:
		case R.id.iv_packdown:
			// Toggles between the call panel and the tools panel, so the two swap visibility on
			// each press.
			if (ll_call.getVisibility() == View.VISIBLE) {
				ll_call.setVisibility(View.GONE);
				ll_tools.setVisibility(View.VISIBLE);
			}else{
				ll_call.setVisibility(View.VISIBLE);
				ll_tools.setVisibility(View.GONE);
				}
			break;
		case R.id.ll_send_flower:
			sendFlowers(send_flower);
			break;
		case R.id.ll_add_friend:
			// Does nothing until the profile callback has built info. After that, the result from
			// isFriend picks between the chat screen and the apply dialog.
			if (info != null) {
				if(isFriend){//已经是好友
					Util.showIntent(context,FriendChatActivity.class, new String[]{"info"}, new Serializable[]{info});
				}else{
					DialogUtil.showApplyDialog(context,false,info);
				}
			}
			break;
		}
	}
	
	private void getUserDataByVoipAccount(String voipAccount) {
		NewWebAPI.getNewInstance().getUserDataByVoipAccount(voipAccount, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
			@Override
			public void success(Object result) {
				super.success(result);
				userInfo = JsonUtil.getPerson(result.toString(), CommunityUserInfo.class);
				// If parsing yields null, an empty object is used instead, so the getters below
				// and answered() still have a userInfo.
				if (userInfo == null) userInfo = new CommunityUserInfo();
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
				
				
				// Before answering, this slot shows the flower count with a flower icon.
				// answered() later switches it to the city.
				tv_local.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_flower, 0, 0, 0);
				tv_local.setText(flowers);
				if (sex.contains("男")){
					iv_gender.setImageResource(R.drawable.community_boy_white);
					tv_age.setBackgroundResource(R.drawable.community_blue_round_shape);
				}else{
					iv_gender.setImageResource(R.drawable.community_girl_white);
					tv_age.setBackgroundResource(R.drawable.community_pink_round_shape);
				}
				// 显示名称：备注优先，其次昵称，最后用户ID
				name = userInfo.getUserRemark();
				if (TextUtils.isEmpty(name)) {
					name = userInfo.getNickName();
					if (TextUtils.isEmpty(name)) name = userInfo.getUserId();
				}
				tv_role.setText("系统角色：" + showLevel);
				tv_name .setText(Util.getNo_pUserId(name));
				// 去聊天 opens the chat with the caller as this profile gives them
				info = new NearbyInfo();
				info.setVoipAccount(mVoipAccount);
				info.setUserId(userId);
				info.setNickName(userInfo.getNickName());
				// info keeps the server's own remark. The next lines then overwrite userInfo's
				// remark with the chosen display name.
				info.setUserRemark(userInfo.getUserRemark());
				info.setUserFace(userFace);
				userInfo.setUserRemark(name);
				try {
					if (!TextUtils.isEmpty(birthday)) {
						Date date = Configs.sdfFrom2.parse(birthday);
						// Date.getYear() counts years from 1900, so 95 becomes 1995 before
						// date2age converts it. A parse failure leaves the age text unchanged.
						int year = date.getYear() + 1900;
						tv_age.setText(ConstellationUtil.date2age(year) + "");
					}
				} catch (ParseException e) {e.printStackTrace();}
				
				// Starts with the signature row and hides the tags. answered() may switch them
				// based on the tag.
				tv_sign.setVisibility(View.VISIBLE);
				ll_tags.setVisibility(View.GONE);
				// Writes the default city back into the field, so answered() then sees a non-empty
				// city and shows this same default.
				if (TextUtils.isEmpty(city)) city = "远大社区";
				tv_sign.setText(city + "      " + signature);
				// The tag views are built now even though they are hidden, so answered() only has
				// to toggle visibility.
				TagUtil.initTag(context, ll_tags, tag);
				AnimeUtil.getImageLoad().displayImage(userFace, iv_head, AnimeUtil.getImageCallOption());
				// The friendship check is chained here because it needs the userId that this
				// response supplies.
				isFriend(userId);
			}
		});
	}
	
	private void isFriend(String userId){
		NewWebAPI.getNewInstance().isMyFriend(userId, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
			
			@Override
			public void success(Object result) {
				super.success(result);
				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				// The caller counts as a friend only when code is "200" and message is anything
				// but "0". Any other reply leaves isFriend and the button text unchanged.
				if (map.get("code").equals("200")) {
					if (!map.get("message").equals("0")){//已经是好友
						isFriend = true;
						tv_add_friend.setText("去聊天");
					}
				}
			}
		});
	}
	
	@Override
	public void handfree() {
		// After the inherited hands-free handling, the speaker icons are forced to their blue (on)
		// state. This is different from the click path, which reads isHandsfree.
		super.handfree();
		iv_voice.setImageResource(R.drawable.community_call_voice_blue);
		call_voice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_call_voice_blue,0, 0);
	}
	
}
