// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: plain, the members this app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/** A share target (WeChat, QQ, ...: the classes with their NAME). */
public class Platform {

	/** What is shared: the fields of the share. */
	public static class ShareParams extends HashMap<String, Object> {
		private static final long serialVersionUID = 1L;
	}
}
