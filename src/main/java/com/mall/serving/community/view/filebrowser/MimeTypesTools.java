package com.mall.serving.community.view.filebrowser;

import android.content.Context;
import android.webkit.MimeTypeMap;

/**
 * The MIME type of a file by its extension, for opening it in another app.
 */
public class MimeTypesTools {

	public static String getMimeType(Context context, String fileName) {
		int dot = fileName.lastIndexOf('.');
		String type = dot < 0 ? null
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
		return type == null ? "*/*" : type;
	}
}
