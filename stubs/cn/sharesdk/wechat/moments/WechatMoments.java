// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: plain, the members this app calls.
package cn.sharesdk.wechat.moments;

/** The WechatMoments share target. */
public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
