/*
 * Shows chat settings for one contact whose NearbyInfo arrives in the intent. onCreate injects the
 * views, sets the title and reminder checkbox, then fills the profile header from the intent. The
 * reminder switch is stored in shared preferences as 0 for on and 1 for off. Taps open the
 * contact's profile or report screen, ask before blacklisting the contact on the server, or ask
 * before deleting this conversation's rows from the local xUtils database.
 */
package com.mall.serving.community.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.activity.find.FindReportActivity;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.SharedPreferencesUtils;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.CustomDialog;
import com.mall.util.UserData;
import com.mall.view.App;
import com.mall.view.R;

import java.io.Serializable;
import java.util.Map;

/**
 * 聊天设置
 *
 */
@ContentView(R.layout.community_friends_chat_set_activity)
public class FriendsChatSetActivity extends BaseActivity {

	/** head */
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	/** 用户名 */
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	/** 城市 */
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	@ViewInject(R.id.tv_signature)
	private TextView tv_signature;

	@ViewInject(R.id.cb_remind)
	private CheckBox cb_remind;

	@ViewInject(R.id.tv_inform)
	private TextView tv_inform;

	@ViewInject(R.id.tv_blacklist)
	private TextView tv_blacklist;

	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;

	@ViewInject(R.id.tv_chat_clear)
	private TextView tv_chat_clear;

	private NearbyInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection also registers the checkbox listener, so it is active before setView() changes
		// the box.
		ViewUtils.inject(context);

		setView();

		getIntentDate();

	}

	private void setView() {
		top_left.setVisibility(View.VISIBLE);
		top_center.setText("聊天设置");
		int isMessage = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isMessage);
		// A stored 0 checks the box; setChecked(true) then fires onCheckedChanged, which writes
		// the same 0 back. Any other value leaves the box as the layout defines it.
		if (isMessage == 0) {
			cb_remind.setChecked(true);
		}
	}

	/**
	 * 获取
	 */
	private void getIntentDate() {
		Intent intent = getIntent();
		// Without the "info" extra the header stays empty and info remains null.
		if (intent.hasExtra("info")) {
			info = (NearbyInfo) intent.getSerializableExtra("info");

			AnimeUtil.getImageLoad().displayImage(info.getUserFace(), iv_head, AnimeUtil.getImageRectOption());
			String name = info.getNickName();
			// Falls back to the user id when the nickname is empty.
			if (TextUtils.isEmpty(name)) {
				name = info.getUserId();
			}
			tv_name.setText(Util.getNo_pUserId(name));

			// Only a sex value containing "男" gives the blue age badge; null or anything else
			// gives pink.
			if (info.getSex() != null && info.getSex().contains("男")) {
				tv_age.setBackgroundResource(R.drawable.community_blue_round_shape);
			} else {
				tv_age.setBackgroundResource(R.drawable.community_pink_round_shape);
			}
			if (!TextUtils.isEmpty(info.getCity())) {
				tv_city.setText(info.getCity());
			}
			if (!TextUtils.isEmpty(info.getSignature())) {
				tv_signature.setText(info.getSignature());
			}

		}

	}

	@OnClick({ R.id.tv_inform, R.id.tv_blacklist, R.id.tv_chat_clear, R.id.mine })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.mine:// 资料
			// Opens the profile screen with the same info plus canCall 1 and from 2.
			Util.showIntent(context, FriendsInformationActivity.class, new String[] { "info", "canCall", "from" }, new Serializable[] { info, 1, 2 });
			break;
		case R.id.tv_inform:
			Util.showIntent(context, FindReportActivity.class, new String[] { "userId" }, new String[] { info.getUserId() });
			break;
		case R.id.tv_blacklist:
			String nickName = info.getNickName();
			if (TextUtils.isEmpty(nickName)) {
				nickName = info.getUserId();
			}

			// The blacklist request is sent only when the user presses the confirm button.
			new CustomDialog(nickName, "是否将" + nickName + "加入黑名单？", context, "取消", "确定", null, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addBlacklist(info.getUserId());

				}
			}).show();
			break;

		case R.id.tv_chat_clear:// 清空聊天记录
			new CustomDialog(null, "是否清空聊天记录？", context, "取消", "清空", null, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Deletes only rows where myUserId is the logged-in user and sessionId is
						// the contact's VoIP account.
						DbUtils.create(App.getContext()).delete(IMChatMessageDetail.class,
								WhereBuilder.b("myUserId", "=", UserData.getUser().getUserId()).and("sessionId", "=", info.getVoipAccount()));

						// The screen closes only after the delete succeeds; on DbException it
						// stays open.
						finish();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}).show();

			break;

		default:
			break;
		}
	}

	@OnCompoundButtonCheckedChange(R.id.cb_remind)
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int isMessage;
		// Checked maps to 0 and unchecked to 1, the same encoding setView() reads back.
		if (isChecked) {
			isMessage = 0;
		} else {
			isMessage = 1;
		}
		SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isMessage, isMessage);
	}

	// 添加到黑名单
	private void addBlacklist(String userId) {
		NewWebAPI.getNewInstance().addBlacklist(userId, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {

			@Override
			public void success(Object result) {
				super.success(result);

				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				String message = map.get("message");

				// Any non-empty server message is shown, whether or not the request succeeded.
				if (!TextUtils.isEmpty(message)) {
					Util.show(message);
				}

				// Only a "200" code broadcasts the friend-change action to its registered
				// receivers.
				if (map.get("code").equals("200")) {

					context.sendBroadcast(new Intent("com.yda.action.friend.change"));
				}
			}

		});
	}

}
