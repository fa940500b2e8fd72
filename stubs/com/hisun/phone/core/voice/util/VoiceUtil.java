// Stand-in for the Cloopen (CCP) SDK's file helper.
package com.hisun.phone.core.voice.util;

public class VoiceUtil {

	/** The extension of a file name without the dot, "" when it has none. */
	public static String getExtensionName(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}
}
