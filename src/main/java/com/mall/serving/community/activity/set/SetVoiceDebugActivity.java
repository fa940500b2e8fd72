/*
 * A voice-debug entry screen shows the back button and title, and tapping tv_voice_debug opens
 * SetVoiceDebugDetailActivity, where the actual record-and-play test runs.
 */
package com.mall.serving.community.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.util.Util;
import com.mall.view.R;

/**
 * 声音调试
 * 
 */
@ContentView(R.layout.community_set_voice_debug_activity)
public class SetVoiceDebugActivity extends BaseActivity {

	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(context);
		setView();
	}

	/**
	 * 设置控件
	 */
	private void setView() {
		top_left.setVisibility(View.VISIBLE);
		top_center.setText("声音调试");
	}

	/**
	 * Only tv_voice_debug is bound to this handler, so the default branch is never taken.
	 */
	@OnClick({ R.id.tv_voice_debug })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_voice_debug:
			Util.showIntent(context, SetVoiceDebugDetailActivity.class);
			break;

		default:
			break;
		}
	}

}
