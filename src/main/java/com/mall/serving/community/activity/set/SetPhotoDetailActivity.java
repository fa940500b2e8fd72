/*
 * Shows a photo grid for one album, or for the user's photo wall, and lets the owner upload and
 * delete photos. Loads go through getPhotos and changes go through request. Both run in
 * Util.asynTask, whose run result is handed to updateUI. Each change either reloads or closes the
 * screen when the answer's code is "200". The grid adapter shares list and selectList with this
 * activity, so both are edited in place; selectList holds the photos picked for deletion.
 */
package com.mall.serving.community.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.Web;
import com.mall.serving.community.activity.BaseUpImageActivity;
import com.mall.serving.community.adapter.PhotoGridviewAdapter;
import com.mall.serving.community.model.AlbumsInfo;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.UpLoadPicUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.PhotoManagePopupwindow;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The photos of the album in "info" ("isMyself": the owner may add, edit and delete), or without
 * "info" the user's photo wall (我的图墙): a new wall photo is announced with
 * com.yda.action.photowall and returned as "wall", and the screen closes.
 */
@ContentView(R.layout.community_set_photo_detail_activity)
public class SetPhotoDetailActivity extends BaseUpImageActivity {
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	@ViewInject(R.id.gridview)
	private GridView gridview;
	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;
	@ViewInject(R.id.ll_manage)
	private View ll_manage;
	@ViewInject(R.id.tv_upload)
	private TextView tv_upload;

