/*
 * Shows the signed-in user's community profile page and routes its taps to the matching screens.
 * onCreateView injects the annotated views, sets the title bar and then calls fragementOnResume.
 * fragementOnResume fills the name with its online or offline label and the avatar, and starts an
 * asynchronous fetch of the signature. The name and signature fields carry state between these
 * steps, the click handlers and the broadcast handler, which switches the status label when
 * connection broadcasts arrive.
 */
package com.mall.serving.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.find.FindDynamicUserActivity;
import com.mall.serving.community.activity.friends.FriendsInformationActivity;
import com.mall.serving.community.activity.set.SetActivity;
import com.mall.serving.community.activity.set.SetPhotoActivity;
import com.mall.serving.community.activity.set.SetPhotoDetailActivity;
import com.mall.serving.community.activity.set.SetSignActivity;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.util.UserData;
import com.mall.view.FeedbackFrame;
import com.mall.view.Lin_MainFrame;
import com.mall.view.R;

import java.io.Serializable;
import java.util.Map;

public class MineFragment extends BaseReceiverFragment {
	//我的界面
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.mine)
	View mine;//我的资料
	@ViewInject(R.id.iv_head)
	ImageView iv_head;
	@ViewInject(R.id.tv_name)
	TextView tv_name;//name和在线状态
	@ViewInject(R.id.tv_signature)
	TextView tv_signature;
	@ViewInject(R.id.tv_sign)
	TextView tv_sign;//个人资料的个性签名
	@ViewInject(R.id.tv_dynamic)
	TextView tv_dynamic;//我的动态
	@ViewInject(R.id.tv_myphoto)
	TextView tv_myphoto;//我的相册
	@ViewInject(R.id.tv_photowall)
	TextView tv_photowall;//我的图墙
	@ViewInject(R.id.tv_set)
	TextView tv_set;//设置
	/**
	 * Holds the last signature the server returned with code "200". It is passed to
	 * SetSignActivity as "sign", so a tap before any such response sends an empty string.
	 */
	private String signature="";
	/**
	 * Set in fragementOnResume and reused by onReceiveBroadcast to rebuild the status label
	 * without reading the user again.
	 */
	private String name="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.community_mine_fragment, container, false);
		// Must run before setView and fragementOnResume, because the @ViewInject fields stay null
		// until injection binds them to this layout.
		ViewUtils.inject(this, view);
		setView();
		fragementOnResume();
		return view;
	}
	
	private void setView() {
		top_center.setText("我的");	
		top_left.setVisibility(View.VISIBLE);
	}

	/**
	 * Only top_left has a case, so a tap on top_right reaches the switch and does nothing.
	 */
	@OnClick({R.id.top_left,R.id.top_right})
	public void click(View v){
		switch (v.getId()) {
			case R.id.top_left:
				// The flag is set before Lin_MainFrame is opened, so that screen can see it when
				// it starts.
				Configs.isNotify = true;
				Util.showIntent(context, Lin_MainFrame.class);
				break;
		}
	}
	
	@Override
	public void fragementOnResume() {
		super.fragementOnResume();
		// Returns before the server answers; tv_sign changes later, inside the callback.
		getNewSignature(tv_sign);
		name = UserData.getUser().getCommunityNickName();
		// With no community nickname, the user id passed through Util.getNo_pUserId is used
		// instead.
		if(TextUtils.isEmpty(name)){
			name = (Util.getNo_pUserId(UserData.getUser().getUserIdNoEncodByUTF8()));
		}
		// This label passes name through Util.getNo_pUserId again, while onReceiveBroadcast writes
		// name as stored.
		if(AnimeUtil.checkMyOnline()){
			tv_name.setText(Util.getNo_pUserId(name)+"（在线）");
		}else{
			tv_name.setText(Util.getNo_pUserId(name)+"（离线）");
		}
		//获取并显示头像
		AnimeUtil.getImageLoad().displayImage(UserData.getUser().getUserFace(), iv_head, AnimeUtil.getImageRectOption());
	}
	
	/**
	 * 动态方法的点击事件监听类
	 * 
	 * @param v
	 *            View
	 */
	@OnClick({R.id.mine,R.id.tv_signature,R.id.tv_dynamic,R.id.tv_myphoto,R.id.tv_photowall,R.id.tv_task,R.id.tv_set})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine://我的个人资料
			// Sends "from" as the boxed Integer 1.
			Util.showIntent(context, FriendsInformationActivity.class, new String[]{"from"}, new Serializable[]{1});
			break;
		case R.id.tv_signature://个性签名
			Util.showIntent(context, SetSignActivity.class, new String[]{"sign"}, new String[]{signature});
			break;
		case R.id.tv_dynamic://我的动态
			// Wraps the current user's id, face and nickname in a UserMessageBoard, so
			// FindDynamicUserActivity lists this user's own posts. This uses getNickName, not the
			// community nickname shown on this page.
			String adUserId = UserData.getUser().getUserIdNoEncodByUTF8();
			String adHead = UserData.getUser().getUserFace();
			String adName = UserData.getUser().getNickName();
			//点击ITEM跳转--自己的动态列表
			UserMessageBoard ad = new UserMessageBoard();
			ad.setUserId(adUserId);
			ad.setUserFace(adHead);
			ad.setNickName(adName);
			Util.showIntent(context,FindDynamicUserActivity.class,new String[]{"info"},new Serializable[]{ad});
			break;
		case R.id.tv_myphoto://我的相册
			Util.showIntent(context, SetPhotoActivity.class);
			break;
		case R.id.tv_photowall://我的图墙
			Intent intent=new Intent(context, SetPhotoDetailActivity.class);
			// Started through the fragment with request code 0 rather than through
			// Util.showIntent.
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_task://任务
			Util.showIntent(context,FeedbackFrame.class);
			break;
		case R.id.tv_set://设置
			Util.showIntent(context, SetActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取新的个性签名
	 * 
	 * @param tv
	 */
	private void getNewSignature(final TextView tv) {
		User user = UserData.getUser();
		// With no user, no request is sent and tv_sign keeps whatever text it had.
		if (user == null)
			return;

		NewWebAPI.getNewInstance().getNewSignature(user.getUserId(),
				user.getMd5Pwd(), new WebRequestCallBack() {

					@Override
					public void success(Object result) {
						super.success(result);
						Map<String, String> map = JsonUtil
								.getNewApiJson(result.toString());
						String code = map.get("code");
						String message = map.get("message");
						// A "200" with a non-empty message updates both the field and the view.
						// Any other code shows its message through Util.show, and an empty message
						// changes nothing.
						if (code.equals("200")) {
							if (!TextUtils.isEmpty(message)) {
								signature = message;
								tv.setText(message);
							}
						} else {
							if (!TextUtils.isEmpty(message)) {
								Util.show(message);
							}
						}
					}
					
					@Override
					public void fail(Throwable e) {
						// Only delegates to the base callback, so a failed request leaves
						// signature and tv_sign unchanged.
						super.fail(e);
					}
				});
	}

	@Override
	public void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		System.out.println("mine onReceiveBroadcast");
		// The connect action marks the user online and broadcasts a friend-change intent. The
		// kicked-off, invalid-proxy and disconnect actions mark the user offline, and any other
		// action is ignored.
		if(intent!=null){
			if("com.voice.demo.INTENT_CONNECT_CCP".equals(intent.getAction())){//在线
				tv_name.setText(name+"（在线）");
				//更新Friend界面头部状态
				context.sendBroadcast(new Intent("com.yda.action.friend.change"));
			}else if("com.voice.demo.INTENT_KICKEDOFF".equals(intent.getAction())||
					"com.voice.demo.INTENT_INVALIDPROXY".equals(intent.getAction())||
					"com.voice.demo.INTENT_DISCONNECT_CCP".equals(intent.getAction())){//不在线
				tv_name.setText(name+"（离线）");
			}
		}
	}
}
