package com.mall.serving.community.view.ccp_phone;

/**
 * The CCP (Cloopen) account of the logged-in user, set from the server's getYunTongXunInfo reply before
 * CCPHelper.registerCCP runs.
 */
public class CCPConfig {

	public static String Sub_Account = "";
	public static String Sub_Token = "";
	public static String VoIP_ID = "";
	public static String VoIP_PWD = "";
}
