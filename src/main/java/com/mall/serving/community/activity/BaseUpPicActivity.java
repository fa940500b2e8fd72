package com.mall.serving.community.activity;

import java.io.File;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * A screen that collects pictures: photo() takes one with the camera (written to path, request 0),
 * album() opens the picture chooser, which returns the chosen paths in the extra "drr" (request 1).
 */
public class BaseUpPicActivity extends BaseActivity {

	/** The file the camera writes the photo to. */
	protected String path;

	public void photo() {
		File dir = new File(Environment.getExternalStorageDirectory(), "yuanda/YdaCommunity/");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		path = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 0);
	}

	public void album() {
		startActivityForResult(new Intent(this, PicSelectActivity.class), 1);
	}
}
