/*
 * Shows the action menu for an existing friend, titled with the nickname or, when that is empty,
 * the user id. Five rows are inflated in label order, and each click dispatches on its index: edit
 * the remark, open a chat, view the friend's posts, start a voice call, or delete the friend
 * through the web API. Every click dismisses the dialog at once; the delete result arrives later
 * in a callback that reports through the stored context, not through the dialog.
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

import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.find.FindDynamicUserActivity;
import com.mall.serving.community.activity.friends.FriendChatActivity;
import com.mall.serving.community.activity.set.SetSignActivity;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.util.Map;

public class CustomFriendDialog extends Dialog 
{
	/**
	 * The label order defines the click indices 0 to 4 that the switch below handles.
	 */
	private String[] strs = {"修改备注","发消息","查看动态","语音通话","删除好友"};
	private NearbyInfo info;
	/**
	 * Kept so activities can be launched and the broadcast sent from this context, even after the
	 * dialog has been dismissed.
	 */
	private Context context;

	public CustomFriendDialog(Context context,NearbyInfo info) {
		super(context, R.style.CustomDialog);
		this.info = info;
		this.context = context;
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
        // An empty or null nickname falls back to the raw user id.
        if (TextUtils.isEmpty(name)) 
        {
			name = info.getUserId();
		}
        
        tv_dialog_title.setText(Util.getNo_pUserId(name));
        
        for (int i = 0; i < strs.length; i++)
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
				        // The remark editor receives only the user id, under the key userId.
				        Util.showIntent(context, SetSignActivity.class, 
								new String []{"userId"}, new String []{info.getUserId()});
				        break;
					}
					case 1:
				    {
				    	// The whole NearbyInfo is passed as a Serializable extra named info.
				    	Util.showIntent(context, FriendChatActivity.class, 
				    			new String[]{"info"}, new Serializable[]{info});
					    break;
				    }
					case 2:
				    {
				    	//查看动态
						UserMessageBoard board = new UserMessageBoard();
						// The posts screen takes a UserMessageBoard, so the four fields it needs
						// are copied over from the friend's info.
						board.setUserId(info.getUserId());
						board.setUserFace(info.getUserFace());
						board.setNickName(info.getNickName());
						board.setUserRemark(info.getUserRemark());
						Util.showIntent(context, FindDynamicUserActivity.class, 
								new String[]{"info"}, new Serializable[]{board});
					    break;
				    }
					case 3:
					{
						AnimeUtil.CCPCall(context,info,false);
						break;
					}
					case 4:
				    {
				    	//好友删除接口
				    	NewWebAPI.getNewInstance().deleteFriend(
				    			info.getUserId(), UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), 
				    			new WebRequestCallBack()
				    	{
							@Override
							public void success(Object result) 
							{
								// The response text is parsed into a string map, and code 200
								// counts as a successful delete.
								Map <String, String> map = JsonUtil.getNewApiJson(result.toString());
								String message = map.get("message");
								if (map.get("code").equals("200")) 
								{
									// Announces the change by broadcast; nothing in this dialog
									// updates a friend list directly.
									CustomFriendDialog.this.context.sendBroadcast(new Intent("com.yda.action.friend.change"));
								}
								else 
								{
									// On failure the server's message is shown only if it has
									// text; otherwise the failure passes silently.
									if (!TextUtils.isEmpty(message)) 
									{
										Util.show(message);
									}
								}
							}
						});
				    	break;
				    }
					default:
						break;
					}
					// Runs for every row, including delete, before the network call has answered.
					dismiss();
				}
			});
        	ll_dialog_list.addView(tv);
        }
	}
}
