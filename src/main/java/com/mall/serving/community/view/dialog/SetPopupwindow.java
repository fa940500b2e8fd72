/*
 * Shows the current user's personal menu as a drop-down: avatar, display name, signature, and six
 * entries for profile, signature, own posts, albums, photo wall and settings. The avatar and name
 * come from UserData right away, while the signature is fetched asynchronously and written both to
 * the on-screen text and to the signature field. One shared click listener dispatches on view id,
 * opens the matching activity, and then closes the menu. The signature entry passes the stored
 * signature, so it sends the empty string until the fetch succeeds.
 */
package com.mall.serving.community.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mall.model.User;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.find.FindDynamicUserActivity;
import com.mall.serving.community.activity.friends.FriendsInformationActivity;
import com.mall.serving.community.activity.set.SetActivity;
import com.mall.serving.community.activity.set.SetPhotoActivity;
import com.mall.serving.community.activity.set.SetPhotoDetailActivity;
import com.mall.serving.community.activity.set.SetSignActivity;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.util.Map;

public class SetPopupwindow extends PopupWindow{
	private View v;
	/**
	 * Holds the last signature text received from the server; it stays "" if the fetch fails,
	 * returns a non-"200" code or returns an empty message.
	 */
	private String signature = "";
	public SetPopupwindow(final Context context,View v){
		super(context);
		this.v = v;
		View view = LayoutInflater.from(context).inflate(R.layout.community_set_popupwindow, null);
		View mine = view.findViewById(R.id.mine);
		ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_sign = (TextView) view.findViewById(R.id.tv_sign);
		TextView tv_dynamic = (TextView) view.findViewById(R.id.tv_dynamic);
		TextView tv_myphoto = (TextView) view.findViewById(R.id.tv_myphoto);
		TextView tv_photowall = (TextView) view.findViewById(R.id.tv_photowall);
		TextView tv_signature = (TextView) view.findViewById(R.id.tv_signature);
		TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
		
		// Started before the rest of the view is filled; tv_sign keeps its layout text until the
		// reply arrives.
		getNewSignature(tv_sign);
		AnimeUtil.getImageLoad().displayImage(UserData.getUser().getUserFace(), iv_head, AnimeUtil.getImageRectOption());
		String name = UserData.getUser().getNickName();
		// Falls back to the user id when the nickname is empty; either value is passed through
		// Util.getNo_pUserId before display.
		if(TextUtils.isEmpty(name)){
			name = UserData.getUser().getUserIdNoEncodByUTF8();
		}
		tv_name.setText(Util.getNo_pUserId(name));
		// One listener serves all six targets and switches on the clicked view's id; dismiss runs
		// after every case, including ids that match no case.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.mine://个人资料
					// The int 1 is autoboxed to Integer to fit the Serializable array passed as
					// the "from" extra.
					Util.showIntent(context, FriendsInformationActivity.class, new String[]{"from"}, new Serializable[]{1});
					break;
				case R.id.tv_signature://个性签名
					Util.showIntent(context, SetSignActivity.class, new String[]{"sign"}, new String[]{signature});
					break;
				case R.id.tv_dynamic://我的动态
					// Builds a UserMessageBoard for the signed-in user so FindDynamicUserActivity
					// opens on that user's own posts.
					String userId = UserData.getUser().getUserIdNoEncodByUTF8();
					String userFace = UserData.getUser().getUserFace();
					String nickName = UserData.getUser().getNickName();
					UserMessageBoard messageBoard = new UserMessageBoard();
					messageBoard.setUserId(userId);
					messageBoard.setUserFace(userFace);
					messageBoard.setNickName(nickName);
					Util.showIntent(context, FindDynamicUserActivity.class, new String[]{"info"}, new Serializable[]{messageBoard});
					break;
				case R.id.tv_myphoto://我的相册
					Util.showIntent(context, SetPhotoActivity.class);
					break;
				case R.id.tv_photowall://照片墙
					Util.showIntent(context, SetPhotoDetailActivity.class);
					break;
				case R.id.tv_set://设置
					Util.showIntent(context, SetActivity.class);
					break;
				}
				dismiss();
			}
		};
		mine.setOnClickListener(clickListener);
		tv_signature.setOnClickListener(clickListener);
		tv_dynamic.setOnClickListener(clickListener);
		tv_myphoto.setOnClickListener(clickListener);
		tv_photowall.setOnClickListener(clickListener);
		tv_set.setOnClickListener(clickListener);
		
		setAnimationStyle(R.style.set_popup_animation);
		setWidth(Util.dpToPx(170));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The empty BitmapDrawable supplies a background so outside touches can dismiss the popup
		// on older Android releases.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		view.setFocusableInTouchMode(true);
		// All key events are consumed; BACK and MENU key-down close the menu.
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
	 * 获取个性签名
	 */
	private void getNewSignature(final TextView tv){
		// With no signed-in user no request is made and the signature stays empty.
		User user = UserData.getUser();
		if(user!=null){
			NewWebAPI.getNewInstance().getNewSignature(user.getUserId(), user.getMd5Pwd(), new WebRequestCallBack(){
				@Override
				public void success(Object result) {
					super.success(result);
					Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
					String code = map.get("code");
					String message = map.get("message");
					// On "200" the message field carries the signature text itself; an empty
					// message leaves both tv and signature unchanged.
					if(code.equals("200")){
						if(!TextUtils.isEmpty(message)){
							signature = message;
							tv.setText(message);
						}
					}else{
						if(!TextUtils.isEmpty(message)){
							Util.show(message);
						}
					}
				}
				
				@Override
				public void fail(Throwable e) {
					super.fail(e);
				}
			});
		}
	}
}
