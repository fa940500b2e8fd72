package com.mall.serving.community.config;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;

import com.amap.api.maps.model.LatLng;
import com.mall.view.R;

/** The community's shared state and tables. */
public class Configs {

	/** The SDK version of the device. */
	public static int version;
	/** The community's home while it is open. */
	public static Activity indexActivity;
	/** The call screen while a call is on. */
	public static Activity baseCallActivity;
	public static boolean callIsBack;
	public static String userId = "";

	/** Notify new messages also while the community is in front. */
	public static boolean isNotify;
	/** A chat screen is open. */
	public static boolean isChat;
	/** Open the nearby tab when the home shows again. */
	public static boolean isNearByFragement;
	/** The user's profile lacks face, sex, nickname, city or birthday. */
	public static boolean isFilter;
	/** Posts carry the user's city. */
	public static boolean isDisplayCity = true;

	/** The located city and province (as the nearby tab and the city picker set them). */
	public static String city = "";
	public static String province = "";
	public static LatLng locationLatLng;
	/** How many people wait for a random call. */
	public static String randomSum = "0";

	/** The hobby picker's result: the chosen texts and which field (0..5, -1 none). */
	public static String hobby = "";
	public static int hobby_type = -1;
	public static final String[] hobby_title = { "情感状态", "喜欢", "讨厌", "我在做", "我拥有", "我需要" };
	public static final String[] hobby_0 = { "暂时保密", "单身", "恋爱中", "已婚" };
	public static final String[] hobby_1 = { "暂时保密", "旅游", "美食", "运动", "音乐", "电影", "读书" };
	public static final String[] hobby_2 = { "暂时保密", "说谎", "迟到", "吸烟", "吵闹" };
	public static final String[] hobby_3 = { "暂时保密", "上学", "上班", "创业", "待业" };
	public static final String[] hobby_4 = { "暂时保密", "人脉", "资金", "技术", "店铺" };
	public static final String[] hobby_5 = { "暂时保密", "人脉", "资金", "技术", "合作伙伴" };

	/** Hobbies and specialities: title, text, icon and background of each. */
	public static final String[] tagTitle = { "旅游", "美食", "运动", "音乐", "电影", "摄影", "读书", "游戏" };
	public static final String[] tagMessage = { "一起去看看世界", "吃遍天下美食", "生命在于运动", "音乐是我的生活", "爱看电影的人",
			"用镜头记录生活", "书中自有黄金屋", "游戏达人" };
	public static final int[] tag = { R.drawable.community_tag_1, R.drawable.community_tag_2, R.drawable.community_tag_3,
			R.drawable.community_tag_4, R.drawable.community_tag_5, R.drawable.community_tag_6, R.drawable.community_tag_7,
			R.drawable.community_tag_8 };
	public static final int[] tag_bg = { R.drawable.community_tag_bg, R.drawable.community_tag_bg, R.drawable.community_tag_bg,
			R.drawable.community_tag_bg, R.drawable.community_tag_bg, R.drawable.community_tag_bg, R.drawable.community_tag_bg,
			R.drawable.community_tag_bg };

	/** The member roles of the filters; [0] means all. */
	public static final String[] roles = { "全部会员", "VIP会员", "城市经理", "城市总监", "运营中心", "联盟商家" };
	public static final String[] sexual_preference = { "异性", "同性", "双性", "保密" };

	/** Birthdays. */
	public static final SimpleDateFormat sdfFrom2 = new SimpleDateFormat("yyyy-MM-dd");

	/** Now as "yyyy/MM/dd HH:mm:ss" (login and message times). */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	/** Now as "yyyy-MM-dd HH:mm:ss" (post times). */
	public static String getNowTime2() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
