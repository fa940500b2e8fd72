/*
 * Runs a one-to-one chat screen with a single contact held in info: text, voice, photo, album,
 * file, call and location actions, plus an emoji panel and an extras panel. onCreate injects the
 * views, sets the title and wires the message list adapter. The title first shows offline, then
 * updates once a background online check returns. onResume reloads stored messages. The
 * isRecord/isFriend pair gates every sending action, and isFriend is cleared only by the async
 * friendship query. onDestroy writes the contact's last message back to the local conversation row
 * and sends a broadcast.
 */
package com.mall.serving.community.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.adapter.MessageChatAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.serving.community.view.smilies.SmiliesWindowBuilder;
import com.mall.serving.community.view.uploadpics.AlbumUtil;
import com.mall.util.UserData;
import com.mall.view.App;
import com.mall.view.R;
import com.mall.view.service.LocationService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

@ContentView(R.layout.community_friends_chat_activity)
public class FriendChatActivity extends BaseIMActivity {
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.lv_send_message)
	private ListView lv_send_message;
	@ViewInject(R.id.et_chat)
	private EditText et;
	@ViewInject(R.id.iv_chat_smilies)
	private ImageView iv_chat_smilies;
	@ViewInject(R.id.tv_chat_send)
	private TextView tv_chat_send;

	@ViewInject(R.id.ll_below)
	private View ll_below;
	@ViewInject(R.id.iv_voice)
	private View iv_voice;

	@ViewInject(R.id.smilies_window)
	private View smilies_window;
	@ViewInject(R.id.rg_smilies)
	private RadioGroup rg_smilies;
	@ViewInject(R.id.vp_smilies)
	private ViewPager vp_smilies;
	@ViewInject(R.id.ll_other)
	private View ll_other;
	@ViewInject(R.id.tv_hint)
	private TextView tv_hint;
	
	/**
	 * Used to force the soft keyboard open on the input box and to hide it when either bottom
	 * panel opens.
	 */
	private InputMethodManager imm;
	private boolean isOnline=false;
	/**
	 * Starts true so that sending is allowed until isFriend() gets a reply marking the contact as
	 * not a friend.
	 */
	private boolean isFriend = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(context);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		setView();

		// The list is created after setView() and before the adapter, which holds this same list
		// object; later sends append to it and call notifyDataSetChanged.
		list = new ArrayList<IMChatMessageDetail>();
		adapter=new MessageChatAdapter(context, list,picList,info);
		listview=lv_send_message;
		lv_send_message.setAdapter(adapter);

		
		SmiliesWindowBuilder.setWindowListener(this, et, tv_chat_send);

		SmiliesWindowBuilder.buidSmiliesWindow(this, rg_smilies, vp_smilies, et);
	}

	/**
	 * The title name falls back in order: remark, then nickname passed through Util.getNo_pUserId,
	 * then user id passed through the same call. Each step is used only if the previous one is
	 * empty.
	 */
	private void setView() {
		top_left.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.VISIBLE);
		top_center.setText("聊天");

		if (info != null) {
			String name = info.getUserRemark();
			if (TextUtils.isEmpty(name)) {
				name = Util.getNo_pUserId(info.getNickName());
				if (TextUtils.isEmpty(name)) {
					name = Util.getNo_pUserId(info.getUserId());
				}
			}

			// Shows the offline suffix straight away, so the title is never blank while the online
			// check is still running.
			top_center.setText(name + "（离线）");
			final String chatName = name;

			// The friendship query is sent only when isRecord is set, which matches the isRecord
			// && !isFriend checks on every send action.
			if(isRecord)
				isFriend();

			Util.asynTask(new IAsynTask() {

				@Override
				public Serializable run() {
					// The network check runs off the UI thread; the result is kept in the field
					// and read back in updateUI.
					isOnline = AnimeUtil.checkUserOnline(info.getVoipAccount());
					return null;
				}

				@Override
				public void updateUI(Serializable runData) {
					String line="（离线）";
					
					if(isOnline)
						line="（在线）";
					
					top_center.setText(chatName+line);
				}
			});
		}

		top_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.community_menu_set, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading in onResume picks up messages stored while the screen was in the background.
		getDBList();
		
		// Any change in scroll state hides the hint view, so it disappears as soon as the user
		// touches the list.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				tv_hint.setVisibility(View.GONE);
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
			}
		});
	}

	/**
	 * The cancel threshold is in screen pixels and is measured upward from the top edge of the
	 * voice button.
	 */
	final int CANCLE_DANSTANCE = -60;
	boolean isCancle = false;
	boolean doReocrdAction = false;
	int[] location = new int[2];

	@OnTouch(value = R.id.iv_voice)
	public boolean onTouch(View v, MotionEvent event) {
		// These checks run only on ACTION_DOWN. Returning true consumes the event without
		// reaching the switch.
		if(event.getAction() == MotionEvent.ACTION_DOWN && !AnimeUtil.checkMyOnline()){
			Util.show("连接服务器失败！");
			return true;
		}else if(event.getAction() == MotionEvent.ACTION_DOWN && isRecord && !isFriend){
			Util.show("对方不是好友！" );
			return true;
		}

		// mTouchStartY is the button's own top edge on screen, not the point where the finger
		// first landed. For example, with the button top at y=1200 and the finger at rawY=1130,
		// diffY is -70, which is below -60, so releasing then cancels.
		v.getLocationOnScreen(location);

		int mTouchStartY = location[1];
		int diffY;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isCancle = false;
			doReocrdAction = true;
			onRecordInit();

			iv_voice.setBackgroundResource(R.drawable.community_gray_round_shape);
			break;

		case MotionEvent.ACTION_UP:
			iv_voice.setBackgroundResource(R.drawable.community_white_round_border_shape);

			// doReocrdAction is true only after a DOWN that got past the online and friend checks.
			// An UP with no accepted DOWN therefore neither finishes nor cancels a recording.
			if (doReocrdAction) {
				if (isCancle)
					onRecordCancle();
				else
					onRecordOver();
			}
			doReocrdAction = false;
			break;

		case MotionEvent.ACTION_MOVE: // 手指滑动时，上滑超过距离则取消录音

			diffY = (int) (( event.getRawY() - mTouchStartY));

			if (diffY < CANCLE_DANSTANCE) {
				isCancle = true;
			} else {
				isCancle = false;
			}
			break;

		default:
			break;
		}

		// Consuming every event keeps the MOVE and UP events coming to this handler after DOWN.
		return true;
	}

	@OnTouch(value = R.id.et_chat)
	public boolean onEditTaouch(View v, MotionEvent event) {
		boolean isShow = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		if (isShow) {
			smilies_window.setVisibility(View.GONE);
			ll_other.setVisibility(View.GONE);
		}
		return false;
	}

	@OnFocusChange(value = R.id.et_chat)
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			boolean isShow = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			if (isShow) {
				smilies_window.setVisibility(View.GONE);
				ll_other.setVisibility(View.GONE);
			}
		}
	}

	@OnClick(value = { R.id.top_right, R.id.iv_chat_smilies, R.id.tv_chat_send, R.id.iv_chat_phone, R.id.iv_location, R.id.iv_picture, R.id.iv_photo,
						R.id.iv_files, R.id.iv_chat_other })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.top_right:
			Util.showIntent(context, FriendsChatSetActivity.class, new String[] { "info" }, new Serializable[] { info });
			break;

		case R.id.iv_chat_phone:
			AnimeUtil.startAnimation(context, view, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {

				@Override
				public void start() {

				}

				@Override
				public void repeat() {

				}

				@Override
				public void end() {
					if (isRecord && !isFriend) {
						Util.show("对方不是好友！" );
					} else {
						AnimeUtil.CCPCall(context,info,false);
					}
				}
			});

			break;
		case R.id.iv_chat_smilies:
			AnimeUtil.startAnimation(context, view, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {

				@Override
				public void start() {
				}

				@Override
				public void repeat() {
				}

				// The emoji panel and the extras panel exclude each other. Opening either one
				// hides the keyboard and the other panel, and closing it just hides it.
				@Override
				public void end() {
					if (smilies_window.getVisibility() == View.VISIBLE) {
						smilies_window.setVisibility(View.GONE);
					} else {
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
						smilies_window.setVisibility(View.VISIBLE);
						ll_other.setVisibility(View.GONE);
					}
					setListBottom();
				}
			});

			break;
		case R.id.iv_chat_other:
			AnimeUtil.startAnimation(context, view, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {

				@Override
				public void start() {
				}

				@Override
				public void repeat() {
				}

				@Override
				public void end() {
					if (ll_other.getVisibility() == View.VISIBLE) {
						ll_other.setVisibility(View.GONE);
					} else {
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
						smilies_window.setVisibility(View.GONE);
						ll_other.setVisibility(View.VISIBLE);
					}
					setListBottom();
				}
			});

			break;
			
		case R.id.tv_chat_send:
			if (!AnimeUtil.checkMyOnline()) {
				Util.show("连接服务器失败！");
			} else if (isRecord && !isFriend) {
				Util.show("对方不是好友！" );
			} else {
				String message = et.getText().toString();
				if (!Util.isNull(message)) {
					
					// Keeps the last text sent on the contact; onDestroy copies it into the stored
					// conversation row.
					info.setMessage(message);
					
					IMChatMessageDetail msg = IMChatMessageDetail.getGroupItemMessage(1, 0, mGroupId);
					msg.setMessageContent(message);
					
					// An empty group id is turned into an empty string before it is passed to the
					// sendInstanceMessage call.
					if (TextUtils.isEmpty(mGroupId))
						mGroupId = "";
					// With no device, the message is still shown and saved locally, but it has no
					// message id.
					if (CCPHelper.getInstance().getDevice() != null) {
						String msgId = CCPHelper.getInstance().getDevice().sendInstanceMessage(mGroupId, message, null, null);
						msg.setMessageId(msgId);
					}
					list.add(msg);
					adapter.notifyDataSetChanged();
					setListBottom();
					try {
						DbUtils.create(App.getContext()).saveBindingId(msg);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				// The box is cleared even when the text was empty, so whitespace-only input, if
				// Util.isNull treats it as empty, is thrown away.
				et.setText("");
			}
			break;
		case R.id.iv_photo:
			if (!AnimeUtil.checkMyOnline()) {
				Util.show("连接服务器失败！");
			} else if (isRecord && !isFriend) {
				Util.show("对方不是好友！" );
			} else {
				takePicture();
			}
			break;
		case R.id.iv_picture:
			if (!AnimeUtil.checkMyOnline()) {
				Util.show("连接服务器失败！");
			} else if (isRecord && !isFriend) {
				Util.show("对方不是好友！" );
			} else {
				AlbumUtil.gotoAlbum(context, null, 0);
			}
			
			break;
		case R.id.iv_files:
			if (!AnimeUtil.checkMyOnline()) {
				Util.show("连接服务器失败！");
			} else if (isRecord && !isFriend) {
				Util.show("对方不是好友！" );
			} else {
				onSelectFile();
			}
			break;
		case R.id.iv_location:
			String city = LocationService.getCity();
			String province = LocationService.getProvince();
			String district = LocationService.getDistrict();
			
			// The location text is put into the input box, not sent. All three parts must be
			// non-empty, or a failure toast is shown.
			if(!TextUtils.isEmpty( city)  && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(district)){
				et.setText("我在：" + province + city + district);
			}else
				Util.show("定位失败！");
			break;
		default:
			break;
		}
	}

	private void setListBottom() {
		// Posting delays the scroll until the list has taken in the adapter change, so getCount()
		// already includes the new item.
		lv_send_message.post(new Runnable() {

			@Override
			public void run() {
				int position = lv_send_message.getCount() - 1;
				lv_send_message.setSelection(position);

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// While either panel is open, Back only closes the panels and returns false. The activity
		// closes only on a later press.
		if (keyCode == KeyEvent.KEYCODE_BACK && (smilies_window.getVisibility() == View.VISIBLE || ll_other.getVisibility() == View.VISIBLE)) {
			smilies_window.setVisibility(View.GONE);
			ll_other.setVisibility(View.GONE);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onDestroy() {
		try {
			NearbyInfo saveNearbyInfo = info;
			// Looks up this user's conversation row by owner user id and contact voipAccount. If
			// no row exists, a new one is inserted from info; otherwise the row gets the last
			// message, an unread count of zero and the current time.
			NearbyInfo dbNearbyInfo = DbUtils.create(App.getContext()).findFirst(Selector.from(NearbyInfo.class).where("myUserId", "=", UserData.getUser().getUserId()).and("voipAccount", "=",info.getVoipAccount()));
			if (dbNearbyInfo == null) {
				saveNearbyInfo.setLoginTime(Configs.getNowTime());
				DbUtils.create(App.getContext()).saveBindingId(saveNearbyInfo);
			} else {
				dbNearbyInfo.setMessage(saveNearbyInfo.getMessage());
				dbNearbyInfo.setNoRead(0);
				dbNearbyInfo.setLoginTime(Configs.getNowTime());
				DbUtils.create(App.getContext()).update(dbNearbyInfo);
			}
			// The broadcast is sent only if the database work did not throw, because a DbException
			// skips straight to the catch.
			context.sendBroadcast(new Intent("com.yda.intent.im.recive"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	
	private void isFriend(){
		NewWebAPI.getNewInstance().isMyFriend(info.getUserId(), UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack(){
			
			@Override
			public void success(Object result) {
				super.success(result);
				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				// Only code "200" together with message "0" marks the contact as not a friend. Any
				// other reply leaves isFriend true.
				if(map.get("code").equals("200") && map.get("message").equals("0")){
					isFriend = false;
				}
			}
		});
	}

}
