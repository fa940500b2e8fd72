package com.mall.util;

import android.content.Context;

/** Checks of identity card numbers. */
public class CheckPAndI {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** True for a Chinese identity card number: 15 digits, or 17 digits and the right check character. */
	public static boolean isIdentityNo(String no, Context context) {
		if (no == null)
			return false;
		if (no.matches("[1-9]\\d{14}"))
			return true;
		if (!no.matches("[1-9]\\d{16}[\\dXx]"))
			return false;
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (no.charAt(i) - '0') * WEIGHTS[i];
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
	}
}
