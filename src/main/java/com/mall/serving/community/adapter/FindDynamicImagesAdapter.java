/*
 * Shows a list of image URLs as square ImageViews, each a third of the screen width minus a 30dp
 * margin, loaded through the shared image loader.
 */
package com.mall.serving.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindDynamicImagesAdapter extends NewBaseAdapter {

	private ImageLoader imageLoader = AnimeUtil.getImageLoad();
	private AbsListView.LayoutParams params;

	public FindDynamicImagesAdapter(Context c, List list) {
		super(c, list);
		// For example, a 1080px-wide screen at density 3 has 30dp = 90px, so each side is (1080 -
		// 90) / 3 = 330px. All cells share one params object.
		int width = (Util.getScreenWidth() - Util.dpToPx(30))/3;
		params = new AbsListView.LayoutParams(width,width);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A new ImageView is created on every call; the convertView argument is not reused.
		ImageView iv = new ImageView(context);
		String url = (String) list.get(position);

		// Cropping to fill the square applies only when there is more than one image; a single
		// image keeps the default scale type.
		if (list.size() > 1) {
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		iv.setLayoutParams(params); 
		imageLoader.displayImage(url, iv, AnimeUtil.getImageOption());

		return iv;
	}

}
