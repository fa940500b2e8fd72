package com.mall.serving.community.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mall.ServerTestBase;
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
import org.robolectric.shadows.ShadowDialog;

import server.MallServer;

public class FindDynamicUserActivityTest extends ServerTestBase {

	/** The location service binds as on a device (Robolectric's default binding hands over no binder). */
	static void locationService() {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class),
				Robolectric.buildService(LocationService.class).create().get().onBind(new Intent()));
	}

	static String picture() throws Exception {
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
		user.findViewById(R.id.top_right).performClick();
		final FindDynamicAddActivity add = Robolectric
				.buildActivity(FindDynamicAddActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.et_dynamic)).setText("今天天气好[微笑]");
		GridView pics = (GridView) add.findViewById(R.id.gv_pic);
		pics.performItemClick(null, 0, 0);
		ListView choices = (ListView) ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_list))
				.getChildAt(0);
		choices.performItemClick(null, 1, 1); // 从相册选择
		ArrayList<String> drr = new ArrayList<String>();
		drr.add(picture());
		drr.add(picture());
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("drr", drr));
		assertEquals(3, pics.getAdapter().getCount()); // two pictures and the add cell
		add.findViewById(R.id.top_right).performClick();
		assertTrue(add.isFinishing());

		waitFor(() -> server().rows("dynamics").size() == 1);
		final ListView list = ((PullToRefreshListView) user.findViewById(R.id.refreshListView)).getRefreshableView();
		// row 0 is the user's header, row 1 the entry: the waiting one until the stored one replaces it
		waitFor(() -> list.getAdapter().getCount() == 2 && ((UserMessageBoard) list.getItemAtPosition(0)).getId() != null);
		UserMessageBoard stored = (UserMessageBoard) list.getItemAtPosition(0);
		assertEquals(2, stored.getFiles().split("\\|,\\|").length);
		assertEquals(stored.getFiles(), MallServer.str(server().rows("dynamics").get(0), "files"));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("今天天气好[微笑]", ((TextView) row.findViewById(R.id.message_board_message)).getText().toString().trim());
	}
}
