/*
 * Lists chat session records in swipe rows, where user ids "1", "2" and "3" are system entries
 * drawn in their own layout and any other id is a friend conversation. generateView inflates a row
 * with swiping turned off, and fillValues caches its child views in a ViewCache tag, then rebinds
 * text, avatar, unread count and listeners for the item at that position. Button taps act only
 * after a scale animation ends: open the chat, call, or delete the session's stored messages and
 * record and send a broadcast. Row taps open a screen chosen by user id, and long or double taps
 * on friend rows open CustomRecordDialog.
 */
package com.mall.serving.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.mall.serving.community.activity.friends.FriendChatActivity;
import com.mall.serving.community.activity.record.RecordApplyActivity;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.CustomDialog;
import com.mall.serving.community.view.dialog.CustomRecordDialog;
import com.mall.util.UserData;
import com.mall.view.App;
import com.mall.view.R;

import java.io.Serializable;
import java.util.List;

public class RecordAdapter extends BaseSwipeAdapter {

	private List list;
	private Context context;
	
	public RecordAdapter(Context mContext, List list) {
		this.context = mContext;
		this.list = list;
	}

	/**
	 * Holds a row's child views so findViewById runs only on the first fillValues for that row
	 * view.
	 */
	class ViewCache {
		private SwipeLayout swipeLayout;
		private ImageView iv_message;
		private TextView tv_unread;
		private TextView tv_message_name;
		private TextView tv_message_time;
		private TextView tv_message_message;
		private TextView tv_sys_name;
		private TextView tv_sys_message;
		private ImageView iv_trash;
		private ImageView iv_send_message;
		private ImageView iv_phone;
		private View ll_item;
		private View ll_chat_record;
		private View ll_sys_record;

	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.community_record_swipe_message_item, null);
		SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setLongClickable(true);
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
		// ll_bottom3 gets the screen width less 70dp, e.g. 1080 - 210 = 870 if Util.dpToPx(70)
		// returns 210.
		View ll_bottom3 = v.findViewById(R.id.ll_bottom3);
		ll_bottom3.setLayoutParams(new FrameLayout.LayoutParams(Util.getScreenWidth()-Util.dpToPx(70), FrameLayout.LayoutParams.MATCH_PARENT));
		// With swiping off, isSwipeEnabled() is false in fillValues, so the click and long-click
		// handlers both go on ll_item.
		swipeLayout.setSwipeEnabled(false);
		return v;
	}

	@Override
	public void fillValues(final int position, View v) {
		// A reused row already carries its ViewCache tag; only a fresh row builds one.
		if (v.getTag() == null) {
			ViewCache cache = new ViewCache();
			cache.swipeLayout = (SwipeLayout) v
					.findViewById(getSwipeLayoutResourceId(position));
			cache.ll_item = v.findViewById(R.id.ll_item);
			cache.iv_send_message = (ImageView) v.findViewById(R.id.iv_send_message);
			cache.iv_phone = (ImageView) v.findViewById(R.id.iv_phone);
			cache.iv_trash = (ImageView) v.findViewById(R.id.iv_trash);
			cache.iv_message = (ImageView) v.findViewById(R.id.iv_message);
			cache.tv_unread = (TextView) v.findViewById(R.id.tv_unread);
			cache.tv_message_name = (TextView) v
					.findViewById(R.id.tv_message_name);
			cache.tv_message_time = (TextView) v
					.findViewById(R.id.tv_message_time);
			cache.tv_message_message = (TextView) v
					.findViewById(R.id.tv_message_message);
			cache.tv_sys_name = (TextView) v
					.findViewById(R.id.tv_sys_name);
			cache.tv_sys_message = (TextView) v
					.findViewById(R.id.tv_sys_message);
			cache.ll_sys_record = v.findViewById(R.id.ll_sys_record);
			cache.ll_chat_record = v.findViewById(R.id.ll_chat_record);
			v.setTag(cache);
		}
		 final ViewCache cache = (ViewCache) v.getTag();
		final NearbyInfo info = (NearbyInfo) list.get(position);
		// System entries show only nickname and message in ll_sys_record; the friend fields below
		// are still filled but sit in the hidden ll_chat_record.
		if (info.getUserId().equals("1")||info.getUserId().equals("2")||info.getUserId().equals("3")) {
			cache.ll_chat_record.setVisibility(View.GONE);
			cache.ll_sys_record.setVisibility(View.VISIBLE);
			cache.tv_sys_name.setText(info.getNickName());
			cache.tv_sys_message.setText(info.getMessage());
		}else {
			cache.ll_chat_record.setVisibility(View.VISIBLE);
			cache.ll_sys_record.setVisibility(View.GONE);
		}
		// Listeners are set again on each bind so they capture this position's info, not the item
		// a reused row last showed.
		cache.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
			
			@Override
			public void onDoubleClick(SwipeLayout layout, boolean surface) {
				System.out.println("OnLongClickListener");
				if (info.getUserId().equals("1")||info.getUserId().equals("2")||info.getUserId().equals("3")) {
				}else {
					CustomRecordDialog dialog = new CustomRecordDialog(context, info);
					dialog.show();
				}
			}
		});
		String name = info.getUserRemark();
		String time = info.getLoginTime();
		String userFace = info.getUserFace();
		String message = info.getMessage();
		AnimeUtil.getImageLoad().displayImage(userFace, cache.iv_message,
				AnimeUtil.getImageRectOption());
		// System entries and online users get setImageViewGray(..., 1), offline friends get 0.
		if (info.getUserId().equals("1")||info.getUserId().equals("2")||info.getUserId().equals("3")||info.isOnline()) {
			AnimeUtil.setImageViewGray(cache.iv_message, 1);
		} else {
			AnimeUtil.setImageViewGray(cache.iv_message, 0);
		}
		// Name falls back from remark to nickname to user id, e.g. an empty remark with nickname
		// "Tom" shows "Tom", and the result then goes through Util.getNo_pUserId.
		if (TextUtils.isEmpty(name)) {
			name = info.getNickName();
			if (TextUtils.isEmpty(name)) {
				name = info.getUserId();
			}
		}
		cache.tv_message_name.setText(Util.getNo_pUserId(name));
		// The unread badge appears only for a positive count, which it shows as plain text.
		if (info.getNoRead() > 0) {
			cache.tv_unread.setVisibility(View.VISIBLE);
			cache.tv_unread.setText(info.getNoRead()+"");
		} else {
			cache.tv_unread.setVisibility(View.GONE);
		}
		// Empty time or message sets "" so a reused row does not keep the previous item's text; a
		// time is first passed through Util.formatDateTime with the two patterns, then shown by
		// friendly_time.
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
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(final View vi) {
				// The action waits for the end callback of the small_2_big animation, then the
				// switch picks it by the tapped view's id.
				AnimeUtil.startAnimation(context, vi, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {

					@Override
					public void start() {

					}

					@Override
					public void repeat() {

					}

					@Override
					public void end() {
						switch (vi.getId()) {
						case R.id.iv_send_message:
							Util.showIntent(context, FriendChatActivity.class,
									new String[] { "info" }, new Serializable[] { info });
							break;
						case R.id.iv_phone:
							AnimeUtil.CCPCall(context, info, false);
							break;
						case R.id.iv_trash:
							// On confirm, deletes the logged-in user's IMChatMessageDetail rows
							// whose sessionId is this voipAccount and NearbyInfo rows with that
							// voipAccount, then broadcasts com.yda.intent.im.recive; this
							// adapter's list is not changed here.
							CustomDialog customDialog = new CustomDialog(null, "是否删除此条记录？", context, "取消", "删除", null, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try {
										DbUtils.create(App.getContext())
										.delete(IMChatMessageDetail.class,WhereBuilder.b("myUserId",
												"=",UserData.getUser().getUserId()).and("sessionId", "=", info.getVoipAccount()));
										DbUtils.create(App.getContext())
										.delete(NearbyInfo.class,WhereBuilder.b("myUserId",
												"=",UserData.getUser().getUserId()).and("voipAccount", "=", info.getVoipAccount()));
										Intent intent = new Intent("com.yda.intent.im.recive");
										context.sendBroadcast(intent);
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
							});
							customDialog.show();
							break;

						default:
							break;
						}
					}

				});
			}
		};
		cache.iv_send_message.setOnClickListener(click);
		cache.iv_phone.setOnClickListener(click);
		cache.iv_trash.setOnClickListener(click);
		
		View v1;
		View v2;
		if (cache.swipeLayout.isSwipeEnabled()) {
			v1 = v;
			v2 = cache.swipeLayout;
		}else {
			 v1 = cache.ll_item;
			 v2 = cache.ll_item;
		}
		v1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row tap: "1" opens RecordApplyActivity with no extras, "2" opens it with from =
				// 1, "3" does nothing, and any other id opens FriendChatActivity with info and
				// record = true.
				if (info.getUserId().equals("1")) {
					Util.showIntent(context, RecordApplyActivity.class);
				}else if (info.getUserId().equals("2")) {
					Util.showIntent(context, RecordApplyActivity.class, new String[] {"from"}, new Serializable[] {1});
				}else if (info.getUserId().equals("3")) {
					
				}else {
					Util.showIntent(context, FriendChatActivity.class,
							new String[] { "info" , "record"}, new Serializable[] { info, true });
				}
			}
		});
		// Returns true only after showing the dialog for a friend row; system rows return false,
		// so the long press is not consumed.
		v2.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				System.out.println("OnLongClickListener");
				if (info.getUserId().equals("1")||info.getUserId().equals("2")||info.getUserId().equals("3")) {
				}else {
					CustomRecordDialog dialog = new CustomRecordDialog(context, info);
					dialog.show();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever items shift.
		return position;
	}

}
