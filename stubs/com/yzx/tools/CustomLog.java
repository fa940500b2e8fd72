// Stand-in for the UCS (云之讯) VoIP SDK, which no registry here serves: its log.
package com.yzx.tools;

import android.util.Log;

public class CustomLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