	/**
	 * Null means the photo wall. It decides the title, which server paths are used for loading and
	 * adding, and whether 管理 appears.
	 */
	private AlbumsInfo info;
	private List<AlbumsInfo> list = new ArrayList<AlbumsInfo>();
	/**
	 * Handed to the adapter in its constructor; a delete and 完成 both clear it.
	 */
	private List<AlbumsInfo> selectList = new ArrayList<AlbumsInfo>();
	private PhotoGridviewAdapter adapter;
	private int loads; // getPhotos calls so far; only the latest one's answer is shown

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(context);
		info = (AlbumsInfo) getIntent().getSerializableExtra("info");
		// Without an album the wall is always the user's own, so upload shows. For an album, the
		// caller must pass isMyself true to get editing.
		boolean isMyself = info == null || getIntent().getBooleanExtra("isMyself", false);
		top_left.setVisibility(View.VISIBLE);
		top_center.setText(info == null ? "照片墙" : info.getAlbumsName());
		if (isMyself)
			tv_upload.setVisibility(View.VISIBLE);
		// 管理 is offered only for the user's own albums, never for the wall.
		if (info != null && isMyself) {
			top_right.setVisibility(View.VISIBLE);
			top_right.setText("管理");
		}
		adapter = new PhotoGridviewAdapter(context, list, selectList);
		gridview.setAdapter(adapter);
		// Loaded once here; afterwards only a successful add or delete reloads the grid.
		getPhotos();
	}

	@OnClick({ R.id.top_right, R.id.tv_upload, R.id.tv_delete, R.id.tv_done })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			new PhotoManagePopupwindow(context, top_right, info, adapter, ll_manage).show();
			break;
		case R.id.tv_upload:
			showOptionsDialog();
			break;
		case R.id.tv_delete:
			if (selectList.isEmpty()) {
				Util.show("请选择照片！");
			} else {
				// Joins the ids with commas. For example, photos 7 and 9 give "ids=7,9"; the first
				// id gets no comma because ids is still empty then.
				String ids = "";
				for (AlbumsInfo photo : selectList)
					ids += (ids.length() == 0 ? "" : ",") + photo.getId();
				request("/deleteAlbumsPhoto", "ids=" + ids, new Runnable() {
					public void run() {
						// Cleared before reloading, so no selection points at a deleted photo.
						selectList.clear();
						getPhotos();
					}
				});
			}
			break;
		case R.id.tv_done:
			// Leaves manage mode by hiding the bar, dropping the selection and turning the
			// adapter's display off.
			ll_manage.setVisibility(View.GONE);
			selectList.clear();
			adapter.setDisplay(false);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/** The cut picture (head.jpg) is uploaded and added to the album or the wall. */
	@Override
	public void upLoadPicOther() {
		super.upLoadPicOther();
		AnimeUtil.startImageAnimation(iv_center);
		UpLoadPicUtil.uploadImageFromLocalFiles("upAlbumsPicturePhoto", null, UserData.getUser().getUserNo(),
				new String[] { headFile().getAbsolutePath() }, new UpLoadPicUtil.UpLoadPicCallBack() {
					@Override
					public void success(String result) {
						// Removes every "|_|" from the upload answer, passes it through Util.get
						// and sends the result as the picture parameter.
						String picture = "picture=" + Util.get(result.replace("|_|", ""));
						if (info == null) {
							// For the wall, a successful add broadcasts the change, returns "wall"
							// true to the caller and closes this screen.
							request("/addPhotoWall", picture, new Runnable() {
								public void run() {
									context.sendBroadcast(new Intent("com.yda.action.photowall"));
									setResult(RESULT_OK, new Intent().putExtra("wall", true));
									finish();
								}
							});
						} else {
							// For an album, the photo is added under the album's id and the grid
							// reloads.
							request("/addAlbumsPhoto", picture + "&albumsId=" + info.getId(), new Runnable() {
								public void run() {
									getPhotos();
								}
							});
						}
					}

					@Override
					public void fail() {
						// On a failed upload only the loading image is hidden; nothing is added or
						// reloaded.
						iv_center.setVisibility(View.GONE);
						Util.show("上传失败");
					}
				});
	}

	/**
	 * Appended to every request's parameters. Because it starts with "&", the wall load, whose
	 * params are otherwise empty, sends "&userId=…&md5Pwd=…".
	 */
	private String user() {
		return "&userId=" + UserData.getUser().getUserId() + "&md5Pwd=" + UserData.getUser().getMd5Pwd();
	}

	private void getPhotos() {
		AnimeUtil.startImageAnimation(iv_center);
		// Each call takes the next number. If load 1 is still pending when a delete starts load 2,
		// and load 1 answers last, load 1's updateUI returns without touching the grid.
		final int load = ++loads;
		final String params = (info == null ? "" : "albumsId=" + info.getId()) + user();
		Util.asynTask(new IAsynTask() {
			@Override
			public Serializable run() {
				// The server's list is copied into an ArrayList because run has to return a
				// Serializable.
				return new ArrayList<AlbumsInfo>(new Web(info == null ? "/getMyPhotoWall" : "/getAlbumsPhoto", params)
						.getList(AlbumsInfo.class));
			}

			@Override
			public void updateUI(Serializable runData) {
				if (load != loads) // an earlier load answering after a later one
					return;
				iv_center.setVisibility(View.GONE);
				list.clear();
				// Replaces the shared list's contents in place, which the adapter then redraws.
				list.addAll((List<AlbumsInfo>) runData);
				adapter.notifyDataSetChanged();
				tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** A call answering {code, message}: the message is shown, and done runs on "200". */
	private void request(final String path, final String params, final Runnable done) {
		// The loading image runs until updateUI, whatever the answer.
		AnimeUtil.startImageAnimation(iv_center);
		Util.asynTask(new IAsynTask() {
			@Override
			public Serializable run() {
				// user() is appended here, so every change carries the user's id and md5Pwd.
				return new Web(path, params + user()).getPlan();
			}

			@Override
			public void updateUI(Serializable runData) {
				iv_center.setVisibility(View.GONE);
				// A null answer is parsed as an empty text. If the parsed map is empty, the
				// network-failure text is shown in place of a server message.
				Map<String, String> map = JsonUtil.getNewApiJson(runData == null ? "" : runData.toString());
				String message = map.isEmpty() ? "网络连接失败..." : map.get("message");
				if (!TextUtils.isEmpty(message))
					Util.show(message);
				// done runs only on "200", after the message has been shown.
				if ("200".equals(map.get("code")))
					done.run();
			}
		});
	}
}
