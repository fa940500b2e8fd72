// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: plain, the members this app calls.
package cn.sharesdk.sina.weibo;

/** The SinaWeibo share target. */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
