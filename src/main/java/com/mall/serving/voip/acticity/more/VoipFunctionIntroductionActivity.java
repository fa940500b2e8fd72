/*
 * Shows an introduction screen with a guide checkbox and two buttons. The set button opens
 * VoipSetPhoneActivity and closes this screen. The confirm button first needs a logged-in user
 * from UserData. It then optionally saves the guide flag and closes the index screen held in the
 * static VoipConfig.indexActivity when the account has changed. Finally it opens
 * VoipIndexActivity.
 */
package com.mall.serving.voip.acticity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.serving.voip.acticity.VoipIndexActivity;
import com.mall.serving.voip.config.VoipConfig;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.LoginFrame;
import com.mall.view.R;

/**
 * @Title: VoipFunctionIntroductionActivity.java
 * @Package com.mall.serving.voip.acticity.more
 * @Description: 电话简介Activity
 * 
 */
@ContentView(R.layout.voip_launcher_activity)
public class VoipFunctionIntroductionActivity extends Activity {
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.cb_guide)
	private CheckBox cb_guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection fills the annotated view fields from the layout, so it must run before
		// setView, which dereferences them.
		ViewUtils.inject(this);
		setView();
	}

	/**
	 * 设置顶部按钮布局显示
	 * 
	 * */
	private void setView() {
		top_center.setText("云通电话简介");
		top_left.setVisibility(View.VISIBLE);
	}

	@OnClick({ R.id.tv_set, R.id.tv_sure })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_set:
			Util.showIntent(this, VoipSetPhoneActivity.class);
			finish();
			break;
		case R.id.tv_sure:
			User user = UserData.getUser();
			// With no user, only the login screen opens: this screen stays open and the guide flag
			// is not saved.
			if (user == null) {
				Util.showIntent(this, LoginFrame.class);
				return;
			}
			// Only a checked box writes the value 1. An unchecked box leaves any earlier stored
			// value as it was.
			if(cb_guide.isChecked()){
				SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isGuide, 1);
			}
			// A different account finishes the index screen kept in the shared static, so the
			// startActivity below creates a new one.
			if(!user.getUserId().equals(VoipConfig.userId)){//不是同一个帐号
				if(VoipConfig.indexActivity != null){
					VoipConfig.indexActivity.finish();
				}
			}
			Intent intent = new Intent(this,VoipIndexActivity.class);
			// The flag is set before startActivity, so it is already in place when the index
			// screen starts.
			VoipConfig.isPhoneFragment = true;
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
