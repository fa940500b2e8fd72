// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: plain, the members this app calls.
package cn.sharesdk.wechat.friends;

/** The Wechat share target. */
public class Wechat {
	public static final String NAME = "Wechat";
}
