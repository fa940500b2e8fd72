package com.mall.serving.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.friends.FriendsInformationActivity;
import com.mall.serving.community.fragment.BaseReceiverFragment;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.model.RecordInfo;
import com.mall.serving.community.model.RecordReceiveInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.CustomDialog;
import com.mall.serving.community.view.dialog.CustomListDialog;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * When num is 0, rows are RecordReceiveInfo and a tap offers a three-option dialog. For any other
 * num, rows are RecordInfo and a tap offers deletion.
 */
public class RecordDetailAdapter extends NewBaseAdapter {
	private int num;
	private BaseReceiverFragment fragment;

	public RecordDetailAdapter(Context c, List list, int num,
			BaseReceiverFragment fragment) {
		super(c, list);
		this.num = num;
		this.fragment = fragment;
	}

	class ViewCache {
		private ImageView iv_message;
		private TextView tv_unread;
		private TextView tv_message_name;
		private TextView tv_message_time;
		private TextView tv_message_message;
		private View iv_arrows;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		String name = null;
		String time;
		String userFace;
		String message;
		final String userId;
		ViewCache cache;
		// A new row view is built only when none is recycled. The cache in its tag then serves
		// every later bind.
		if (v == null) {
			cache = new ViewCache();
			v = inflater.inflate(R.layout.community_record_message_item, null);
			cache.iv_message = (ImageView) v.findViewById(R.id.iv_message);
			cache.tv_unread = (TextView) v.findViewById(R.id.tv_unread);
			cache.tv_message_name = (TextView) v
					.findViewById(R.id.tv_message_name);
			cache.tv_message_time = (TextView) v
					.findViewById(R.id.tv_message_time);
			cache.tv_message_message = (TextView) v
					.findViewById(R.id.tv_message_message);

			cache.iv_arrows = v.findViewById(R.id.iv_arrows);
			v.setTag(cache);
		}
		cache = (ViewCache) v.getTag();
		if (num == 0) {
			cache.iv_arrows.setVisibility(View.VISIBLE);
			final RecordReceiveInfo info = (RecordReceiveInfo) list.get(position);
			name = info.getName();
			time = info.getTime();
			userFace = info.getUserFace();
			message = info.getMessage();
			userId = info.getUserId();
			// Dialog title uses the name, or getNo_pUserId(userId) when the name is empty.
			final String nameS = TextUtils.isEmpty(name) ? Util
					.getNo_pUserId(userId) : name;
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomListDialog dialog = new CustomListDialog(context, nameS,
							new String[]{"查看资料", "同意申请", "拒绝申请"},
							new CustomListDialog.OnItemClick() {

								@Override
								public void itemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Option 0 opens the profile screen, 1 sends "agree", 2 sends
									// "refusal".
									switch (position) {
									case 0:
										// Only user id and face are copied into the NearbyInfo
										// passed to FriendsInformationActivity.
										NearbyInfo ninfo = new NearbyInfo();
										ninfo.setUserId(info.getUserId());
										ninfo.setUserFace(info.getUserFace());
										Util.showIntent(context,
												FriendsInformationActivity.class,
												new String[] { "info" },
												new Serializable[] { ninfo });
										break;
									case 1:
										refusalOrAgreeFriend(context,
												info.getId(), "agree");
										break;
									case 2:
										refusalOrAgreeFriend(context,
												info.getId(), "refusal");
										break;

									default:
										break;
									}
								}
							});
					dialog.show();

				}
			});
		} else {
			final RecordInfo info = (RecordInfo) list.get(position);
			name = info.getName();
			time = info.getTime();
			userFace = info.getUserFace();
			message = info.getMessage();
			userId = info.getUserId();
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialog customDialog = new CustomDialog(
							"删除", "是否删除本条申请？", context, "取消",
							"确定", null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Deletes the local RecordInfo by id, then asks the fragment
									// to reload. A DbException skips the reload.
									try {
										DbUtils.create(context).deleteById(
												RecordInfo.class, info.getId());
										fragment.fragementOnResume();
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
							});
					customDialog.show();
				}
			});

		}
		// The unread badge is never shown in this list.
		cache.tv_unread.setVisibility(View.GONE);
		AnimeUtil.getImageLoad().displayImage(userFace, cache.iv_message,
				AnimeUtil.getImageRectOption());
		// An empty name falls back to getNo_pUserId(userId).
		if (TextUtils.isEmpty(name)) {
			name = Util.getNo_pUserId(userId);
		}
		cache.tv_message_name.setText(Util.getNo_pUserId(name));
		// For num 0 the time is hidden and the message text is fixed. Other modes show the stored
		// time and message when non-empty.
		if (num == 0) {
			cache.tv_message_time.setVisibility(View.GONE);
			cache.tv_message_message.setText("我想加你为好友！");
		} else {

			if (!TextUtils.isEmpty(time)) {
				String time2 = Util.formatDateTime("yyyy/MM/dd HH:mm:ss",
						"yyyy-MM-dd HH:mm:ss", time);
				cache.tv_message_time.setText(Util.friendly_time(time2));
			} else {
				cache.tv_message_time.setText("");
			}
			if (!TextUtils.isEmpty(message)) {
				cache.tv_message_message.setText(message);
			} else {
				cache.tv_message_message.setText("");
			}
		}
		if (TextUtils.isEmpty(name)) {

		}
		v.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		return v;
	}

	/**
	 * Sends agree or refusal for request id. Only code "200" reloads the fragment and broadcasts
	 * the friend-change action. Any other code shows the server message when there is one.
	 */
	private void refusalOrAgreeFriend(final Context context,
			String id, String result) {
		NewWebAPI.getNewInstance().refusalOrAgreeFriend(id, result,
				UserData.getUser().getUserId(),
				UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
					@Override
					public void success(Object result) {
						super.success(result);
						Map<String, String> map = JsonUtil.getNewApiJson(result
								.toString());
						String message = map.get("message");
						if (map.get("code").equals("200")) {
							fragment.fragementOnResume();
							context.sendBroadcast(new Intent(
									"com.yda.action.friend.change"));
						} else if (!TextUtils.isEmpty(message)) {
							Util.show(message);
						}
					}
				});
	}
}
