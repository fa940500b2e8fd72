/*
 * Turns text into upper-case pinyin without tone marks, one char at a time, through pinyin4j. A
 * character with several readings keeps only its first, and a char with no reading is copied
 * unchanged.
 */
package com.mall.serving.voip.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Chinese text in pinyin: "张三" gives "ZHANGSAN"; other characters stay as they are. */
public class ToPinYin {

	public static String getPinYin(String text) throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder out = new StringBuilder();
		// Each char is looked up on its own, so a character with two readings gets the first one
		// whatever word it sits in.
		for (char c : text.toCharArray()) {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
		}
		return out.toString();
	}
}
