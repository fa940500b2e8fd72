/*
 * Shows album pictures as square thumbnails and mirrors which ones are picked into a list the
 * caller passes in and keeps. getView builds each cell, loads its image from Web.imgServer and
 * hooks a checkbox that adds or removes the cell's AlbumsInfo in selectList. The isDisplay flag
 * switches between selection mode, where a tap toggles the checkbox, and browsing mode, where a
 * tap opens PicViewpagerPopup over URLs from listToStringArray.
 */
package com.mall.serving.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mall.net.Web;
import com.mall.serving.community.model.AlbumsInfo;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.picviewpager.PicViewpagerPopup;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridviewAdapter extends NewBaseAdapter {

	/**
	 * Image URLs for every item, rebuilt on each getView call so a popup opened from any cell gets
	 * the current list.
	 */
	private List strings;
	private List selectList;
	/**
	 * Read on every getView, so cells already on screen only show or hide their checkbox after the
	 * grid is redrawn.
	 */
	public boolean isDisplay = false;
	private FrameLayout.LayoutParams params;
	public PhotoGridviewAdapter(Context c, List list, List selectList) {
		super(c, list);
		this.selectList = selectList;
		// Cell side: if Util.getScreenWidth() is 1080 and Util.dpToPx(30) is 90, width is 990 / 4
		// = 247 after integer division; one params object serves every cell.
		int width = (Util.getScreenWidth() - Util.dpToPx(30)) / 4;
		params = new FrameLayout.LayoutParams(width, width);
	}

	public boolean isDisplay() {
		return isDisplay;
	}

	public void setDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		strings = listToStringArray(list);
		View view = inflater.inflate(R.layout.community_find_imagview_item,
				null);
		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		final CheckBox cb_select = (CheckBox) view.findViewById(R.id.cb_select);
		final AlbumsInfo info = (AlbumsInfo) list.get(position);
		// Drops every "s_" from the picture path before loading, e.g. "/a/s_1.jpg" becomes
		// "/a/1.jpg"; the popup URLs keep it.
		AnimeUtil.getImageLoad().displayImage(
				"http://" + Web.imgServer
						+ info.getPicture().replace("s_", ""), iv_image,
				AnimeUtil.getImageOption());
		if (isDisplay) {
			cb_select.setVisibility(View.VISIBLE);
		} else {
			cb_select.setVisibility(View.GONE);
		}
		iv_image.setLayoutParams(params);
		// State is restored before the listener is attached, so this does not add info to
		// selectList again.
		cb_select.setChecked(selectList.contains(info));
		cb_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selectList.add(info);
						} else {
							selectList.remove(info);
						}
					}
				});
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In selection mode a tap flips the checkbox, and the listener above updates
				// selectList.
				if (cb_select.getVisibility() == View.VISIBLE) {
					boolean isChecked = cb_select.isChecked();
					cb_select.setChecked(isChecked ? false : true);
				}else {
					new PicViewpagerPopup(context, strings, position, true, null);
				}
			}
		};
		view.setOnClickListener(click);
		return view;
	}
	private ArrayList<String> listToStringArray(List list){
		ArrayList<String> strs = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			AlbumsInfo info = (AlbumsInfo) list.get(i);
			String picture = info.getPicture();
			String img = "http://" + Web.imgServer + picture;
			strs.add(img);
		}
		return strs;
	}
}
