/*
 * Lets the user pick up to MAX images from the device's media store in a grid and returns their
 * file paths. onCreate reads every image path newest first into all, and the adapter shows each
 * one with the chosen ones dimmed. A tap toggles a path in drr. Confirming returns drr as the
 * extra "drr" with RESULT_OK; the back button finishes without setting a result.
 */
package com.mall.serving.community.activity;

import java.util.ArrayList;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.mall.view.R;

/** Chooses up to nine pictures of the device; returns their paths in the extra "drr". */
@ContentView(R.layout.community_pic_select_activity)
public class PicSelectActivity extends BaseActivity {

	/**
	 * A tap on a tenth new picture is refused with a message.
	 */
	private static final int MAX = 9;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.gv_pic)
	private GridView gv_pic;
	/**
	 * Every image path on the device, newest first; the grid position indexes it.
	 */
	private final ArrayList<String> all = new ArrayList<String>();
	/**
	 * Chosen paths in the order they were tapped; that is also the order the caller receives.
	 */
	private final ArrayList<String> drr = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, because context is assigned there; it sets the layout and
		// fills the annotated views.
		ViewUtils.inject(context);
		top_left.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.VISIBLE);
		top_center.setText("选择图片");
		top_right.setText("确定");
		// Only the file-path column is read, sorted by the date each image was added, newest
		// first.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
		// A null cursor leaves the grid empty.
		for (; c != null && c.moveToNext();)
			all.add(c.getString(0));
		if (c != null)
			c.close();
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return all.size();
			}

			public Object getItem(int position) {
				return all.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled view and creates and sizes a new one only when there is none.
				ImageView iv = (ImageView) convertView;
				if (iv == null) {
					iv = new ImageView(context);
					// Square cells a quarter of the screen width wide, for example 270 px on a
					// 1080 px screen.
					int size = Util.getScreenWidth() / 4;
					iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// The alpha must be set on every bind, because a recycled view may still carry the
				// dimming from another image.
				iv.setAlpha(drr.contains(all.get(position)) ? 0.4f : 1f);
				AnimeUtil.getImageLoad().displayImage("file://" + all.get(position), iv, AnimeUtil.getImageOption());
				return iv;
			}
		};
		gv_pic.setAdapter(adapter);
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String p = all.get(position);
				// remove returns true when the path was already chosen, so a tap on a chosen
				// picture unselects it even when nine are chosen.
				if (!drr.remove(p)) {
					if (drr.size() >= MAX) {
						Util.show("最多选择" + MAX + "张图片！");
						return;
					}
					drr.add(p);
				}
				// The confirm button shows the current count, for example "确定(3)".
				top_right.setText("确定(" + drr.size() + ")");
				// Rebinds the visible cells so the change in dimming shows.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@OnClick({ R.id.top_left, R.id.top_right })
	public void click(View v) {
		// Only the confirm button returns a result; back finishes without one, so the caller sees
		// a cancelled result.
		if (v.getId() == R.id.top_right)
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("drr", drr));
		finish();
	}
}
