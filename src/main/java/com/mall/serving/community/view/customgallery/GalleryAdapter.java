/*
 * Supplies Gallery cells that each show one image loaded from a URL string in the adapter's list,
 * and reuses the recycled ImageView when the Gallery passes one in.
 */
package com.mall.serving.community.view.customgallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mall.serving.community.adapter.NewBaseAdapter;
import com.mall.serving.community.util.AnimeUtil;

import java.util.List;

public class GalleryAdapter extends NewBaseAdapter{

	public GalleryAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv ;
		if (convertView == null) {
			iv = new ImageView(context);
		}else {
			iv = (ImageView) convertView;
		}
		// Each list element must be a String URL; any other element type fails this cast.
		String url= (String)list.get(position);
		AnimeUtil.getImageLoad().displayImage(url,iv,AnimeUtil.getImageOption());
		// The size is fixed at 160 by 240 raw pixels, not dp, so each cell has the same pixel size
		// on every screen density.
		iv.setLayoutParams(new Gallery.LayoutParams(160, 240));
		
		return iv;
	}

}
