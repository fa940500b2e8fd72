/*
 * Tests the album screens against the test server: creating an album with a cover, uploading
 * photos into it, deleting one, and uploading to the photo wall. pickPicture stands in for the
 * system gallery by answering the screen's started intent with a real PNG file. Each step waits
 * for the asynchronous reloads before counting rows on the server.
 */
package com.mall.serving.community.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mall.ServerTestBase;
import com.mall.view.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.MallServer;

public class SetPhotoActivityTest extends ServerTestBase {

	/** Picks a picture from the album through the camera/album chooser. */
	private static void pickPicture(Activity a, View chooser) throws Exception {
		// Opens the chooser dialog, whose ll_dialog_list holds a ListView as its first child.
		chooser.performClick();
		ListView items = (ListView) ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_list))
				.getChildAt(0);
		// Chooses position 1, the album entry, which starts the intent answered below.
		items.performItemClick(null, 1, 1);
		// Writes a real 40x30 PNG, so the screen gets an image it can decode from the returned
		// Uri.
		File png = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		// Answers the intent the activity just started with RESULT_OK and the file Uri as its
		// data, as a gallery would.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
	}

	/** 我的相册 → 新建: an album with a cover; in it two photos are added, then one is deleted. */
	@Test
	public void createAlbumAddTwoPhotosDeleteOne() throws Exception {
		login("test01");
		ActivityController<SetPhotoActivity> c = Robolectric.buildActivity(SetPhotoActivity.class).setup();
		SetPhotoActivity albums = c.get();
		albums.findViewById(R.id.top_right).performClick();
		final SetNewPhotoActivity create = Robolectric
				.buildActivity(SetNewPhotoActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.et_name)).setText("旅行");
		// Choosing friends-only visibility is what makes the server store mode "1".
		create.findViewById(R.id.rb_visible_friend).performClick();
		pickPicture(create, create.findViewById(R.id.iv_cover));
		create.findViewById(R.id.top_right).performClick();
		waitFor(() -> create.isFinishing());
		assertEquals(1, server().rows("albums").size());
		assertEquals("1", MallServer.str(server().rows("albums").get(0), "mode"));

		c.pause().resume(); // back on the list, which shows the new album
		final ListView rows = (ListView) albums.findViewById(R.id.listview);
		// The list reloads asynchronously after resume, so the test waits for the one album.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// Clicking the row opens the album's detail screen, which is built from the started
		// intent.
		rows.getAdapter().getView(0, null, rows).performClick();
		final SetPhotoDetailActivity photos = Robolectric
				.buildActivity(SetPhotoDetailActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) photos.findViewById(R.id.gridview);
		// n is a final copy of i so the lambda can read it. Waiting for 1 and then 2 photos keeps
		// the second upload from overlapping the first.
		for (int i = 1; i <= 2; i++) {
			final int n = i;
			pickPicture(photos, photos.findViewById(R.id.tv_upload));
			waitFor(() -> grid.getAdapter().getCount() == n);
		}
		assertEquals(2, server().rows("photos").size());

		photos.findViewById(R.id.top_right).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((LinearLayout) menu.getContentView()).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_manage).getVisibility());
		grid.getAdapter().getView(0, null, grid).performClick();
		// The check shows on a newly built view, so the selection is held by the adapter, not by
		// the view that was clicked.
		assertTrue(((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.cb_select)).isChecked());
		photos.findViewById(R.id.tv_delete).performClick();
		// The grid drops to one photo and the server keeps one row, so the delete reached both.
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals(1, server().rows("photos").size());
	}

	/** 我的图墙: a new photo goes on the photo wall, and the screen returns "wall". */
	@Test
	public void photoWall() throws Exception {
		login("test01");
		// Built with no intent extras, the detail screen acts as the photo wall.
		final SetPhotoDetailActivity wall = Robolectric.buildActivity(SetPhotoDetailActivity.class).setup().get();
		pickPicture(wall, wall.findViewById(R.id.tv_upload));
		// One upload to the wall finishes the screen with "wall" set to true.
		waitFor(() -> wall.isFinishing());
		assertEquals(true, shadowOf(wall).getResultIntent().getBooleanExtra("wall", false));
		assertEquals("test01", MallServer.str(server().rows("photoWall").get(0), "userId"));
	}
}
