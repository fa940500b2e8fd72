/*
 * Opens the raw smilies resource as UTF-8 text and returns its non-blank lines, trimmed, in file
 * order.
 */
package com.mall.serving.community.view.smilies;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.mall.view.R;

/** Reads the smilies table (res/raw/community_emoji): one "file.ext,name" line per smiley. */
public class FileUtils {

	public static List<String> getEmojiFile(Context context) {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.community_emoji), "UTF-8"));
			for (String line; (line = in.readLine()) != null;)
				if (line.trim().length() > 0)
					lines.add(line.trim());
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lines;
	}
}
