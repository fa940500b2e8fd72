/*
 * Shows a two-tab pager of application records, either for friends or for calls, chosen by whether
 * the launching Intent carries a "from" extra. On create it injects the views, clears the unread
 * count of the matching NearbyInfo row in the local database, sets the titles, then builds the two
 * fragments and links the pager and the radio group so that each follows the other. When the
 * screen is destroyed it sends a broadcast with the action "com.yda.intent.im.recive".
 */
package com.mall.serving.community.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.community.adapter.SupportFragmentAdapter;
import com.mall.serving.community.fragment.BaseReceiverFragment;
import com.mall.serving.community.fragment.RecordReceiveCallApplyFragment;
import com.mall.serving.community.fragment.RecordReceiveFriendApplyFragment;
import com.mall.serving.community.fragment.RecordSendCallApplyFragment;
import com.mall.serving.community.fragment.RecordSendFriendApplyFragment;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.util.UserData;
import com.mall.view.App;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请记录
 */
@ContentView(R.layout.community_record_apply_activity)
public class RecordApplyActivity extends FragmentActivity {
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;

	@ViewInject(R.id.rg)
	private RadioGroup group;// 标题
	@ViewInject(R.id.rb_rg_1)
	private RadioButton rb_rg_1;
	@ViewInject(R.id.rb_rg_2)
	private RadioButton rb_rg_2;

	@ViewInject(R.id.record_pager)
	private ViewPager pager;
	private SupportFragmentAdapter adapter;
	private FragmentManager supportManager;
	/**
	 * Filled by buidData with the received fragment first and the sent fragment second, then
	 * handed to the adapter.
	 */
	private List<BaseReceiverFragment> list;

	/**
	 * Stays at its default of 0 unless the Intent has a "from" extra. It then picks the database
	 * row, the title and the fragment pair.
	 */
	private int from; // 0 = 好友 1 = 通话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, because the @ViewInject fields stay null until injection and setView
		// uses them.
		ViewUtils.inject(this);
		getIntentData();
		setView();
		setViewPager();
	}

	private void getIntentData() {
		// Only the presence of the extra is checked and its value is ignored, so any "from" extra
		// gives call mode.
		if (getIntent().hasExtra("from")) {
			from = 1;
		}
		if (from == 0) {
			// 好友申请
			try {
				// Looks up the current user's summary row whose userId is "1" and sets its noRead
				// to 0. The call branch does the same with "2".
				NearbyInfo info = DbUtils.create(App.getContext()).findFirst(
						Selector.from(NearbyInfo.class)
								.where("myUserId", "=",
										UserData.getUser().getUserId())
								.and("userId", "=", "1"));
				if (info != null) {
					info.setNoRead(0);
					DbUtils.create(App.getContext()).update(info);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

		} else {
			// 通话申请
			try {
				NearbyInfo info = DbUtils.create(App.getContext()).findFirst(
						Selector.from(NearbyInfo.class)
								.where("myUserId", "=",
										UserData.getUser().getUserId())
								.and("userId", "=", "2"));
				if (info != null) {
					info.setNoRead(0);
					DbUtils.create(App.getContext()).update(info);
				}

			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	private void setView() {
		top_left.setVisibility(View.VISIBLE);
		rb_rg_1.setText("收到的申请");
		rb_rg_2.setText("发出的申请");

		if (from == 0) {
			top_center.setText("好友申请记录");
		} else {
			top_center.setText("通话申请记录");
		}

	}

	/**
	 * Only the top_left case acts, closing the screen. Any other clicked id does nothing.
	 */
	@OnClick({2131428779, R.id.top_left})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;

		}
	}

	private void setViewPager() {
		supportManager = getSupportFragmentManager();
		// Must run before the adapter is constructed, because list is null until buidData assigns
		// it.
		buidData();
		adapter = new SupportFragmentAdapter(supportManager, list);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Swiping checks the radio button at the same index as the page, so the group's child
			// at each page index must be a RadioButton.
			@Override
			public void onPageSelected(int position) {
				((RadioButton) group.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Any checked id other than the two buttons falls back to page 0.
				int num = 0;
				switch (checkedId) {
				case R.id.rb_rg_1:
					num = 0;
					break;
				case R.id.rb_rg_2:
					num = 1;
					break;
				}
				pager.setCurrentItem(num);

			}
		});
	}

	private void buidData() {
		list = new ArrayList<BaseReceiverFragment>();
		// The received fragment goes first and the sent one second, matching the "收到的申请" text on
		// rb_rg_1 and the "发出的申请" text on rb_rg_2.
		if (from == 0) {
			list.add(new RecordReceiveFriendApplyFragment());
			list.add(new RecordSendFriendApplyFragment());
		} else {
			list.add(new RecordReceiveCallApplyFragment());
			list.add(new RecordSendCallApplyFragment());
		}
	}

	@Override
	protected void onDestroy() {
		// The broadcast goes out before super.onDestroy(), while the activity is still a valid
		// context for sendBroadcast.
		Intent intent = new Intent("com.yda.intent.im.recive");
		sendBroadcast(intent);
		super.onDestroy();
	}
}
