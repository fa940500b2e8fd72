/*
 * Fills profile rows with a user's dynamics from a UserMessageBoard list. Each row gets its
 * content passed through the smilies replacer, a friendly relative time, and the first picture
 * when files is present. Rows are reused when Android passes back an old view, and every field is
 * set again each time.
 */
package com.mall.serving.community.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.smilies.SmiliesUtilities;
import com.mall.view.R;

/** A user's latest dynamics on the profile: text with smilies, time, the first picture. */
public class FindInforDynamicAdapter extends NewBaseAdapter<UserMessageBoard> {

	public FindInforDynamicAdapter(Context c, List list) {
		super(c, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Inflates only when no recycled row is given; the code below overwrites text, time and
		// picture, so nothing stays from a former row.
		if (v == null)
			v = inflater.inflate(R.layout.community_find_infor_dynamic_item, null);
		UserMessageBoard umb = list.get(position);
		((TextView) v.findViewById(R.id.tv_content)).setText(SmiliesUtilities.getInstance().replace(umb.getContent() + ""));
		((TextView) v.findViewById(R.id.tv_time)).setText(Util.friendly_time(umb.getCreateTime()));
		ImageView iv = (ImageView) v.findViewById(R.id.iv_image);
		// With no files the picture is hidden, so a reused row does not keep an earlier image.
		if (Util.isNull(umb.getFiles())) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setVisibility(View.VISIBLE);
			// files holds pictures separated by "|,|". Only the first is shown, with every "mood_"
			// removed; for example, "a/mood_1.jpg|,|b.jpg" shows "a/1.jpg".
			AnimeUtil.getImageLoad().displayImage(umb.getFiles().split("\\|,\\|")[0].replace("mood_", ""), iv,
					AnimeUtil.getImageOption());
		}
		return v;
	}
}
