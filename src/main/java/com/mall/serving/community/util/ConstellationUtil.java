package com.mall.serving.community.util;

import java.util.Calendar;

/** Star sign, Chinese zodiac and age from a birthday. */
public class ConstellationUtil {

	private static final String[] constellations = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/** The first day of the next sign in each month. */
	private static final int[] edges = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private static final String[] zodiacs = { "猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊" };

	/** month 1..12. */
	public static String date2Constellation(int month, int day) {
		int m = Math.max(1, Math.min(12, month));
		return day < edges[m - 1] ? constellations[m - 1] : constellations[m];
	}

	public static String date2Zodica(int year) {
		return zodiacs[((year % 12) + 12) % 12];
	}

	public static int date2age(int year) {
		return Calendar.getInstance().get(Calendar.YEAR) - year;
	}
}
