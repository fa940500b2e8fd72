/*
 * Offers actions on a nearby user: view details, view posts, send a friend request and, only when
 * type is 4, start a voice call. The type given to the constructor decides how many labels from
 * strs become rows. Each row's click dispatches on its index and then dismisses the dialog. The
 * title uses the nickname, or the user id passed through Util.getNo_pUserId when the nickname is
 * empty.
 */
package com.mall.serving.community.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.serving.community.activity.find.FindDynamicUserActivity;
import com.mall.serving.community.activity.friends.FriendsInformationActivity;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.DialogUtil;
import com.mall.serving.community.util.Util;
import com.mall.view.R;

import java.io.Serializable;

public class CustomNearbyDialog extends Dialog 
{
	private String[] strs = {"查看详情","查看动态","申请好友","语音通话"};
	/**
	 * Only the value 4 is checked, and it adds the fourth row, the voice call.
	 */
	private int type;
	private NearbyInfo info;
	private Context context;

	public CustomNearbyDialog(Context context,NearbyInfo info,int type) {
		super(context, R.style.CustomDialog);
		this.info = info;
		this.context = context;
		this.type = type;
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
			name = Util.getNo_pUserId(info.getUserId());
		}
        
        tv_dialog_title.setText(Util.getNo_pUserId(name));
        
        // Example: type 1 gives rows 0 to 2; type 4 gives rows 0 to 3, including the voice call
        // entry.
        int count = 3;
        if (type == 4) 
        {
        	count = 4;
		}
        
        for (int i = 0; i < count; i++)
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
						// The details screen gets the full NearbyInfo under the key info.
						Util.showIntent(context, FriendsInformationActivity.class, 
								new String []{"info"}, new Serializable [] {info});
				        break;
					}
					case 1:
				    {
				    	//查看动态
						UserMessageBoard board = new UserMessageBoard();
						// As in the friend dialog, the posts screen expects a UserMessageBoard
						// holding the id, face, nickname and remark.
						board.setUserId(info.getUserId());
						board.setUserFace(info.getUserFace());
						board.setNickName(info.getNickName());
						board.setUserRemark(info.getUserRemark());
						Util.showIntent(context, FindDynamicUserActivity.class, 
								new String[]{"info"}, new Serializable[]{board});
					    break;
				    }
					case 2:
				    {
				    	//申请好友
				    	DialogUtil.showApplyDialog(context,false,info);
				    	break;
				    }
					case 3:
					{
						// Repeats the type check, so a call starts only when the row was built for
						// type 4.
						if (type == 4) 
						{
							AnimeUtil.CCPCall(context,info,false);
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
}
