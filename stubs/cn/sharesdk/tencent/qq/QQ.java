// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: plain, the members this app calls.
package cn.sharesdk.tencent.qq;

/** The QQ share target. */
public class QQ {
	public static final String NAME = "QQ";
}
