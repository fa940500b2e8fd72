/*
 * Static settings shared across the VoIP screens: fixed identifiers, storage paths, fragment
 * indexes, and mutable global flags that any class can read or change.
 */
package com.mall.serving.voip.config;

import android.app.Activity;

/**
 * 
 * Title: VoipConfig
 * @Package com.mall.serving.voip.config
 * Description:VOip用的一些配置
 */
public class VoipConfig {
	/**
	 * VoipContactFragment also uses this as the userId of the pinned customer-service contact.
	 */
	public static final String YdaService = "远大商城";			//客服的用户标识
	public static final String HEAD_FILE = "yuanda/voip/head.png";		// 用来存储头像的位置
	public static final String VOIP = "/yuanda/voip/";
	public static final String VOIP2 = "/sdcard/yuanda/voip/";
	/**
	 * Tab positions for the phone, contact, message and more fragments.
	 */
	public static final int PHONE_FRAGMENT = 0;
    public static final int CONTACT_FRAGMENT = 1;
    public static final int MESSAGE_FRAGMENT = 2;
    public static final int MORE_FRAGMENT = 3;
    
	public static boolean isMessageChat = false;		// 判断是否在聊天界面中
	public static boolean isPhoneFragment = false;		// 是否是Voip项下的电话
	public static boolean isMessageFragment = false;	// 是否是Voip项下的短信
	public static String initPhone = "3";
	public static String userId="";
	
	public static Activity indexActivity = null;
	public static boolean isAutoPhone = false;
	public static boolean isCallBackHint = false;
}
