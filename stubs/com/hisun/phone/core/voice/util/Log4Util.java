// Stand-in for the Cloopen (CCP) SDK's logger.
package com.hisun.phone.core.voice.util;

import android.util.Log;

public class Log4Util {

	public static void d(String msg) {
		d("CCP", msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
