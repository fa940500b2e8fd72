/*
 * Tests the community home, IndexActivity, against the server replacement, and provides static
 * helpers that other tests also call. Tests log in a seed user first. They then open the home
 * either the way a user reaches it, through the app's home and launch screen (open), or directly
 * (home), and check the adapters once background loads arrive. Server data is edited before the
 * home opens, because its pages load on creation.
 */
package com.mall.serving.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mall.ServerTestBase;
import com.mall.serving.community.activity.find.FindDynamicAddActivity;
import com.mall.serving.community.activity.find.FindDynamicUserActivityTest;
import com.mall.serving.community.activity.friends.FriendChatActivityTest;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshGridView;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.view.Lin_MainFrame;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IndexActivityTest extends ServerTestBase {

	/** Runs the main looper for the time (animations, delayed posts). */
	public static void idle(long ms) {
		// Unlike waitFor, idleFor moves the looper's clock forward, so postDelayed timers and
		// animations due in that time run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The device's location service: bound as the platform would, with a fix at lat/lon in the city. */
	public static void locate(double lat, double lon, String city) {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Granted before the service starts, because LocationService swallows a SecurityException
		// and would then record no fix.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// The last known fix is what LocationService.onCreate reads for each enabled provider.
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		// Every geocode lookup now answers with this one address, so the service's city becomes
		// the given city.
		shadowOf(new Geocoder(app)).setFromLocation(Collections.singletonList(address));
		FindDynamicUserActivityTest.locationService();
	}

	/** The community's home as the home's 社区 entry and the launch screen's 跳过 open it. */
	public static IndexActivity open() throws Exception {
		// The fix is set before any screen opens, so the nearby list has a position to search
		// from.
		locate(30.67, 104.06, "成都市");
		Lin_MainFrame home = Robolectric.buildActivity(Lin_MainFrame.class).setup().get();
		ViewGroup entries = (ViewGroup) home.findViewById(R.id.main_entries);
		// The entry is found by its label, not its index, so reordering the home's entries does
		// not break this.
		for (int i = 0; i < entries.getChildCount(); i++)
			if ("社区".equals(((Button) entries.getChildAt(i)).getText().toString()))
				entries.getChildAt(i).performClick();
		// Robolectric only records a started intent, so each next screen is built from the
		// recorded intent by hand.
		Intent launch = shadowOf(home).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
		LaunchActivity launchActivity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
		waitFor(() -> true);
		// A real sleep: the profile call runs off the looper, and the second waitFor delivers the
		// result it posts.
		Thread.sleep(500); // the profile call
		waitFor(() -> true);
		launchActivity.findViewById(R.id.tv_jump).performClick();
		idle(500);
		Intent index = shadowOf(launchActivity).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
		return Robolectric.buildActivity(IndexActivity.class, index).setup().get();
	}

	/** The community's home opened straight (profile complete), at the user's place near test02. */
	public static IndexActivity home() throws Exception {
		return FriendChatActivityTest.home().get();
	}

	/** The view of the pager's page (its fragment in the screen's fragment manager). */
	public static View page(IndexActivity index, int pagerId, int position) {
		// The tag follows FragmentPagerAdapter's naming, so a page is found only after the pager
		// has created its fragment.
		return index.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
	}

	public static ListView list(View page) {
		// The ListView inside the pull-to-refresh wrapper.
		return ((PullToRefreshListView) page.findViewById(R.id.refreshListView)).getRefreshableView();
	}

	/** A finger pulling the view down at its top (up: up at its end). */
	public static void pull(View v, boolean up) {
		long t = SystemClock.uptimeMillis();
		// Down starts at 20% of the height and moves 400 px down; up starts at 80% and moves 400
		// px up. For a height of 800 a downward pull runs from y 160 to 560, in ten moves 10 ms
		// apart, with the finger lifting at 120 ms.
		float x = v.getWidth() / 2f, y = up ? v.getHeight() * 0.8f : v.getHeight() * 0.2f, dy = up ? -400 : 400;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void openFromHomeShowsNearby() throws Exception {
		login("test01");
		IndexActivity index = open();
		// test01's profile has a name and a sex only: 2 of 14 fields, so the banner asks for more
		assertEquals(2, index.getIntent().getIntExtra("supple", -1));
		assertEquals(View.VISIBLE, index.findViewById(R.id.ll_supplement).getVisibility());
		final ListView list = list(page(index, R.id.viewpager, 0));
		waitFor(() -> list.getAdapter().getCount() >= 3);
		// header row, then the user's own entry pinned, then test02 some 550 m away
		assertEquals("test01", ((NearbyInfo) list.getAdapter().getItem(0)).getUserId());
		NearbyInfo other = (NearbyInfo) list.getAdapter().getItem(1);
		assertEquals("test02", other.getUserId());
		// The distance is a whole number of metres; the 400–700 range leaves room for rounding
		// around the expected 550.
		assertTrue(Integer.parseInt(other.getDistance()) > 400 && Integer.parseInt(other.getDistance()) < 700);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("小李", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// tv_time shows the distance in kilometres, so about 550 m starts with "0.5".
		assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().startsWith("0.5"));
	}

	/** 跳过 tapped just before the launch screen goes on by itself: the community's home opens once. */
	@Test
	public void jumpJustBeforeTheTimerOpensHomeOnce() throws Exception {
		login("test01");
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// 4900 ms leaves the launch screen just short of its own timer. The tap and the following
		// 1000 ms then let both the tap and the timer fire.
		idle(4900);
		launch.findViewById(R.id.tv_jump).performClick();
		idle(1000);
		assertEquals(IndexActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
		// A second recorded start would mean the home had opened twice.
		assertNull(shadowOf(launch).getNextStartedActivity());
	}

	/** Made anew by the system (a turn of the screen): one page shows, not the old one over the new. */
	@Test
	public void recreatedShowsOnePage() throws Exception {
		login("test01");
		// recreate() destroys the screen and builds it again from its saved state, as a screen
		// turn does.
		ViewGroup content = (ViewGroup) FriendChatActivityTest.home().recreate().get().findViewById(R.id.content_fragment);
		int shown = 0;
		for (int i = 0; i < content.getChildCount(); i++)
			shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		assertEquals(1, shown);
	}

	/** The banner's 关闭 hides it. */
	@Test
	public void closeHidesSupplementBanner() throws Exception {
		login("test01");
		View banner = open().findViewById(R.id.ll_supplement);
		banner.findViewById(R.id.tv_close).performClick();
		assertEquals(View.GONE, banner.getVisibility());
	}

	/** The banner's 不再提示: at the next launch the banner stays hidden. */
	@Test
	public void neverAgainKeepsSupplementBannerHidden() throws Exception {
		login("test01");
		open().findViewById(R.id.ll_supplement).findViewById(R.id.tv_set).performClick();
		// The second open() builds new home and launch screens, so the hidden banner must come
		// from a saved choice.
		assertEquals(View.GONE, open().findViewById(R.id.ll_supplement).getVisibility());
	}

	static String text(View row, int id) {
		// Trimmed, because row texts may carry surrounding spaces.
		return ((TextView) row.findViewById(id)).getText().toString().trim();
	}

	/** The four tabs, each showing what the server has for the user. */
	@Test
	public void tabsShowServerData() throws Exception {
		login("test01");
		// Edited before home(), because each tab fetches its data when it first loads.
		server().find("users", "userId", "test02").addProperty("flowers", "5");
		server().find("users", "userId", "test01").addProperty("signature", "天天开心");
		JsonObject photo = new JsonObject();
		photo.addProperty("userId", "test02");
		photo.addProperty("picture", "/upload/1_a.jpg");
		server().add("photoWall", "id", photo);
		JsonObject post = new JsonObject();
		post.addProperty("userId", "test02");
		post.addProperty("content", "今天去爬山");
		post.addProperty("createTime", "2026-12-16 10:00:00");
		server().add("dynamics", "id", post);
		IndexActivity index = home();

		index.findViewById(R.id.rb_find).performClick();
		idle(100);
		final ListView ranks = list(page(index, R.id.pager, 0));
		waitFor(() -> ranks.getAdapter().getCount() == 3); // the random-call row, then the users by flowers
		View top = ranks.getAdapter().getView(1, null, ranks);
		assertEquals("小李", text(top, R.id.tv_name));
		assertEquals("5", text(top, R.id.tv_flower_sum));

		index.findViewById(R.id.rb_photo_wall).performClick();
		idle(100);
		final GridView wall = ((PullToRefreshGridView) page(index, R.id.pager, 1).findViewById(R.id.refreshGridView))
				.getRefreshableView();
		waitFor(() -> wall.getAdapter().getCount() == 1);

		index.findViewById(R.id.rb_dynamic).performClick();
		idle(100);
		final ListView posts = list(page(index, R.id.pager, 2));
		waitFor(() -> posts.getAdapter().getCount() == 1);
		assertEquals("今天去爬山", text(posts.getAdapter().getView(0, null, posts), R.id.message_board_message));

		index.findViewById(R.id.rb_friends).performClick();
		idle(100);
		// The friends and mine tabs are read as content_fragment's children 2 and 3, not through a
		// pager.
		ListView records = list(((ViewGroup) index.findViewById(R.id.content_fragment)).getChildAt(2));
		assertEquals("申请好友记录", text(records.getAdapter().getView(0, null, records), R.id.tv_sys_name));

		index.findViewById(R.id.rb_mine).performClick();
		idle(100);
		final View mine = ((ViewGroup) index.findViewById(R.id.content_fragment)).getChildAt(3);
		// The signature and the name are waited for separately, since each can arrive at a
		// different time.
		waitFor(() -> "天天开心".equals(text(mine, R.id.tv_sign)));
		waitFor(() -> "小张（在线）".equals(text(mine, R.id.tv_name)));
	}

	/** 动态 tab: a post published after loading the next page is stored whole and the list reloads from the top. */
	@Test
	public void publishAfterLoadingMorePosts() throws Exception {
		login("test01");
		// 31 posts, one more than the first page of 30, so exactly one post comes from the next
		// page.
		for (int i = 1; i <= 31; i++) {
			JsonObject post = new JsonObject();
			post.addProperty("userId", "test02");
			post.addProperty("content", "第" + i + "条");
			post.addProperty("createTime", "2026-12-16 10:00:00");
			server().add("dynamics", "id", post);
		}
		IndexActivity index = home();
		index.findViewById(R.id.rb_find).performClick();
		index.findViewById(R.id.rb_dynamic).performClick();
		idle(100);
		View page = page(index, R.id.pager, 2);
		final ListView posts = list(page);
		waitFor(() -> posts.getAdapter().getCount() == 30);
		// Selecting the last row puts the list at its end, where an upward pull loads more.
		posts.setSelection(29);
		idle(100);
		pull(page.findViewById(R.id.refreshListView), true);
		waitFor(() -> posts.getAdapter().getCount() == 31);

		FindDynamicUserActivityTest.locationService();
		FindDynamicAddActivity add = Robolectric.buildActivity(FindDynamicAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_dynamic)).setText("爬山&野餐=开心");
		add.findViewById(R.id.top_right).performClick();
		// The new post showing first, with a server id and test01 as author, shows the list was
		// reloaded from the top.
		waitFor(() -> ((UserMessageBoard) posts.getItemAtPosition(0)).getId() != null
				&& "test01".equals(((UserMessageBoard) posts.getItemAtPosition(0)).getUserId()));
		assertEquals("爬山&野餐=开心", ((UserMessageBoard) posts.getItemAtPosition(0)).getContent());
	}
}
