/*
 * Serves ViewPager pages straight from a list of fragments, page n being item n of the list.
 */
package com.mall.serving.community.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The pages of a ViewPager, one fragment each. */
public class SupportFragmentAdapter extends FragmentPagerAdapter {

	private final List<? extends Fragment> list;

	public SupportFragmentAdapter(FragmentManager fm, List<? extends Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// Counts the list at each call; there is no null check here, so the list must not be null.
		return list.size();
	}
}
