/*
 * Builds the home screen's buttons from the entries table when the screen is created. Each row
 * gives a button: its label, the activity it opens, and an optional third element. When that third
 * element is present, the click goes to LoginFrame if no user is logged in. toTab runs both on
 * creation and on every later intent, so an intent carrying the extra toTab="usercenter" also
 * opens MyMallFrame on top.
 */
package com.mall.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.util.UserData;
import com.mall.util.Util;

/**
 * The app's home: an entry for each part that nothing else opens. An entry marked true needs a user
 * that its screen doesn't check for: logged out, it offers the login as MyMallFrame does.
 */
public class Lin_MainFrame extends Activity {

	/**
	 * Only a row's length matters, not the value of its third element: the click handler tests
	 * entry.length > 2, so a row ending in false would still require a login.
	 */
	private final Object[][] entries = {
			{ "我的商城", MyMallFrame.class },
			{ "账户管理", AccountListFrame.class },
			{ "订单管理", NewOrderFrame.class, true },
			{ "热卖商品", NewProductFrame.class },
			{ "换购商品", ProductCateFrame.class },
			{ "申请渠道代理", ProxyFrame.class },
			{ "QQ提交", QQCommitFream.class },
			{ "站内信", InMaillFrame.class },
			{ "网络电话", com.mall.serving.voip.acticity.VoipIndexActivity.class },
			{ "社区", com.mall.serving.community.activity.LaunchActivity.class, true },
			{ "添加好友", com.mall.serving.community.activity.friends.FriendsAddActivity.class, true },
	};

	@ViewInject(R.id.main_entries)
	private LinearLayout mainEntries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lin_mainframe);
		ViewUtils.inject(this);
		// entry is final so that each button's listener keeps the row it was built from.
		for (final Object[] entry : entries) {
			Button button = new Button(this);
			button.setText((String) entry[0]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user is checked at click time, not at creation, so logging in later
					// unlocks these entries without rebuilding the buttons.
					if (entry.length > 2 && UserData.getUser() == null)
						Util.showIntent("您还没有登录!", Lin_MainFrame.this, LoginFrame.class);
					else
						Util.showIntent(Lin_MainFrame.this, (Class<?>) entry[1]);
				}
			});
			mainEntries.addView(button);
		}
		// Runs after the buttons exist, so MyMallFrame opens over a home that is complete.
		toTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The passed intent is used because getIntent() would still return the first one.
		toTab(intent);
	}

	private void toTab(Intent intent) {
		if ("usercenter".equals(intent.getStringExtra("toTab")))
			Util.showIntent(this, MyMallFrame.class);
	}
}
