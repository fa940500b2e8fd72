/*
 * Builds the action menu for one conversation entry: send a message, start a voice chat, or delete
 * the conversation. The constructor assumes the peer is a friend and at once asks the web API
 * whether that is true; the answer can only turn the flag off. The voice chat click reads the flag
 * when it is tapped, so the result depends on whether the reply has arrived. Deleting clears the
 * stored messages and the conversation row, then sends a broadcast.
 */
package com.mall.serving.community.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.friends.FriendChatActivity;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.util.UserData;
import com.mall.view.App;
import com.mall.view.R;

import java.io.Serializable;
import java.util.Map;

public class CustomRecordDialog extends Dialog
{
	private String[] strs = {"发消息","语音聊天","删除消息"};
	/**
	 * Starts true and stays true unless the server replies with code 200 and message 0, so a
	 * failed or slow request leaves it true.
	 */
	private boolean isFriend;
	private NearbyInfo info;
	private Context context;

	public CustomRecordDialog(Context context,NearbyInfo info) {
		super(context, R.style.CustomDialog);
		this.isFriend = true;
		this.info = info;
		this.context = context;
		// Called after info is set, because the request uses info's user id.
		isFriend();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_custom_list_dialog);
        getWindow().setBackgroundDrawable(new BitmapDrawable());  
        setCanceledOnTouchOutside(true); 
        
        TextView tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        LinearLayout ll_dialog_list = (LinearLayout) findViewById(R.id.ll_dialog_list);
        
        String name = info.getNickName();
        if (TextUtils.isEmpty(name)) 
        {
			name = info.getUserId();
		}
        
        tv_dialog_title.setText(Util.getNo_pUserId(name));
        
        for (int i = 0; i < 3; i++)
        {
        	TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.community_custom_dialog_list_item, null);
        	tv.setText(strs[i]);
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
		    		(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        	params.setMargins(0, Util.dpToPx(0.5f), 0, 0);
        	tv.setLayoutParams(params);
        	final int index = i;
        	tv.setOnClickListener(new View.OnClickListener() 
        	{
				@Override
				public void onClick(View v) 
				{
					switch (index) 
					{
					case 0:
				    {
				        Util.showIntent(context, FriendChatActivity.class, 
				        		new String []{"info","record"}, new Serializable []{info,true});
					    break;
				    }
					case 1:
					{
						//判断是否是好友
						if (!isFriend) 
						{
							Util.show("对方不是好友！");
							return;
						}
						AnimeUtil.CCPCall(context,info,false);
						break;
					}
					case 2:
					{
						//刪除消息记录
						try 
						{
							// Messages are matched by the current user and by a sessionId equal to
							// the peer's VoIP account, so only this conversation's messages are
							// removed.
							DbUtils.create(App.getContext()).delete(IMChatMessageDetail.class, 
									WhereBuilder.b("myUserId", "=", UserData.getUser().getUserId())
									.and("sessionId", "=", info.getVoipAccount()));
							
							// Then the conversation row itself is removed, keyed by the same
							// account; if the first delete throws, this delete and the broadcast
							// are both skipped.
							DbUtils.create(App.getContext()).delete(NearbyInfo.class, 
									WhereBuilder.b("myUserId", "=", UserData.getUser().getUserId())
									.and("voipAccount", "=", info.getVoipAccount()));
							// The broadcast is sent only after both deletes succeed.
							Intent intent = new Intent("com.yda.intent.im.recive");
							context.sendBroadcast(intent);
						} 
						catch (DbException e) 
						{
							e.printStackTrace();
						}
						break;
					}
					default:
						break;
					}
					dismiss();
				}
			});
        	ll_dialog_list.addView(tv);
        }
	}
	
	private void isFriend()
	{
		//好友判断接口
		NewWebAPI.getNewInstance().isMyFriend(info.getUserId(),
				UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), 
				new WebRequestCallBack()
		{
			@Override
			public void success(Object result) 
			{
				super.success(result);
				Map <String,String> map = JsonUtil.getNewApiJson(result.toString());
				// Example: a reply with code 200 and message 0 sets the flag false; code 200 with
				// message 1 leaves it true.
				if (map.get("code").equals("200") && map.get("message").equals("0")) 
				{
					isFriend = false;
				}
			}
		});
	}
}
