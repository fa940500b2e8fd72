// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: plain, the members this app calls.
package cn.sharesdk.tencent.qzone;

/** The QZone share target. */
public class QZone {
	public static final String NAME = "QZone";
}
