// Replacement of xUtils 2 (com.lidroid.xutils), not served by any registry here: only the members this app calls.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "xUtils";

	public static void e(String content) {
		Log.e(TAG, content);
	}

	public static void v(String content) {
		Log.v(TAG, content);
	}
}
