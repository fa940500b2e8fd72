package com.mall.serving.community.view.ccp_phone;

import android.os.Environment;

import java.io.File;

/**
 * New file names for what the chat takes with the camera, under the community folder.
 */
public class CCPUtil {

	public static File TackPicFilePath() {
		return newFile("image", ".jpg");
	}

	public static File TackVideoFilePath() {
		return newFile("video", ".mp4");
	}

	/** A new file in yuanda/YdaCommunity/dir, or null when the folder cannot be made. */
	private static File newFile(String dir, String ext) {
		File folder = new File(Environment.getExternalStorageDirectory(), "yuanda/YdaCommunity/" + dir);
		if (!folder.exists() && !folder.mkdirs())
			return null;
		return new File(folder, System.currentTimeMillis() + ext);
	}
}
