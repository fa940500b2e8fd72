/*
 * Checks the random-people screen with test01 logged in. It lists the one other user and shows one
 * hobby icon per tag. An icon opens the search for that tag, and a gender filter that matches
 * nobody empties the list. Tags live on the server user row as one string in which each entry ends
 * with |_|.
 */
package com.mall.serving.community.activity.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.view.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FindRandomActivityTest extends ServerTestBase {

	/** 立即电话 lists the other users; a hobby icon of a row opens the people with that hobby. */
	@Test
	public void randomPeopleAndTagSearch() throws Exception {
		login("test01");
		// Two tags, each followed by |_|, so the row must show exactly two icons; the trailing
		// separator adds no empty third.
		server().find("users", "userId", "test02").addProperty("tag", "摄影|_|旅游|_|");
		final FindRandomActivity random = Robolectric.buildActivity(FindRandomActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) random.findViewById(R.id.refreshListView)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("test02", ((NearbyInfo) list.getItemAtPosition(0)).getUserId());
		LinearLayout tags = (LinearLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.ll_tags);
		assertEquals(2, tags.getChildCount());

		// Child 1 is the second tag, so the ESP screen's title must name that tag.
		tags.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the icon's animation
		final FindESPActivity esp = Robolectric
				.buildActivity(FindESPActivity.class, shadowOf(random).getNextStartedActivity()).setup().get();
		assertEquals("旅游", ((TextView) esp.findViewById(R.id.top_center)).getText().toString());
		final ListView people = (ListView) esp.findViewById(R.id.listview);
		waitFor(() -> people.getAdapter().getCount() == 2); // the tag's header and test02
		// Row 1 of the tag search is test02, shown by nickname.
		assertEquals("小李", ((TextView) people.getAdapter().getView(1, null, people).findViewById(R.id.tv_name)).getText()
				.toString());
	}

	/** 筛选 for men only: test02 no longer matches and leaves the list. */
	@Test
	public void filterMatchingNobodyEmptiesTheList() throws Exception {
		login("test01");
		Configs.isFilter = false; // a complete profile
		FindRandomActivity random = Robolectric.buildActivity(FindRandomActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) random.findViewById(R.id.refreshListView)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The top-right button opens the filter as a PopupWindow, fetched as the latest popup the
		// application showed.
		random.findViewById(R.id.top_right).performClick();
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		filter.getContentView().findViewById(R.id.rb_gender_male).performClick();
		// Choosing male and confirming reloads the list; test02 does not match, so the count drops
		// from 1 to 0.
		filter.getContentView().findViewById(R.id.tv_filtrate_sure).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
	}
}
