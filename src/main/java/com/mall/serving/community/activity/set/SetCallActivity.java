/*
 * Sets up the call-reminder settings screen. It injects the title bar and a radio group with call
 * and shake buttons, shows the back button and the "电话提醒" title, and reads three integer
 * preferences through SharedPreferencesUtils under the isCallSet, isCallVibrate and isCallSound
 * keys.
 */
package com.mall.serving.community.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.util.SharedPreferencesUtils;
import com.mall.view.R;

/**
 * 电话提醒
 */
@ContentView(R.layout.community_set_call_activity) public class SetCallActivity extends BaseActivity {
    @ViewInject(R.id.top_left) private TextView top_left;
    @ViewInject(R.id.top_center) private TextView top_center;
    @ViewInject(R.id.top_right) private TextView top_right;
    @ViewInject(R.id.rg_voice) private RadioGroup rg_voice;
    @ViewInject(R.id.rb_call) private RadioButton rb_call;
    @ViewInject(R.id.rb_shake) private RadioButton rb_shake;

    @Override protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Uses the context field inherited from BaseActivity. This must come before setView, since the
	// injected views are null until then.
	ViewUtils.inject(context);
	setView();
    }

    private void setView() {
	// Makes the back button visible.
	top_left.setVisibility(View.VISIBLE);
	top_center.setText("电话提醒");
	SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCallSet);
	SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCallVibrate);
	SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCallSound);
    }

}
