/*
 * Exercises the per-user dynamics page against the test server. It publishes text with two album
 * pictures, publishes again after a second page has loaded, opens a post from each row and
 * replaces the header banner. Two static helpers are shared with other tests: one binds the
 * location service so the add screen can start, the other writes a small PNG to a temp file and
 * returns its path for album results. Each test logs in, seeds server rows and builds the activity
 * from an intent. It then uses waitFor to poll the list adapter or the server tables until the
 * background work has landed.
 */
package com.mall.serving.community.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mall.ServerTestBase;
import com.mall.serving.community.activity.IndexActivity;
import com.mall.serving.community.activity.IndexActivityTest;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.view.R;
import com.mall.view.service.LocationService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

public class FindDynamicUserActivityTest extends ServerTestBase {

	/** The location service binds as on a device (Robolectric's default binding hands over no binder). */
	public static void locationService() {
		// For bind requests to LocationService, registers the binder returned by a newly created
		// service instance, so a later bindService call receives that binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class),
				Robolectric.buildService(LocationService.class).create().get().onBind(new Intent()));
	}

	/**
	 * Writes a blank 40x30 RGB image as PNG to a new temp file and returns its path; each call
	 * makes a separate file, so two calls give two distinct album picks.
	 */
	public static String picture() throws Exception {
		File png = File.createTempFile("pic", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.getPath();
	}

	/** 我的动态 → +动态: text and two pictures from the album; the draft is uploaded and the list shows the stored one. */
	@Test
	public void publishWithTwoPictures() throws Exception {
		login("test01");
		locationService();
		UserMessageBoard me = new UserMessageBoard();
		me.setUserId("test01");
		final FindDynamicUserActivity user = Robolectric.buildActivity(FindDynamicUserActivity.class,
				new Intent().putExtra("info", me)).setup().get();
		// The top-right button on the user page starts the add screen, and the add activity is
		// then built from that started intent.
		user.findViewById(R.id.top_right).performClick();
		final FindDynamicAddActivity add = Robolectric
				.buildActivity(FindDynamicAddActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.et_dynamic)).setText("今天天气好[微笑]");
		GridView pics = (GridView) add.findViewById(R.id.gv_pic);
		// Tapping cell 0, the add cell while no picture is chosen, opens a dialog listing the
		// picture sources.
		pics.performItemClick(null, 0, 0);
		// The choice list is the first child of the dialog's ll_dialog_list layout.
		ListView choices = (ListView) ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_list))
				.getChildAt(0);
		choices.performItemClick(null, 1, 1); // 从相册选择
		ArrayList<String> drr = new ArrayList<String>();
		drr.add(picture());
		drr.add(picture());
		// Answers the album request with RESULT_OK and the chosen paths under the drr extra, the
		// key from which the add screen reads the picked pictures.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("drr", drr));
		assertEquals(3, pics.getAdapter().getCount()); // two pictures and the add cell
		// Publishing closes the add screen at once; the upload lands later, which is why the
		// server table is polled afterwards.
		add.findViewById(R.id.top_right).performClick();
		assertTrue(add.isFinishing());

		waitFor(() -> server().rows("dynamics").size() == 1);
		final ListView list = ((PullToRefreshListView) user.findViewById(R.id.refreshListView)).getRefreshableView();
		// row 0 is the user's header, row 1 the adapter's entry 0: the waiting one until the stored one replaces it
		waitFor(() -> list.getAdapter().getCount() == 2 && ((UserMessageBoard) list.getAdapter().getItem(0)).getId() != null);
		UserMessageBoard stored = (UserMessageBoard) list.getAdapter().getItem(0);
		// The file paths are joined by the separator |,|, with the pipes escaped in the regex, so
		// two uploaded pictures split into two parts. The list and the server must then hold the
		// same string.
		assertEquals(2, stored.getFiles().split("\\|,\\|").length);
		assertEquals(stored.getFiles(), MallServer.str(server().rows("dynamics").get(0), "files"));
		View row = list.getAdapter().getView(1, null, list);
		// The comparison is trimmed, so the row may only differ from the typed text, emoji code
		// included, by leading or trailing whitespace.
		assertEquals("今天天气好[微笑]", ((TextView) row.findViewById(R.id.message_board_message)).getText().toString().trim());
	}

	/** After loading a second page, a new dynamic is listed on top, each entry once. */
	@Test
	public void publishAfterLoadingMore() throws Exception {
		login("test01");
		locationService();
		// Eleven dynamics are seeded for test01, one more than a first page of 10, so the second
		// page holds exactly one entry.
		for (int i = 1; i <= 11; i++) {
			JsonObject d = new JsonObject();
			d.addProperty("userId", "test01");
			d.addProperty("content", "第" + i + "条");
			d.addProperty("createTime", "2026-12-01 10:00:00");
			server().add("dynamics", "id", d);
		}
		UserMessageBoard me = new UserMessageBoard();
		me.setUserId("test01");
		final FindDynamicUserActivity user = Robolectric.buildActivity(FindDynamicUserActivity.class,
				new Intent().putExtra("info", me)).setup().get();
		PullToRefreshListView refresh = (PullToRefreshListView) user.findViewById(R.id.refreshListView);
		final ListView list = refresh.getRefreshableView();
		// A count of 11 is the header plus the first 10 entries.
		waitFor(() -> list.getAdapter().getCount() == 11);
		// Scrolling to the last row and idling the main looper puts the list at its end, so the
		// pull-up gesture below starts from the bottom.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The events keep x at 100 and move the finger from y 400 to y 100, a 300 pixel upward
		// drag; every event is stamped with the same time t.
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 350 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) // pull up
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		waitFor(() -> list.getAdapter().getCount() == 12); // page 2: the oldest one

		// Publishing from the user page while page 2 is loaded checks that the list refreshed
		// after posting keeps each entry once.
		user.findViewById(R.id.top_right).performClick();
		FindDynamicAddActivity add = Robolectric
				.buildActivity(FindDynamicAddActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.et_dynamic)).setText("新的一条");
		add.findViewById(R.id.top_right).performClick();
		waitFor(() -> server().rows("dynamics").size() == 12);
		waitFor(() -> ((UserMessageBoard) list.getAdapter().getItem(0)).getId() != null); // entry 0, row 1
		assertEquals("新的一条", ((UserMessageBoard) list.getAdapter().getItem(0)).getContent());
		// The count falls from 12 back to 11 after the post, so the list is reloaded from page 1
		// rather than having the new entry added to the 12 already loaded.
		assertEquals(11, list.getAdapter().getCount()); // page 1 again: 10 entries and the header
	}

	/** 社区 → 我的 → 我的动态: a tap on a row opens that row's post, the last row too. */
	@Test
	public void rowOpensItsPost() throws Exception {
		login("test01");
		// Two dynamics are seeded with no createTime; the page then shows the header plus two
		// rows, hence the count of 3.
		for (String content : new String[] { "第一条", "第二条" }) {
			JsonObject d = new JsonObject();
			d.addProperty("userId", "test01");
			d.addProperty("content", content);
			server().add("dynamics", "id", d);
		}
		// The page is reached as a user would reach it: the home built by IndexActivityTest, the
		// mine tab, then the dynamics entry. The user activity is built from the intent that was
		// started.
		IndexActivity index = IndexActivityTest.home();
		index.findViewById(R.id.rb_mine).performClick();
		index.findViewById(R.id.tv_dynamic).performClick();
		FindDynamicUserActivity user = Robolectric
				.buildActivity(FindDynamicUserActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
		final ListView list = ((PullToRefreshListView) user.findViewById(R.id.refreshListView)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Rows 1 and 2 are the two dynamics after the header at row 0; each tap must start a
		// detail intent whose info extra carries the content the tapped row shows.
		for (int row = 1; row <= 2; row++) {
			View v = list.getAdapter().getView(row, null, list);
			// The view built just above is passed to performItemClick and also supplies the
			// expected text, which ties the tapped row to the opened post.
			list.performItemClick(v, row, row);
			Intent detail = shadowOf(user).getNextStartedActivity();
			assertEquals(((TextView) v.findViewById(R.id.message_board_message)).getText().toString().trim(),
					((UserMessageBoard) detail.getSerializableExtra("info")).getContent());
		}
	}

	/** Own page: the header row takes a banner from the album, cut to 640x240 and sent over SOAP in chunks. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void changeBanner() throws Exception {
		login("test01");
		JsonObject d = new JsonObject();
		d.addProperty("userId", "test01");
		d.addProperty("content", "有横幅了");
		server().add("dynamics", "id", d);
		UserMessageBoard me = new UserMessageBoard();
		me.setUserId("test01");
		FindDynamicUserActivity user = Robolectric.buildActivity(FindDynamicUserActivity.class,
				new Intent().putExtra("info", me)).setup().get();
		final ListView list = ((PullToRefreshListView) user.findViewById(R.id.refreshListView)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Item 0 is the header row; on the logged-in user's own page, tapping it opens the picture
		// source dialog.
		list.performItemClick(null, 0, 0);
		ListView choices = (ListView) ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_list))
				.getChildAt(0);
		choices.performItemClick(null, 1, 1); // 从相册选择
		// An 800x400 image of seeded random pixels compresses poorly, so the uploaded file is
		// large enough to need several chunks; seed 1 makes it the same on every run.
		BufferedImage noise = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
		java.util.Random r = new java.util.Random(1);
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 400; y++)
				noise.setRGB(x, y, r.nextInt());
		File png = File.createTempFile("banner", ".png");
		ImageIO.write(noise, "png", png);
		// This pick returns the file's URI as the intent data, unlike the drr list that the add
		// screen reads.
		shadowOf(user).receiveResult(shadowOf(user).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The user's banner on the server ends with /upload/, then the first pictures row's id,
		// then _banner.jpg, which ties the banner to that upload.
		String banner = MallServer.str(server().find("users", "userId", "test01"), "userBanner");
		JsonObject picture = server().rows("pictures").get(0);
		assertTrue(banner.endsWith("/upload/" + MallServer.str(picture, "id") + "_banner.jpg"));
		BufferedImage sent = ImageIO.read(new java.io.ByteArrayInputStream(
				java.util.Base64.getDecoder().decode(MallServer.str(picture, "data"))));
		// Both ratios are doubled, so the 0.05 tolerance is 0.025 on the real width/height:
		// 640/240 is about 2.667, while the 800x400 source is 2.0, so the sent image must have
		// been cut.
		assertEquals(2.0 * 640 / 240, (double) sent.getWidth() * 2 / sent.getHeight(), 0.05);
		// 40960 Base64 characters stand for 40960 × 3/4 = 30720 bytes, which is 30 KB, so data
		// this long cannot have gone in a single 30 KB chunk.
		assertTrue(MallServer.str(picture, "data").length() > 40 * 1024); // more than one 30 KB chunk
	}
}
