/*
 * Checks that the nearby list recovers from a failed load: with the server stopped, the list's
 * empty view becomes a clickable retry text. After the server is started again on the same port, a
 * tap on it loads the three seeded users.
 */
package com.mall.serving.community.fragment;

import static com.mall.serving.community.activity.IndexActivityTest.home;
import static com.mall.serving.community.activity.IndexActivityTest.idle;
import static com.mall.serving.community.activity.IndexActivityTest.list;
import static com.mall.serving.community.activity.IndexActivityTest.page;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.community.activity.IndexActivity;
import com.mall.view.R;

import org.junit.Test;

import server.MallServer;

public class NearbyFragmentTest extends ServerTestBase {

	/** With the server out of reach the nearby list offers a retry; a tap once it is back loads the people. */
	@Test
	public void loadFailureRetries() throws Exception {
		login("test01");
		int port = server().port();
		server().stop();
		IndexActivity index = home();
		final ListView nearby = list(page(index, R.id.viewpager, 0));
		// On failure the empty view is replaced by a TextView, so the test waits for that type.
		waitFor(() -> nearby.getEmptyView() instanceof TextView);
		TextView retry = (TextView) nearby.getEmptyView();
		assertEquals("获取数据失败，点击刷新", retry.getText().toString());
		// Restarts from the seed file on the old port, which the app still calls.
		MallServer again = MallServer.start(port, "stubs/server/seed.json");
		try {
			retry.performClick();
			// Gives the retry's request time to go out before the wait for rows.
			idle(500);
			waitFor(() -> nearby.getAdapter().getCount() == 3);
		} finally {
			again.stop();
		}
	}
}
