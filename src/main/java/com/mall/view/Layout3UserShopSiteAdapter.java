/*
 * Fills a list of shop sites, each row showing a logo, a name and a member count, and opens the
 * site's URL through Util.openWeb when tapped. Rows reuse inflated views through a GridHolder
 * stored as the view's tag. Logos are cached as files named after the site under a fixed folder. A
 * cached file is shown directly, and a missing one is downloaded there first. A name whose path
 * would resolve outside that folder is loaded from the URL into the view instead.
 */
package com.mall.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.model.UserShopSite;
import com.mall.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.List;

class Layout3UserShopSiteAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<UserShopSite> list;
	private Context context;

	public Layout3UserShopSiteAdapter(Context context, List<UserShopSite> list) {
		this.context = context;
		this.list = list;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends to the same list object passed to the constructor, since the adapter keeps that
	 * reference. Callers must call notifyDataSetChanged themselves.
	 */
	public void addData(List<UserShopSite> list) {
		this.list.addAll(list);
	}

	private class GridHolder {
		private LinearLayout line;
		private TextView name, count;
		private ImageView logo;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		final UserShopSite info = list.get(position);
		// Inflates the row and looks up its child views only for a new row; a recycled row brings
		// its holder in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_shop_site_item, null);
			holder = new GridHolder();
			holder.line = (LinearLayout) convertView
					.findViewById(R.id.user_shop_site_line);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.user_shop_site_logo);
			holder.name = (TextView) convertView
					.findViewById(R.id.user_shop_site_name);
			holder.count = (TextView) convertView
					.findViewById(R.id.user_shop_site_count);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		if (holder != null) {
			// Reads list.get(position) at click time, so a tap opens whatever item is at that
			// position then.
			holder.line.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Util.openWeb((Activity) context, list.get(position)
							.getUrl());
				}
			});
			String imgurl = info.getImg();
			// The extension, dot included, comes from the last dot in the URL. For example, a URL
			// ending logo.png with the name Shop gives /sdcard/shopapp/shop/Shop.png.
			String imgutype = imgurl.substring(imgurl.lastIndexOf("."));
			String imgDir = "/sdcard/shopapp/shop/";
			String imgPath = imgDir + info.getName() + imgutype;
			File imgFile = new File(imgPath);
			// A site name containing path parts such as ../ could place the file outside imgDir.
			// Such a path is never read or written, and the image is loaded from the URL instead.
			if (!isInsideFolder(new File(imgDir), imgFile)) {
				Util.asynDownLoadImage(info.getImg(), holder.logo);
			} else if (!imgFile.exists()) {
				// Downloads to the cache path before showing the image; if that throws
				// IOException, it loads from the URL instead.
				try {
					Util.downLoad(imgurl, imgPath);
					holder.logo.setImageBitmap(Util.getLocalBitmap(imgPath));
				} catch (IOException e) {
					Util.asynDownLoadImage(info.getImg(), holder.logo);
				}
			} else {
				holder.logo.setImageBitmap(Util.getLocalBitmap(imgPath));
			}
			holder.name.setText(info.getName());
			holder.count.setTextColor(Color.parseColor("#3fbc24"));
			holder.count.setText("会员数：" + info.getUserCount());
			convertView.setTag(holder);
		}

		return convertView;
	}

	/**
	 * Compares canonical paths with a trailing separator, so a sibling such as
	 * /sdcard/shopapp/shopX does not count as inside. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
