package com.mall.serving.community.view.uploadpics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mall.serving.community.activity.PicSelectActivity;

import java.util.ArrayList;

/**
 * Opens the picture chooser; the pictures come back to the activity as request 10 with the paths in "drr".
 */
public class AlbumUtil {

	public static void gotoAlbum(Context context, ArrayList<String> chosen, int from) {
		((Activity) context).startActivityForResult(new Intent(context, PicSelectActivity.class), 10);
	}
}
