/*
 * Lists call-history records, each showing the other party's avatar, name, a friendly start time
 * and the duration in seconds. Tapping a row opens a confirmation dialog, and confirming sends a
 * delete request for that record's id with the current user's credentials. On success the adapter
 * broadcasts an intent whose action is CallRecordFragment.TAG and does not touch its own list. On
 * failure it only shows a toast.
 */
package com.mall.serving.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.fragment.CallRecordFragment;
import com.mall.serving.community.model.CallRecordInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.CustomDialog;
import com.mall.util.UserData;
import com.mall.view.R;

import java.util.List;

/**
 * 电话记录 adapter
 */
public class CallRecordAdapter extends NewBaseAdapter {

	public CallRecordAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Holder pattern: child views are found once per inflated row and cached in the tag for
		// recycled rows.
		if (v == null) {
			ViewCache holder = new ViewCache();
			v = inflater.inflate(R.layout.community_record_message_item, null);
			holder.iv_message = (ImageView)v.findViewById(R.id.iv_message);
			holder.tv_unread = (TextView)v.findViewById(R.id.tv_unread);
			holder.tv_message_name = (TextView)v.findViewById(R.id.tv_message_name);
			holder.tv_message_time = (TextView)v.findViewById(R.id.tv_message_time);
			holder.tv_message_message = (TextView)v.findViewById(R.id.tv_message_message);
			holder.iv_arrows = v.findViewById(R.id.iv_arrows);
			v.setTag(holder);
		}
		
		ViewCache cache = (ViewCache) v.getTag();
		final CallRecordInfo info = (CallRecordInfo) list.get(position);
		String name = info.getCallUser();
		String time = info.getStartTime();
		String userFace = info.getUserFace();
		String message = info.getCallTime();
		String userId = info.getUserId();
		
		// A plain tap, not a long press, starts deletion here, and the dialog names the record
		// only through its title.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CustomDialog("删除", "是否删除本条记录？", context, "取消", "确定",
						null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NewWebAPI.getNewInstance().deleteMyCallInfo(
										info.getId(),
										UserData.getUser().getUserId(),
										UserData.getUser().getMd5Pwd(),
										new WebRequestCallBack() {
											@Override
											public void success(Object result) {
												super.success(result);
												Util.show("删除成功！");
												// Success is signalled by a broadcast rather than by
												// editing the adapter's list.
												context.sendBroadcast(new Intent(CallRecordFragment.TAG));
											}
											
											@Override
											public void fail(Throwable e) {
												super.fail(e);
												Util.show("删除失败！");
											}
										});
							}
						}).show();
			}
		});

		cache.tv_unread.setVisibility(View.GONE);
		AnimeUtil.getImageLoad().displayImage(userFace, cache.iv_message,
				AnimeUtil.getImageRectOption());
		// A missing caller name falls back to the user id formatted by Util.getNo_pUserId, and the
		// next line formats the chosen value through it again.
		if(TextUtils.isEmpty(name)){
			name = Util.getNo_pUserId(userId);
		}
		cache.tv_message_name.setText(Util.getNo_pUserId(name));
		// The raw start time string is shown only after Util.friendly_time converts it.
		cache.tv_message_time.setText(Util.friendly_time(time));
		// An empty or null duration is shown as "0", giving "通话时长：0秒"; otherwise the string is
		// inserted as is, so "45" becomes "通话时长：45秒".
		if (TextUtils.isEmpty(message)) {
			message = "0";
		}
		cache.tv_message_message.setText("通话时长："+message+"秒");
		
		return v;
	}

	// =================================================

	class ViewCache {
		private ImageView iv_message;
		private TextView tv_unread, tv_message_name, tv_message_time,
				tv_message_message;
		private View iv_arrows;
	}
}
