/*
 * Tests the friends tab of the community home, whose list shows a friend-requests row followed by
 * chat sessions kept in the local xUtils database. Each test saves one session for test02, opens
 * the third child of content_fragment and works on that session's row: deleting it from its
 * long-press menu, or holding it with real touch events to check that only the menu opens.
 */
package com.mall.serving.community.fragment;

import static com.mall.serving.community.activity.IndexActivityTest.home;
import static com.mall.serving.community.activity.IndexActivityTest.idle;
import static com.mall.serving.community.activity.IndexActivityTest.list;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
		// The session goes into the local database, not to the server, and is read from there.
		DbUtils.create(App.getContext()).saveBindingId(session);
		IndexActivity index = home();
		index.findViewById(R.id.rb_friends).performClick();
		idle(100);
		final ListView records = list(((ViewGroup) index.findViewById(R.id.content_fragment)).getChildAt(2));
		// Two rows: the friend-requests row at 0 and the saved session at 1.
		waitFor(() -> records.getAdapter().getCount() == 2);
		View row = records.getAdapter().getView(1, null, records);
		row.findViewById(R.id.ll_item).performLongClick();
		// The long click opens a dialog whose ll_dialog_list holds the menu entries.
		LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_list);
		items.getChildAt(2).performClick(); // 删除消息
		waitFor(() -> records.getAdapter().getCount() == 1);
	}

	/** 好友: holding a chat session opens its menu and, on release, not the chat as well. */
	@Test
	public void holdSessionOpensOnlyTheMenu() throws Exception {
		login("test01");
		NearbyInfo session = new NearbyInfo();
		session.setUserId("test02");
		session.setVoipAccount("800010002");
		DbUtils.create(App.getContext()).saveBindingId(session);
		IndexActivity index = home();
		index.findViewById(R.id.rb_friends).performClick();
		idle(100);
		final ListView records = list(((ViewGroup) index.findViewById(R.id.content_fragment)).getChildAt(2));
		// The child index counts header views, because headers are laid-out children of the
		// ListView too.
		final int row = records.getHeaderViewsCount() + 1; // after the friend requests row
		// The row has to be laid out before touch events can be dispatched to it.
		waitFor(() -> records.getChildCount() > row);
		View item = records.getChildAt(row).findViewById(R.id.ll_item);
		long down = SystemClock.uptimeMillis();
		item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Idles past the long-press timeout so the long press fires while the finger is still
		// down.
		idle(ViewConfiguration.getLongPressTimeout() + 100);
		// Releases at the same point, as the end of the hold.
		item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		idle(100);
		assertNotNull(ShadowDialog.getLatestDialog());
		// No activity was started, so the release did not count as a click on the row.
		assertNull(shadowOf(index).getNextStartedActivity());
	}
}
