// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: plain, the members this app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/** A share target (WeChat, QQ, ...), named by its NAME. */
public class Platform {

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What is shared: the fields of the share. */
	public static class ShareParams extends HashMap<String, Object> {
		private static final long serialVersionUID = 1L;
	}
}
