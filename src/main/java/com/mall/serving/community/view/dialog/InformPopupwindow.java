/*
 * Shows a drop-down menu of actions on another user: edit remark, delete friend, report, and add
 * to or remove from the blacklist. The constructor builds one row per entry of the parallel
 * strs/rids arrays and wires each row to a click handler that switches on the row index. It also
 * starts an asynchronous blacklist lookup, which sets isBlack and relabels the fourth row, so the
 * blacklist row's behaviour depends on whether that reply has arrived. Every server reply is
 * parsed into a code/message map; a code of "200" counts as success and sends the friend-change
 * broadcast for the delete and blacklist actions.
 */
package com.mall.serving.community.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.find.FindReportActivity;
import com.mall.serving.community.activity.set.SetSignActivity;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.util.UserData;
import com.mall.view.R;

import java.util.Map;

public class InformPopupwindow extends PopupWindow{
	private Context context;
	/**
	 * strs and rids are read by the same index, so each row gets both its text and its left icon
	 * from it; the click switch assumes this order: 0 remark, 1 delete, 2 report, 3 blacklist.
	 */
	private String[] strs = {"修改备注","删除好友","举报","加入黑名单"};
	private int[] rids = {R.drawable.community_record,R.drawable.community_friend_delete,R.drawable.community_inform,R.drawable.community_blacklist};
	private View v;
	private TextView tv_blacklist;
	/**
	 * Stays false until userInBlacklist gets a "200" reply, so a click before then offers "add to
	 * blacklist".
	 */
	private boolean isBlack = false;
	
	public InformPopupwindow(final Context context,View v,final String userId,final boolean isFriend){
		super(context);
		this.context = context;
		this.v = v;
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.community_custom_list_popupwindow, null);
		
		for (int i = 0; i < strs.length; i++) {
			// The loop index is copied into a final local so each anonymous listener captures its
			// own row number.
			final int m = i;
			TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.community_custom_dialog_list_item, null);
			tv.setText(strs[i]);
			tv.setCompoundDrawablesWithIntrinsicBounds(rids[i], 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, Util.dpToPx(0.5f), 0, 0);
			tv.setLayoutParams(params);
			view.addView(tv);
			// The fourth row is kept so the asynchronous lookup can change its label after the
			// menu is built.
			if(i==3){
				tv_blacklist = tv;
			}
			
			// For non-friends the remark and delete rows are still added but hidden with GONE,
			// which takes no space and keeps indices 2 and 3 on the report and blacklist rows.
			if(!isFriend){//不是好友
				if(i==1||i==0){
					tv.setVisibility(View.GONE);
				}
			}
			
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (m) {
					case 0:
						Util.showIntent(context, SetSignActivity.class, new String[]{"userId"}, new String[]{userId});
						break;
					case 1:
						NewWebAPI.getNewInstance().deleteFriend(userId, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack(){
							@Override
							public void success(Object result) {
								Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
								String message = map.get("message");
								if(!TextUtils.isEmpty(message)){
									Util.show(message);
								}
								
								// On success the broadcast lets other screens refresh their friend
								// data; any message is shown first, whatever the code.
								if(map.get("code").equals("200")){
									context.sendBroadcast(new Intent("com.yda.action.friend.change"));
								}
							}
						});
						break;
					case 2:
						Util.showIntent(context, FindReportActivity.class, new String[]{"userId"}, new String[]{userId});
						break;
					case 3:
						String message = "";
						if(isBlack){
							message = "是否将Ta移除黑名单？";
						}else{
							message = "是否将Ta加入黑名单？";
						}
						// The confirm handler reads the isBlack field when the user confirms, so
						// it uses the latest lookup result rather than the value at menu-click
						// time.
						new CustomDialog("黑名单", message, context, "取消", "确定", null, new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								if(isBlack){
									cancelBlacklist(userId);
								}else{
									addBlacklist(userId);
								}
							}}).show();
						break;
					}
					// Runs after every branch, so the menu closes right away while the web call or
					// confirm dialog goes on by itself.
					dismiss();
				}
			});
		}
		
		// Fired once per popup instance; its reply may arrive after the menu is already visible.
		userInBlacklist(userId);
		
		setAnimationStyle(R.style.set_popup_animation);
		setWidth(Util.dpToPx(170));
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable for outside-touch dismissal on older Android
		// releases; an empty BitmapDrawable provides one without drawing anything.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// The content view must be focusable in touch mode to get key events; the listener returns
		// true for all keys, and closes the menu on BACK or MENU key-down.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {  
		            switch (keyCode) {  
		            case KeyEvent.KEYCODE_BACK:  
		                dismiss();
		                break;  
		            case KeyEvent.KEYCODE_MENU:  
		            	dismiss();
		                break;  
		            }  
		        } 
				return true;
			}
		});
	}
	public void show(){
		showAsDropDown(v, 0, 0);
	}
	
	/**
	 * 加入黑名单
	 */
	private void addBlacklist(String userId){
		// isBlack is not changed here; it is refreshed only when a new popup runs userInBlacklist
		// again.
		NewWebAPI.getNewInstance().addBlacklist(userId, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack(){
			@Override
			public void success(Object result) {
				super.success(result);
				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				String message = map.get("message");
				if(!TextUtils.isEmpty(message)){
					Util.show(message);
				}
				if(map.get("code").equals("200")){
					context.sendBroadcast(new Intent("com.yda.action.friend.change"));
				}
			}});
	}
	
	/**
	 * 取消黑名单
	 */
	private void cancelBlacklist(String userId){
		NewWebAPI.getNewInstance().cancelBlacklist(userId, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack(){
			@Override
			public void success(Object result) {
				super.success(result);
				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				String message = map.get("message");
				if(!TextUtils.isEmpty(message)){
					Util.show(message);
				}
				if(map.get("code").equals("200")){
					context.sendBroadcast(new Intent("com.yda.action.friend.change"));
				}
			}});
	}
	
	/**
	 * 判断是否在黑名单
	 */
	private void userInBlacklist(String userId){
		NewWebAPI.getNewInstance().userInBlacklist(userId, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack(){
			@Override
			public void success(Object result) {
				super.success(result);
				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				String message = map.get("message");
				// A "200" reply whose message is "存在" means the user is listed; any other message
				// with "200" means not listed, and a non-"200" reply only shows its message.
				if(map.get("code").equals("200")){
					if("存在".equals(message)){
						isBlack = true;
						tv_blacklist.setText("移出黑名单");
					}else{
						tv_blacklist.setText("加入黑名单");
						isBlack = false;
					}
				}else{
					if(!TextUtils.isEmpty(message)){
						Util.show(message);
					}
				}
			}});
	}
}
