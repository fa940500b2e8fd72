package com.mall.serving.community.fragment;

import static com.mall.serving.community.activity.IndexActivityTest.home;
import static com.mall.serving.community.activity.IndexActivityTest.idle;
import static com.mall.serving.community.activity.IndexActivityTest.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.mall.ServerTestBase;
import com.mall.serving.community.activity.IndexActivity;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.view.App;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RecordFragmentTest extends ServerTestBase {

	/** 好友: a chat session deleted from its menu leaves the list. */
	@Test
	public void deleteSession() throws Exception {
		login("test01");
		NearbyInfo session = new NearbyInfo();
		session.setUserId("test02");
		session.setNickName("小李");
		session.setVoipAccount("800010002");
		session.setMessage("你好");
		session.setLoginTime("2026/12/16 09:00:00");
		DbUtils.create(App.getContext()).saveBindingId(session);
		IndexActivity index = home();
		index.findViewById(R.id.rb_friends).performClick();
		idle(100);
		final ListView records = list(((ViewGroup) index.findViewById(R.id.content_fragment)).getChildAt(2));
		waitFor(() -> records.getAdapter().getCount() == 2);
		View row = records.getAdapter().getView(1, null, records);
		row.findViewById(R.id.ll_item).performLongClick();
		LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_list);
		items.getChildAt(2).performClick(); // 删除消息
		waitFor(() -> records.getAdapter().getCount() == 1);
	}
}
