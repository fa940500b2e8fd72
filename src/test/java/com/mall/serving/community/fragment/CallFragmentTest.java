/*
 * Tests the call tab of the community home, using static helpers from IndexActivityTest to open
 * it, reach a ViewPager page, find its list, pull it and idle the looper. Page 1 holds call
 * records, fetched from the server 50 at a time and loaded further by pulling up at the end.
 * Records can be cleared through the top-right icon. Page 0 holds nearby users, filtered through a
 * popup that opens only when the profile has a face, a city and a birthday.
 */
package com.mall.serving.community.fragment;

import static com.mall.serving.community.activity.IndexActivityTest.home;
import static com.mall.serving.community.activity.IndexActivityTest.idle;
import static com.mall.serving.community.activity.IndexActivityTest.list;
import static com.mall.serving.community.activity.IndexActivityTest.open;
import static com.mall.serving.community.activity.IndexActivityTest.page;
import static com.mall.serving.community.activity.IndexActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mall.ServerTestBase;
import com.mall.serving.community.activity.IndexActivity;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

public class CallFragmentTest extends ServerTestBase {

	/**
	 * The home's content_fragment holds the current tab's root view as its first child.
	 */
	private static View tab(IndexActivity index) {
		return ((ViewGroup) index.findViewById(R.id.content_fragment)).getChildAt(0);
	}

	/** 55 calls of test01 with test02, one a minute. */
	private static void addCalls(MallServer server) {
		// Minutes run from 10:01 to 10:55, and callTime equals i in seconds, so the newest call, i
		// = 55, lasts 55 seconds.
		for (int i = 1; i <= 55; i++) {
			JsonObject call = new JsonObject();
			call.addProperty("ownerId", "test01");
			call.addProperty("userId", "test02");
			call.addProperty("callUser", "小李");
			call.addProperty("startTime", String.format("2026-12-16 10:%02d:00", i));
			call.addProperty("callTime", String.valueOf(i));
			server.add("callRecords", "id", call);
		}
	}

	/** 通话记录: 50 a page; pulling up at the end loads the rest. */
	@Test
	public void callRecordsNextPageOnPull() throws Exception {
		login("test01");
		addCalls(server());
		IndexActivity index = home();
		// rb_rg_2 switches to call records; idle lets the page attach before it is looked up.
		tab(index).findViewById(R.id.rb_rg_2).performClick();
		idle(100);
		View page = page(index, R.id.viewpager, 1);
		final ListView list = list(page);
		// The first page stops at 50 of the 55 records.
		waitFor(() -> list.getAdapter().getCount() == 50);
		View newest = list.getAdapter().getView(0, null, list);
		// Newest first: the top row is i = 55, shown as "通话时长：55秒".
		assertEquals("通话时长：55秒", ((TextView) newest.findViewById(R.id.tv_message_message)).getText().toString());
		// Scrolling to the last row puts the list at its end, where the pull-up loads more.
		list.setSelection(49);
		idle(100);
		pull(page.findViewById(R.id.refreshListView), true);
		// 50 + 5 = 55.
		waitFor(() -> list.getAdapter().getCount() == 55);
	}

	/** 通话记录: a pull-up that fails leaves the next page to the next pull-up. */
	@Test
	public void callRecordsFailedPullAskedAgain() throws Exception {
		login("test01");
		addCalls(server());
		IndexActivity index = home();
		tab(index).findViewById(R.id.rb_rg_2).performClick();
		idle(100);
		View page = page(index, R.id.viewpager, 1);
		final View refresh = page.findViewById(R.id.refreshListView);
		final ListView list = list(page);
		waitFor(() -> list.getAdapter().getCount() == 50);
		list.setSelection(49);
		idle(100);
		// The port is saved so a new server can be started on the same address after this one
		// stops.
		int port = server().port();
		server().stop();
		pull(refresh, true);
		final View footer = ((ViewGroup) refresh).getChildAt(2);
		// Child 2 of the refresh view is the footer; its height falls to 0 when the failed load
		// ends.
		waitFor(() -> footer.getLayoutParams().height == 0);
		// The restarted server begins again from the seed file, so the calls have to be added
		// again.
		MallServer again = MallServer.start(port, "stubs/server/seed.json");
		try {
			addCalls(again);
			pull(refresh, true);
			// Reaching 55 shows the failed page was not counted as loaded and was asked for again.
			waitFor(() -> list.getAdapter().getCount() == 55);
		} finally {
			// Stops the second server even when the wait fails, so the port is freed.
			again.stop();
		}
	}

	/** The clear icon of 通话记录 empties the user's records on the server and the list. */
	@Test
	public void clearCallRecords() throws Exception {
		login("test01");
		JsonObject call = new JsonObject();
		call.addProperty("ownerId", "test01");
		call.addProperty("callUser", "小李");
		call.addProperty("startTime", "2026-12-16 10:00:00");
		call.addProperty("callTime", "30");
		// One record owned by test01, so the list shows exactly one row.
		server().add("callRecords", "id", call);
		IndexActivity index = home();
		tab(index).findViewById(R.id.rb_rg_2).performClick();
		idle(100);
		final ListView list = list(page(index, R.id.viewpager, 1));
		waitFor(() -> list.getAdapter().getCount() == 1);
		tab(index).findViewById(R.id.top_right).performClick();
		// The top-right icon opens a confirmation; dialog_right confirms the clear.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("清空成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(server().where("callRecords", "ownerId", "test01").isEmpty());
		// With no rows left, the list's empty view shows the empty-records text.
		assertEquals("通话记录为空", ((TextView) list.getEmptyView()).getText().toString());
	}

	/** 筛选 with a complete profile: only men; the server leaves test02 out. */
	@Test
	public void nearbyFilter() throws Exception {
		login("test01");
		JsonObject me = server().find("users", "userId", "test01");
		// A face, a city and a birthday make the profile complete, so the filter popup opens
		// instead of the 完善资料 dialog.
		me.addProperty("userFace", "http://localhost/face.jpg");
		me.addProperty("city", "成都市");
		me.addProperty("birthday", "1990-1-2");
		IndexActivity index = open();
		final ListView nearby = list(page(index, R.id.viewpager, 0));
		// Three nearby users before filtering; with men only there are two, with test01 first.
		waitFor(() -> nearby.getAdapter().getCount() == 3);
		tab(index).findViewById(R.id.top_right).performClick();
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		filter.getContentView().findViewById(R.id.rb_gender_male).performClick();
		filter.getContentView().findViewById(R.id.tv_filtrate_sure).performClick();
		waitFor(() -> nearby.getAdapter().getCount() == 2);
		assertEquals("test01", ((NearbyInfo) nearby.getAdapter().getItem(0)).getUserId());
	}

	/** 筛选 with an incomplete profile asks to complete it first. */
	@Test
	public void filterNeedsProfile() throws Exception {
		login("test01");
		IndexActivity index = open();
		// Without those profile fields the same click shows a dialog titled 完善资料.
		tab(index).findViewById(R.id.top_right).performClick();
		assertEquals("完善资料",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
	}
}
