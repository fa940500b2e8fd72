/*
 * Covers the friends' dynamics feed. It lists a friend's post seeded on the server, and a post
 * written through the feed's own add button is uploaded and shown on top. Deleting a failed local
 * draft removes only the logged-in account's draft. Content containing & and = reaches the server
 * unchanged. Local drafts are DynamicInfo rows in the xUtils database, and the server tables are
 * read back through MallServer.str.
 */
package com.mall.serving.community.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.mall.ServerTestBase;
import com.mall.serving.community.activity.IndexActivityTest;
import com.mall.serving.community.activity.friends.FriendChatActivityTest;
import com.mall.serving.community.model.DynamicInfo;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.MallServer;

public class FindFriendDynamicActivityTest extends ServerTestBase {

	/** 好友动态: a friend's dynamic is listed; one written from here is uploaded and listed on top. */
	@Test
	public void friendsFeedAndPostFromIt() throws Exception {
		login("test01");
		// The chat test's helper stores the friendship as two rows, one per direction, so test02's
		// post belongs to test01's friends feed.
		FriendChatActivityTest.friends(server(), "test01", "test02");
		JsonObject d = new JsonObject();
		d.addProperty("userId", "test02");
		d.addProperty("content", "好友的动态");
		d.addProperty("createTime", "2026-12-01 10:00:00");
		server().add("dynamics", "id", d);

		final FindFriendDynamicActivity feed = Robolectric.buildActivity(FindFriendDynamicActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) feed.findViewById(R.id.refreshListView)).getRefreshableView();
		// There is no header row here, unlike on the user page: the one friend post sits at
		// adapter position 0.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("好友的动态", ((UserMessageBoard) list.getItemAtPosition(0)).getContent());

		FindDynamicUserActivityTest.locationService();
		feed.findViewById(R.id.top_right).performClick();
		FindDynamicAddActivity add = Robolectric
				.buildActivity(FindDynamicAddActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.et_dynamic)).setText("我的新动态");
		add.findViewById(R.id.top_right).performClick();
		waitFor(() -> server().rows("dynamics").size() == 2);
		// The new row is second in the server table and belongs to the logged-in account, not to
		// the friend.
		assertEquals("test01", MallServer.str(server().rows("dynamics").get(1), "userId"));
		// Waiting for a non-null id at position 0 makes sure the top entry is the stored dynamic
		// and not a pending one.
		waitFor(() -> list.getAdapter().getCount() == 2 && ((UserMessageBoard) list.getItemAtPosition(0)).getId() != null);
		assertEquals("我的新动态", ((UserMessageBoard) list.getItemAtPosition(0)).getContent());
	}

	/** Deleting one's own failed dynamic leaves the draft of another account on the phone. */
	@Test
	public void deletingAFailedDynamicKeepsAnotherAccountsDraft() throws Exception {
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		// One failed draft is saved per account, test02's first; only test01's may be removed.
		for (String userId : new String[] { "test02", "test01" }) {
			DynamicInfo draft = new DynamicInfo();
			draft.setUserId(userId);
			draft.setContent("没有发出去");
			draft.setCreateTime("2026-12-01 10:00:00");
			draft.setSend_type(DynamicInfo.type_fail);
			db.save(draft);
		}
		login("test01");
		FindFriendDynamicActivity feed = Robolectric.buildActivity(FindFriendDynamicActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) feed.findViewById(R.id.refreshListView)).getRefreshableView();
		// Both drafts are on the phone but the count is 1, so the feed lists only one of them.
		waitFor(() -> list.getAdapter().getCount() == 1);
		// move_to_rubblish on the failed row opens a confirm dialog; the idle lets the dialog
		// appear before its button is tapped.
		list.getAdapter().getView(0, null, list).findViewById(R.id.move_to_rubblish).performClick();
		IndexActivityTest.idle(1000);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		assertNull(db.findFirst(Selector.from(DynamicInfo.class).where("userId", "=", "test01")));
		// test02's draft must still be present with its content intact.
		assertEquals("没有发出去", db.<DynamicInfo>findFirst(Selector.from(DynamicInfo.class).where("userId", "=", "test02")).getContent());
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
