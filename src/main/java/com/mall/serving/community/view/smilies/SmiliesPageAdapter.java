/*
 * Feeds a ViewPager the page views it was handed. A page's view is added to the container when the
 * pager asks for that page and removed when the pager drops it.
 */
package com.mall.serving.community.view.smilies;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The pages of the smilies keyboard. */
public class SmiliesPageAdapter extends PagerAdapter {

	private List<View> pages;

	public SmiliesPageAdapter(Context context, List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the page view itself, so identity is enough to match them.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
