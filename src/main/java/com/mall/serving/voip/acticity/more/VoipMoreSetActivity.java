/*
 * A settings screen that shows the logged-in user's face, name, phone and signature, and routes
 * taps to sub-screens. The phone balance is requested once at creation. The profile and the
 * signature are refreshed on every onResume. Tapping the head image opens the inherited options
 * dialog, and upLoadPicHead redraws the face from UserData after the base class's upload step.
 */
package com.mall.serving.voip.acticity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.NewWebAPI;
import com.mall.net.Web;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseUpImageActivity;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.acticity.contact.VoipContactBackupActivity;
import com.mall.serving.voip.model.PhoneAccountInfo;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.AboutMeFrame;
import com.mall.view.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电话（原生态）<个人设置>Activity
 * 
 */
@ContentView(R.layout.voip_more_set)
public class VoipMoreSetActivity extends BaseUpImageActivity {
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.iv_voip_set_head)
	private ImageView iv_voip_set_head;
	@ViewInject(R.id.tv_voip_set_name)
	private TextView tv_voip_set_name;
	@ViewInject(R.id.tv_voip_set_sign)
	private TextView tv_voip_set_sign;
	@ViewInject(R.id.tv_voip_set_phonenumber)
	private TextView tv_voip_set_phonenumber;
	@ViewInject(R.id.tv_voip_set_400)
	private TextView tv_voip_set_400;
	@ViewInject(R.id.tv_voip_set_money)
	private TextView tv_voip_set_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setView();
		// The balance is fetched only here, so returning to this screen does not refresh it.
		getPhoneAccount();
	}

	/**
	 * 设置顶部按钮布局显示
	 */
	private void setView() {
		top_center.setText("设置");
		tv_voip_set_400.setText("服务热线：4000000000");
		top_left.setVisibility(View.VISIBLE);
	}
	
	@OnClick({R.id.iv_voip_set_head,R.id.tv_voip_set_name,R.id.tv_voip_set_sign})
	public void setUser(View v){
		switch(v.getId()){
		case R.id.iv_voip_set_head:
			// showOptionsDialog comes from BaseUpImageActivity.
			showOptionsDialog();
			break;
		case R.id.tv_voip_set_name:
			Intent in_setName = new Intent(this,VoipSetNameAndSignActivity.class);
			// The "from" extra picks the mode of the shared editor: 0 edits the name and 1 (below)
			// edits the signature.
			in_setName.putExtra("from", 0);
			startActivity(in_setName);
			break;
		case R.id.tv_voip_set_sign:
			Intent in_sign = new Intent(this,VoipSetNameAndSignActivity.class);
			in_sign.putExtra("from", 1);
			startActivity(in_sign);
			break;
		}
	}
	
	
	@Override
	public void upLoadPicHead() {
		// The base upload step runs first, then the face URL is read again from UserData to redraw
		// the image.
		super.upLoadPicHead();
		User userTemp = UserData.getUser();
		AnimeUtil.getImageLoad().displayImage(userTemp.getUserFace(), iv_voip_set_head, AnimeUtil.getImageRectOption());
	}

	/**
	 * 点击按钮
	 * 
	 * @param v
	 *            点击控件id
	 */
	@OnClick({R.id.tv_voip_functionintroduction,R.id.tv_set_phone,R.id.tv_set_contact_backup,R.id.tv_set_call,R.id.tv_set_message,R.id.tv_voip_set_about,R.id.tv_voip_set_400})
	public void contactBackup(View v) {
		// Each navigating branch replaces this empty Intent. The hotline and about branches leave
		// it unused.
		Intent in = new Intent();
		switch (v.getId()) {
		case R.id.tv_set_message://消息过滤
			 in = new Intent(this, VoipSetMessageActivity.class);
			 startActivity(in);
			break;
		case R.id.tv_set_call://接电话设置
			 in = new Intent(this, VoipFunctionIntroductionActivity.class);
			 startActivity(in);
			break;
		case R.id.tv_set_contact_backup://通讯录备份
			 in = new Intent(this, VoipContactBackupActivity.class);
			 startActivity(in);
			break;
		case R.id.tv_set_phone://虚拟号码
			 in = new Intent(this, VoipSetPhoneActivity.class);
			 startActivity(in);
			break;
		case R.id.tv_voip_functionintroduction://功能介绍
			 in = new Intent(this,VoipFunctionIntroductionActivity.class);
			 startActivity(in);
			break;
		case R.id.tv_voip_set_400:
			// The item is disabled only while Util.doPhone runs and is enabled again as soon as
			// that call returns.
			v.setEnabled(false);
			Util.doPhone("4000000000", VoipMoreSetActivity.this);
			v.setEnabled(true);
			break;
		case R.id.tv_voip_set_about://关于
			Util.showIntent(this, AboutMeFrame.class);
			break;
		}
	}


	@Override
	protected void onResume() {
		User userTemp = UserData.getUser();

		// Views change only for a logged-in user. An empty name or phone keeps whatever text the
		// view already has.
		if (userTemp != null) {// 已登录用户
			AnimeUtil.getImageLoad().displayImage(userTemp.getUserFace(), iv_voip_set_head, AnimeUtil.getImageRectOption());
			String name = userTemp.getName();
			if (!Util.isNull(name)) {
				tv_voip_set_name.setText(name);
			}
			String mobile = userTemp.getMobilePhone();
			if (!Util.isNull(mobile)) {
				tv_voip_set_phonenumber.setText(mobile);
			}

			// Called from onResume, so the signature is requested again each time the screen comes
			// back to the foreground.
			getNewSignature();
		}

		super.onResume();
	}
	
	/**
	 * 查询用户帐户信息（余额）
	 * 
	 */
	private void getPhoneAccount(){
		// With no connection the request is skipped and the balance text stays as it was.
		if(Util.isNetworkConnected(this)){
			Util.asynTask(new IAsynTask() {

				@Override
				public Serializable run() {
					
					// The request asks for page 1 with page size 1 and enumType -1, and only the
					// first returned entry is used.
					Web myWeb = new Web(Web.getPhoneAccount,"userId="+UserData.getUser().getUserId()+"&md5Pwd="+UserData.getUser().getMd5Pwd()+
							"&pageSize=1&page=1&enumType=-1");
					List<PhoneAccountInfo> list = myWeb.getList(PhoneAccountInfo.class);
					HashMap<String, List<PhoneAccountInfo>> map = new HashMap<String, List<PhoneAccountInfo>>();
					map.put("list", list);
					return map;
				}
				
				@SuppressWarnings("unchecked")
				@Override
				public void updateUI(Serializable runData) {
					// A null result or an empty list leaves the balance text unchanged.
					if(runData!=null){
						HashMap<String, List<PhoneAccountInfo>> map = (HashMap<String, List<PhoneAccountInfo>>) runData;
						List<PhoneAccountInfo> list = map.get("list");
						if(list!=null&&list.size()>0){
							PhoneAccountInfo phoneAccountInfo = list.get(0);
							// For example, a balance of 12.5 shows "话费余额：12.5元", with the amount
							// in red.
							Spanned spann = Html.fromHtml("<font color=\"#ffffff\">话费余额：</font><font color=\"#ff0000\">"
									+ phoneAccountInfo.getBalance() + "元</font>");
							tv_voip_set_money.setText(spann);
						}
						
					}
				}
				
			});
		}
	}
	
	/**
	 *查询个性签名
	 */
	private void getNewSignature(){
		final User user = UserData.getUser();
		if(user != null){
			Util.asynTask(new IAsynTask() {
				
				@Override
				public Serializable run() {
					// 获取签名
					NewWebAPI.getNewInstance().getNewSignature(
							user.getUserId(), user.getMd5Pwd(),
							new WebRequestCallBack() {
								@Override
								public void success(Object result) {
									super.success(result);
									
									Map<String, String> map = VoipPhoneUtils.getNewApiJson(result.toString());
									
									if(map!=null){
										String code = map.get("code");
										String message = map.get("message");
										// Only a code of "200" counts as success, and then the
										// message field holds the signature. Any other code toasts
										// the message if there is one. An empty signature shows
										// the prompt text instead.
										if(Util.isNull(code)||!code.equals("200")){
											if(!Util.isNull(message)){
												Util.show(message, VoipMoreSetActivity.this);
											}
										}else{
											if (Util.isNull(message)) {
												message = "请输入您的个性签名";
											}
											tv_voip_set_sign.setText(message);
										}
									}
								}
							});
					return null;
				}
				
				@Override
				public void updateUI(Serializable runData) {
					
				}
			});
		}		
	}
}
