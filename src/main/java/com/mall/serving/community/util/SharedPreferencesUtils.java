/*
 * Reads and writes the community's int settings in one private preference file, named "community",
 * through the App's context. This means callers need no Context of their own. The key constants
 * are the only names the other classes use.
 */
package com.mall.serving.community.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mall.view.App;

/** The community's settings, each an int under its key (0 when never set). */
public class SharedPreferencesUtils {

	/**
	 * Each key holds an int, including start_time and end_time, and an unset key reads as 0.
	 * SoundUtil and CCPHelper test for 0 to mean on, so a fresh install has every switch on.
	 */
	public static final String isSupplement = "isSupplement";
	public static final String isGender = "isGender";
	public static final String isCity = "isCity";
	public static final String isList = "isList";
	public static final String isRole = "isRole";
	public static final String isGenderRandom = "isGenderRandom";
	public static final String isCityRandom = "isCityRandom";
	public static final String isListRandom = "isListRandom";
	public static final String isRoleRandom = "isRoleRandom";
	public static final String isCallSet = "isCallSet";
	public static final String isCallVibrate = "isCallVibrate";
	public static final String isCallSound = "isCallSound";
	public static final String isRemind = "isRemind";
	public static final String isSound = "isSound";
	public static final String isVibrate = "isVibrate";
	public static final String isDisturbing = "isDisturbing";
	public static final String isStranger = "isStranger";
	public static final String isDynamic = "isDynamic";
	public static final String isMessage = "isMessage";
	public static final String start_time = "start_time";
	public static final String end_time = "end_time";

	/**
	 * Every call opens the file again through the application context, so each value read reflects
	 * the last commit.
	 */
	private static SharedPreferences prefs() {
		return App.getContext().getSharedPreferences("community", Context.MODE_PRIVATE);
	}

	public static int getSharedPreferencesInt(String key) {
		return prefs().getInt(key, 0);
	}

	public static void setSharedPreferencesInt(String key, int value) {
		// commit() writes before it returns, so the next get on any thread sees the value.
		prefs().edit().putInt(key, value).commit();
	}
}
