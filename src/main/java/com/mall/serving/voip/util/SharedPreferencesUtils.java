package com.mall.serving.voip.util;

/** The phone's settings: the community's settings store, with the phone's own keys. */
public class SharedPreferencesUtils extends com.mall.serving.community.util.SharedPreferencesUtils {

	/** 0: answer the call back by itself */
	public static final String isCallBackAuto = "isCallBackAuto";
	/** 1: the call-back notice is not shown again */
	public static final String isCallbackHint = "isCallbackHint";
	/** 1: the sign-in page was opened */
	public static final String isSignIn = "isSignIn";
	/** 0 direct call, 1 call back: on Wi-Fi, on the mobile network */
	public static final String isCallbackWiFI = "isCallbackWiFI";
	public static final String isCallback3G = "isCallback3G";
	public static final String isCallerID = "isCallerID";
	public static final String isGuide = "isGuide";
	/** 1: the notice before a call is not shown again */
	public static final String isHint = "isHint";
}
