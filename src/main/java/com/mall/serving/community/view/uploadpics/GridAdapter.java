/*
 * Backs a picture grid holding the chosen local paths, followed by an "add" cell while fewer than
 * MAX are chosen. The caller owns and changes paths, then calls notifyDataSetChanged, which also
 * rewrites the "n/9" counter before the grid redraws.
 */
package com.mall.serving.community.view.uploadpics;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.mall.view.R;

/** The chosen pictures (local paths) and, while fewer than nine, an "add" cell at index paths.size(). */
public class GridAdapter extends BaseAdapter {

	private static final int MAX = 9;
	private final Context context;
	private final TextView tv_count;
	private final ArrayList<String> paths;

	public GridAdapter(Context context, TextView tv_count, ArrayList<String> paths) {
		this.context = context;
		this.tv_count = tv_count;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		// Example: 3 paths give 4 cells, the last being "add"; 9 paths give 9 cells and no add
		// cell.
		return paths.size() < MAX ? paths.size() + 1 : MAX;
	}

	@Override
	public Object getItem(int position) {
		// The add cell stands for no picture, so it yields null.
		return position < paths.size() ? paths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		tv_count.setText(paths.size() + "/" + MAX);
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// Each cell is square, a quarter of the screen width less Util.dpToPx(8) on each side.
			int size = Util.getScreenWidth() / 4 - Util.dpToPx(8);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (position < paths.size()) {
			AnimeUtil.getImageLoad().displayImage("file://" + paths.get(position), iv, AnimeUtil.getImageOption());
		} else {
			// A recycled view may still have a picture loading into it; cancelling stops that
			// picture from replacing the add icon later.
			AnimeUtil.getImageLoad().cancelDisplayTask(iv);
			iv.setImageResource(R.drawable.community_add_pic);
		}
		return iv;
	}
}
