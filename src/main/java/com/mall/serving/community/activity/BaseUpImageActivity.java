package com.mall.serving.community.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.mall.net.Web;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.UpLoadPicUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.CustomListDialog;
import com.mall.util.UserData;

/**
 * A screen that takes one picture: showOptionsDialog() offers the camera or the album; the picture
 * is cut to the size set by setCutWH and kept as ext/yuanda/YdaCommunity/image/head.jpg. Then either
 * it becomes the user's face (isHead, or a screen that does nothing else with it): startUpPic(),
 * upload, endUpPic(), upLoadPicHead(); or the screen takes it itself in upLoadPicOther().
 */
public class BaseUpImageActivity extends BaseActivity {

	static final int FROM_CAMERA = 301;
	static final int FROM_ALBUM = 302;

	public boolean isHead;
	private int cutW = 200;
	private int cutH = 200;

	public void setCutWH(int w, int h) {
		cutW = w;
		cutH = h;
	}

	public void showOptionsDialog() {
		optionsDialog(this, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (!cut(this, requestCode, resultCode, data, cutW, cutH))
			return;
		boolean head = isHead;
		try {
			head |= getClass().getMethod("upLoadPicOther").getDeclaringClass() == BaseUpImageActivity.class;
		} catch (NoSuchMethodException e) {
		}
		if (!head) {
			upLoadPicOther();
			return;
		}
		startUpPic();
		uploadHead(new Runnable() {
			public void run() {
				endUpPic();
				upLoadPicHead();
			}
		});
	}

	/** The screen takes the cut picture (head.jpg) itself. */
	public void upLoadPicOther() {
	}

	/** Before the face is uploaded. */
	public void startUpPic() {
	}

	/** After the face upload, UserData holding the new face (or the old one on failure). */
	public void endUpPic() {
	}

	/** After endUpPic(). */
	public void upLoadPicHead() {
	}

	protected static File headFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "yuanda/YdaCommunity/image");
		dir.mkdirs();
		return new File(dir, "head.jpg");
	}

	private static File cameraFile() {
		return new File(headFile().getParentFile(), "camera.jpg");
	}

	/** The camera / album chooser; fragment non-null: its results go to the fragment. */
	public static void optionsDialog(final Activity activity, final android.support.v4.app.Fragment fragment) {
		new CustomListDialog(activity, "设置图片", new String[] { "拍照", "从相册选择" }, new CustomListDialog.OnItemClick() {
			public void itemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				if (position == 0) {
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile()));
				} else {
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				}
				int code = position == 0 ? FROM_CAMERA : FROM_ALBUM;
				if (fragment != null)
					fragment.startActivityForResult(intent, code);
				else
					activity.startActivityForResult(intent, code);
			}
		}).show();
	}

	/** Cuts the returned picture to w x h (centre, same aspect) into head.jpg; false when there is none. */
	public static boolean cut(Context context, int requestCode, int resultCode, Intent data, int w, int h) {
		if (resultCode != Activity.RESULT_OK || (requestCode != FROM_CAMERA && requestCode != FROM_ALBUM))
			return false;
		Uri uri = requestCode == FROM_CAMERA ? Uri.fromFile(cameraFile()) : data == null ? null : data.getData();
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			while (opts.outWidth / (opts.inSampleSize * 2) >= w && opts.outHeight / (opts.inSampleSize * 2) >= h)
				opts.inSampleSize *= 2;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap src = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sw = src.getWidth(), sh = src.getHeight();
			int cw = Math.min(sw, sh * w / h), ch = Math.min(sh, sw * h / w);
			Rect part = new Rect((sw - cw) / 2, (sh - ch) / 2, (sw + cw) / 2, (sh + ch) / 2);
			Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			new android.graphics.Canvas(out).drawBitmap(src, part, new Rect(0, 0, w, h), null);
			FileOutputStream fo = new FileOutputStream(headFile());
			out.compress(Bitmap.CompressFormat.JPEG, 90, fo);
			fo.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Util.show("图片读取失败！");
			return false;
		}
	}

	/** Uploads head.jpg as the user's face, logs in again to hold the new face, then runs done. */
	public static void uploadHead(final Runnable done) {
		UpLoadPicUtil.uploadImageFromLocalFiles("uploadUserFace", null, UserData.getUser().getUserNo(),
				new String[] { headFile().getPath() }, new UpLoadPicUtil.UpLoadPicCallBack() {
					public void success(String result) {
						Util.asynTask(new IAsynTask() {
							public Serializable run() {
								return Web.reDoLogin();
							}

							public void updateUI(Serializable runData) {
								Util.show(runData == null ? "上传失败！" : "上传成功！");
								done.run();
							}
						});
					}

					public void fail() {
						Util.show("上传失败！");
						done.run();
					}
				});
	}
}
