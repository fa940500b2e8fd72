/*
 * Shows pictures from a list of URLs in a full-screen ViewPager popup with a "current/total"
 * counter at the top. The popup opens on the given page and shows itself over the Activity's
 * window from the constructor. Unless it is view-only, a 删除 button removes the current URL and the
 * local path at the same index, rebuilds the pages, and closes the popup when none are left.
 * Tapping a picture closes the popup.
 */
package com.mall.serving.community.view.picviewpager;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mall.serving.community.util.AnimeUtil;

/**
 * Full-screen viewer of pictures (image URLs), opened at a position; it shows itself. Not view-only:
 * a 删除 button removes the shown picture from the URLs and from the local paths it was built from.
 */
public class PicViewpagerPopup extends PopupWindow {

	/**
	 * This is the caller's own list, so deletions also change what the caller holds.
	 */
	private final List<String> urls;
	private final ViewPager pager;
	private final TextView tv_index;

	public PicViewpagerPopup(Context context, final List<String> urls, int position, boolean viewOnly,
			final List<String> localPaths) {
		super(context);
		this.urls = urls;
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(Color.BLACK);
		pager = new ViewPager(context);
		root.addView(pager);
		tv_index = new TextView(context);
		tv_index.setTextColor(Color.WHITE);
		tv_index.setPadding(20, 20, 20, 20);
		// -2 is WRAP_CONTENT. The counter is centred at the top and the delete button sits at the
		// top right.
		root.addView(tv_index, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		if (!viewOnly) {
			TextView delete = new TextView(context);
			delete.setText("删除");
			delete.setTextColor(Color.WHITE);
			delete.setPadding(30, 20, 30, 20);
			root.addView(delete, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int i = pager.getCurrentItem();
					// Returns without doing anything if the pager points past the list.
					if (i >= urls.size())
						return;
					urls.remove(i);
					// The local paths are treated as running parallel to the URLs and lose the
					// same index, but only if they reach that far.
					if (localPaths != null && i < localPaths.size())
						localPaths.remove(i);
					// Deleting the last picture closes the viewer instead of showing an empty
					// pager.
					if (urls.isEmpty()) {
						dismiss();
						return;
					}
					// A new adapter makes the pager rebuild every page. A PagerAdapter's default
					// item position would keep the stale pages on a plain notify.
					pager.setAdapter(new Pages());
					// For example, deleting index 2 of 3 pictures moves to index 1, while deleting
					// index 0 stays at 0, which now shows the former second picture.
					pager.setCurrentItem(Math.min(i, urls.size() - 1));
					showIndex();
				}
			});
		}
		pager.setAdapter(new Pages());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int p) {
				showIndex();
			}
		});
		// The page is set before showIndex so that the first counter matches the opening position.
		pager.setCurrentItem(position);
		showIndex();
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		// The context must be an Activity, because its decor view anchors the popup.
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void showIndex() {
		// The counter is one-based, so the first of 4 pictures reads "1/4".
		tv_index.setText((pager.getCurrentItem() + 1) + "/" + urls.size());
	}

	private class Pages extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(container.getContext());
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// Each page loads its URL through AnimeUtil's image loader with its shared options.
			AnimeUtil.getImageLoad().displayImage(urls.get(position), iv, AnimeUtil.getImageOption());
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object returned by instantiateItem is the page view itself.
			container.removeView((View) object);
		}
	}
}
