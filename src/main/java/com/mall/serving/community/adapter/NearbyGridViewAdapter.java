/*
 * Shows nearby users as a grid of square avatars; tapping one opens FriendsInformationActivity
 * with that user's NearbyInfo.
 */
package com.mall.serving.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.mall.serving.community.activity.friends.FriendsInformationActivity;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;

import java.io.Serializable;
import java.util.List;

public class NearbyGridViewAdapter extends NewBaseAdapter {

	private AbsListView.LayoutParams params;
	public NearbyGridViewAdapter(Context c, List list) {
		super(c, list);
		// Four columns share the screen width less 30dp; with 1080px and 30dp = 90px this gives
		// 990 / 4 = 247px by integer division.
		int width=(Util.getScreenWidth()-Util.dpToPx(30))/4;
		params=new AbsListView.LayoutParams(width, width);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final NearbyInfo info=(NearbyInfo) list.get(position);
		// A new ImageView is made on every call and the recycled view is ignored; all cells share
		// one params object.
		ImageView iv=new ImageView(context);
		iv.setLayoutParams(params);
		AnimeUtil.getImageLoad().displayImage(info.getUserFace(), iv, AnimeUtil.getImageCallOption());
		iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Util.showIntent(context, FriendsInformationActivity.class, new String[]{"info"}, new Serializable[]{info});
			}
		});
		
		return iv;
	}
}
