/*
 * Message filter screen. xUtils injects the title views and binds the shield-list row's click to
 * shieldList, which opens the list of users whose messages are blocked.
 */
package com.mall.serving.voip.acticity.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.voip.acticity.message.VoipMessageShieldUserListActivity;
import com.mall.util.Util;
import com.mall.view.R;

/**
 * 电话（原生态）<消息过滤>：进入信息黑名单
 */
@ContentView(R.layout.voip_set_message)
public class VoipSetMessageActivity extends Activity {
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection also wires the @OnClick method, so without it the row does nothing and the
		// fields are null.
		ViewUtils.inject(this);
		top_center.setText("消息过滤");
		top_left.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.tv_set_shield_list)
	public void shieldList(View v) {
		Util.showIntent(this, VoipMessageShieldUserListActivity.class);
	}
}
