/*
 * Fills a LinearLayout with one tag image per entry in a tag string. Tapping an image plays a grow
 * animation and then opens FindESPActivity with that tag's title. Commas are removed and the
 * string is split on the literal separator "|_|", so "a|_|b" gives two tags.
 */
package com.mall.serving.community.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mall.serving.community.activity.find.FindESPActivity;
import com.mall.serving.community.config.Configs;
import com.mall.view.R;

public class TagUtil {

	public static void initTag(final Context context, LinearLayout ll_tags, String ta_tags) {
		// Clearing first means a repeated call, including one with an empty string, leaves no old
		// tags behind.
		ll_tags.removeAllViews();
		if (TextUtils.isEmpty(ta_tags)) {
			return;
		}
		String[] tagTitles = ta_tags.replace(",", "").split("\\|_\\|");
		for (int i = 0; i < tagTitles.length; i++) {
			int tagNum = 0;
			for(int j=0; j< Configs.tagTitle.length; j++) {
				// The first Configs.tagTitle contained in the piece wins; a piece matching none
				// keeps index 0.
				if (tagTitles[i].contains(Configs.tagTitle[j])) {
					tagNum = j;
					break;
				}
			}
		
			ImageView tag = new ImageView(context);
			tag.setImageResource(Configs.tag[tagNum]);
			
			final int tagM = tagNum;
			tag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AnimeUtil.startAnimation(context, v, R.anim.small_2_big,new AnimeUtil.OnAnimEnd() {
						
						@Override
						public void start() {
						}
						
						@Override
						public void repeat() {
						}
						
						// Opening the activity from the animation's end callback makes navigation
						// wait until the animation completes.
						@Override
						public void end() {
							Util.showIntent(context, FindESPActivity.class,
									new String[] { "tag" }, 
									new String[] {Configs.tagTitle[tagM]});
						}
					});
				}
			});
			ll_tags.addView(tag);
		}
	}
}
