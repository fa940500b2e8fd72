/*
 * Shows a search box that serves either as a general search or as an add-friend search. Which mode
 * applies depends on whether the launching intent carries a "random" extra. Tapping the top-right
 * button passes the trimmed term to FindAllESPActivity.
 */
package com.mall.serving.community.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.activity.find.FindAllESPActivity;
import com.mall.serving.community.util.Util;
import com.mall.view.R;

import java.io.Serializable;

@ContentView(R.layout.community_friends_add_activity)
public class FriendsAddActivity extends BaseActivity {
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.top_center)
	private TextView top_center;

	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	@ViewInject(R.id.et_user)
	private EditText et_user;

	/**
	 * Set once in setView from the intent and read on every search click.
	 */
	private boolean isRandom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(context);

		setView();
	}

	private void setView() {
		Intent intent = getIntent();

		et_user.setHint("用户名/昵称");

		// Only the presence of the "random" extra is checked, so its value does not matter.
		if (intent.hasExtra("random")) {
			top_center.setText("搜索");

			isRandom = true;
		} else {
			top_center.setText("添加好友");

			isRandom = false;
		}

		top_left.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.VISIBLE);
	}

	@OnClick(value = { R.id.top_right })
	public void click(View view) {
		// Trimming means input made only of spaces counts as empty and shows the prompt instead of
		// searching.
		String search = et_user.getText().toString().trim();
		if (TextUtils.isEmpty(search) ) {
			Util.show("请输入用户名或昵称或手机号");
		} else {
			if (isRandom) {
				Util.showIntent(context, FindAllESPActivity.class, new String[] { "search" },new Serializable[] { search });
			} else {
				// In add-friend mode an extra "friend" flag set to true goes along with the term,
				// and the random-search branch leaves it out.
				Util.showIntent(context, FindAllESPActivity.class, new String[] { "search", "friend" }, new Serializable[] { search, true });
			}
		}
	}
}
