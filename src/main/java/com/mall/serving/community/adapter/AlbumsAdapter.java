/*
 * Fills a list of photo albums using the shared record-message row layout, showing each album's
 * cover, name, visibility label and creation time. Two caller-set flags decide what a row does.
 * When the viewer owns the albums, a long press offers deletion and a tap always opens the detail
 * screen. For other viewers, taps are gated by the album's mode. A confirmed deletion goes to the
 * web API, and only a "200" reply removes the album from the adapter's list and redraws it.
 */
package com.mall.serving.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.net.Web;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.set.SetPhotoDetailActivity;
import com.mall.serving.community.model.AlbumsInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.CustomDialog;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 相册adapter(设置中的相册)
 */
public class AlbumsAdapter extends NewBaseAdapter {
	/**
	 * Set by the caller and read only when a non-owner taps an album whose mode is "1".
	 */
	private boolean isMyFriend;
	/**
	 * When true, getView gives the row a long-press delete handler and lets any tap through to the
	 * detail screen whatever the mode.
	 */
	private boolean isMyself;

	public AlbumsAdapter(Context context, List list) {
		super(context, list);
	}

	public boolean isMyFriend() {
		return isMyFriend;
	}

	public void setMyFriend(boolean isMyFriend) {
		this.isMyFriend = isMyFriend;
	}

	public boolean isMyself() {
		return isMyself;
	}

	public void setMyself(boolean isMyself) {
		this.isMyself = isMyself;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A row view is inflated only when none is recycled; its child views are looked up once
		// and kept in the tag, so reused rows skip findViewById.
		if (v == null) {
			ViewCache holder = new ViewCache();
			v = inflater.inflate(R.layout.community_record_message_item, null);
			holder.iv_message = (ImageView)v.findViewById(R.id.iv_message);
			holder.tv_unread = (TextView)v.findViewById(R.id.tv_unread);
			holder.tv_message_name = (TextView)v.findViewById(R.id.tv_message_name);
			holder.tv_message_time = (TextView)v.findViewById(R.id.tv_message_time);
			holder.tv_message_message = (TextView)v.findViewById(R.id.tv_message_message);
			v.setTag(holder);
		}
		ViewCache cache = (ViewCache) v.getTag();
		final AlbumsInfo info = (AlbumsInfo) list.get(position);
		final String name = info.getAlbumsName();
		String time = info.getCreateTime();
		final String Picture = info.getPicture();
		final String mode = info.getMode();

		// Only the owner can delete; confirming the dialog passes this row's AlbumsInfo to
		// deleteAlbums.
		if (isMyself) {
			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new CustomDialog(name, "是否删除此相册？", context, "取消", "确定",
							null, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									deleteAlbums(info);
								}
							}).show();
					// Returning true consumes the long press, so the click listener below
					// does not fire on release.
					return true;
				}
			});
		}
		// The owner always navigates. Others navigate for mode "0", navigate for mode "1" only if
		// isMyFriend, and get a toast for mode "2"; any other mode value does nothing.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMyself) {
					Util.showIntent(context, SetPhotoDetailActivity.class,
							new String[] { "info", "isMyself" },
							new Serializable[] { info, isMyself });
				} else {
					if (mode.equals("0")) {// 所有人可见
						Util.showIntent(context, SetPhotoDetailActivity.class,
								new String[] { "info", "isMyself" },
								new Serializable[] { info, isMyself });
					}

					if (mode.equals("1")) {// 好友可见
						if (isMyFriend) {// 是好友可以看
							Util.showIntent(context,
									SetPhotoDetailActivity.class, new String[] {
											"info", "isMyself" },
									new Serializable[] { info, isMyself });
						} else {
							Util.show("还未加对方为好友！");
						}
					}

					if (mode.equals("2")) {// 仅自己可见
						Util.show("此相册不对外公开！");
					}
				}
			}
		});

		cache.tv_unread.setVisibility(View.GONE);
		AnimeUtil.getImageLoad().displayImage(
				"http://"+Web.imgServer + Picture.replace("fm_", ""),
				cache.iv_message, AnimeUtil.getImageRectOption());
		cache.tv_message_name.setText(name);
		// The label stays empty for any mode other than "0", "1" or "2".
		String modeString = "";
		if (mode.equals("0")) {
			modeString = "所有人可见";
		} else if (mode.equals("1")) {
			modeString = "好友可见";
		} else if (mode.equals("2")) {
			modeString = "仅自己可见";
		}
		cache.tv_message_message.setText(modeString);

		// An empty or null time hides the time view, and a non-empty time makes it visible again,
		// because a recycled row may have been hidden.
		if (!TextUtils.isEmpty(time)) {
			cache.tv_message_time.setText(time);
			cache.tv_message_time.setVisibility(View.VISIBLE);
		} else {
			cache.tv_message_time.setVisibility(View.GONE);
		}
		return v;
	}

	// =================================================

	/**
	 * 删除相册
	 */
	private void deleteAlbums(final AlbumsInfo info) {
		// The request sends the album id together with the current user's id and MD5 password
		// taken from UserData.
		NewWebAPI.getNewInstance().deleteAlbums(info.getId(),
				UserData.getUser().getUserId(),
				UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
					@Override
					public void success(Object result) {
						super.success(result);
						// Any non-empty server message is toasted before the code is checked, so
						// failures also show the server's text.
						Map<String, String> map = JsonUtil.getNewApiJson(result
								.toString());
						String message = map.get("message");
						if (!TextUtils.isEmpty(message)) {
							Util.show(message);
						}
						// Only code "200" drops this AlbumsInfo from the shared list;
						// notifyDataSetChanged then rebinds the visible rows without it.
						if (map.get("code").equals("200")) {
							list.remove(info);
							notifyDataSetChanged();
						}
					}
				});
	}

	// =================================================

	class ViewCache {
		private ImageView iv_message;
		private TextView tv_unread, tv_message_name, tv_message_time,
				tv_message_message;
	}
}
