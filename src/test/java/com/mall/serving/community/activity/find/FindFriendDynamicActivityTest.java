package com.mall.serving.community.activity.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mall.ServerTestBase;
import com.mall.serving.community.activity.friends.FriendChatActivityTest;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.MallServer;

public class FindFriendDynamicActivityTest extends ServerTestBase {

	/** 好友动态: a friend's dynamic is listed; one written from here is uploaded and listed on top. */
	@Test
	public void friendsFeedAndPostFromIt() throws Exception {
		login("test01");
		FriendChatActivityTest.friends(server(), "test01", "test02");
		JsonObject d = new JsonObject();
		d.addProperty("userId", "test02");
		d.addProperty("content", "好友的动态");
		d.addProperty("createTime", "2026-12-01 10:00:00");
		server().add("dynamics", "id", d);

		final FindFriendDynamicActivity feed = Robolectric.buildActivity(FindFriendDynamicActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) feed.findViewById(R.id.refreshListView)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("好友的动态", ((UserMessageBoard) list.getItemAtPosition(0)).getContent());

		FindDynamicUserActivityTest.locationService();
		feed.findViewById(R.id.top_right).performClick();
		FindDynamicAddActivity add = Robolectric
				.buildActivity(FindDynamicAddActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.et_dynamic)).setText("我的新动态");
		add.findViewById(R.id.top_right).performClick();
		waitFor(() -> server().rows("dynamics").size() == 2);
		assertEquals("test01", MallServer.str(server().rows("dynamics").get(1), "userId"));
		waitFor(() -> list.getAdapter().getCount() == 2 && ((UserMessageBoard) list.getItemAtPosition(0)).getId() != null);
		assertEquals("我的新动态", ((UserMessageBoard) list.getItemAtPosition(0)).getContent());
	}

	/** A dynamic written here with & and = reaches the server whole. */
	@Test
	public void postKeepsAmpersandAndEquals() throws Exception {
		login("test01");
		FindFriendDynamicActivity feed = Robolectric.buildActivity(FindFriendDynamicActivity.class).setup().get();
		FindDynamicUserActivityTest.locationService();
		feed.findViewById(R.id.top_right).performClick();
		FindDynamicAddActivity add = Robolectric
				.buildActivity(FindDynamicAddActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.et_dynamic)).setText("爬山&野餐=开心");
		add.findViewById(R.id.top_right).performClick();
		waitFor(() -> server().rows("dynamics").size() == 1);
		assertEquals("爬山&野餐=开心", MallServer.str(server().rows("dynamics").get(0), "content"));
	}
}
