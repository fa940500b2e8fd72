/*
 * Decides on launch whether to show a five-page image introduction or go straight on. A LoadImage
 * row stored through xUtils DbUtils under Util.version records in its use count whether the
 * introduction was finished. onCreate loads that row, and onStart branches on it and on mString.
 * Tapping the last page calls doMain, which marks the row used, saves it and opens Lin_MainFrame.
 */
package com.mall.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.model.LoadImage;
import com.mall.util.Util;

public class OneLoad extends Activity {

	private int[] res = { R.drawable.j1, R.drawable.j2, R.drawable.j3,
			R.drawable.j4, R.drawable.j5 };

	private String mString;

	@ViewInject(R.id.load_image)
	private ViewPager viewPager;

	private DbUtils dbUtils;

	private LoadImage load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oneload);
		ViewUtils.inject(this);
		dbUtils = DbUtils.create(this);
		try {
			// A database error is ignored here and, like a missing row, leaves a fresh LoadImage,
			// so onStart never sees null.
			load = dbUtils.findById(LoadImage.class, Util.version);
		} catch (DbException e) {

		}
		if (load == null) {

			load = new LoadImage();

		}

	}

	@Override
	protected void onStart() {

		// doMain and onPause both set mString to "1", so coming back to this screen after leaving
		// it goes straight to the main screen.
		if ("1".equals(mString)) {
			doMain();
		} else if ("use".equals(load.getUseCount())) {
			Util.showIntent(this, LoadFrame.class);
		} else {
			viewPager.setVisibility(View.VISIBLE);
			viewPager.setAdapter(new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getCount() {
					return res.length;
				}

				@Override
				public Object instantiateItem(View container, final int position) {
					ImageView img = getImage(res[position]);
					viewPager.addView(img);
					// Only the last page, position 4 of the five, gets the click that finishes the
					// introduction.
					if ((position + 1) == res.length) {
						img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								doMain();
							}
						});
					}
					return img;
				}

				@Override
				public void destroyItem(View container, int position,
						Object object) {
					viewPager.removeView((View) object);
				}
			});
		}
		super.onStart();
	}

	private ImageView getImage(int res) {
		ImageView img = new ImageView(this);
		img.setImageResource(res);
		return img;
	}

	private void doMain() {
		try {
			load.setUseCount("use");
			// Updates the row if one exists for this version and inserts it otherwise. A database
			// error is only printed, and the main screen still opens.
			if (dbUtils.findById(load.getClass(), load.getVersion()) != null) {
				dbUtils.update(load);
			} else {
				
				dbUtils.save(load);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		mString = "1";
		Intent intent = new Intent();
		intent.setClass(this, Lin_MainFrame.class);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		mString = "1";
		super.onPause();
	}
}
