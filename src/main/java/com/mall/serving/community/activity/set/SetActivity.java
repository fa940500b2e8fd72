/*
 * Acts as a settings menu. Each tapped row opens a sub-settings screen through Util.showIntent,
 * and the clear-cache row empties the image loader's disc and memory caches and shows a toast.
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
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.mall.view.AboutMeFrame;
import com.mall.view.R;

/**
 * 设置
 */
@ContentView(R.layout.community_set_activity)
public class SetActivity extends BaseActivity {
    @ViewInject(R.id.top_left) private TextView top_left;
	@ViewInject(R.id.top_center) private TextView top_center;
	@ViewInject(R.id.top_right) private TextView top_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context comes from BaseActivity. Injection has to happen before setView touches the
		// injected title views.
		ViewUtils.inject(context);
		setView();
	}

	private void setView() {
		 top_left.setVisibility(View.VISIBLE);
		 top_center.setText("设置");
	}

	@OnClick({ 2131428973, 2131428972, 2131428975, 2131428862, 2131428976, 2131428979, 2131428980, 2131428981,
			2131428978, 2131428977, 2131428974 })
	public void click(View v) {
		// Ids with no matching case fall through and nothing happens.
		switch (v.getId()) {
			// 黑名单
		case R.id.tv_blacklist:
			Util.showIntent(context, SetBlacklistActivity.class);
			break;
		case R.id.tv_private:
			Util.showIntent(context, SetPrivateActivity.class);
			break;
		case R.id.tv_set_message:
			Util.showIntent(context, SetMassageActivity.class);
			break;
		case R.id.tv_set_call:
			Util.showIntent(context, SetCallActivity.class);
			break;
		case R.id.tv_voice_debug:
			Util.showIntent(context, SetVoiceDebugActivity.class);
			break;
		case R.id.tv_about:
			// Passes this as the context, while the other cases use the inherited context field.
			Util.showIntent(this, AboutMeFrame.class);
			break;
		case R.id.tv_clear_cache:
			// Both the disc cache and the memory cache are cleared, so images held in either one
			// are dropped. The toast is shown without checking the result.
			AnimeUtil.getImageLoad().clearDiscCache();
			AnimeUtil.getImageLoad().clearMemoryCache();
			Util.show("清空成功！");
			break;

		}
	}

}
