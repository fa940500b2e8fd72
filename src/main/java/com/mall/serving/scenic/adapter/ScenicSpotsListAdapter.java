/*
 * Shows each row as an inflated scenic-spot layout with no item data bound to it. Tapping any row
 * opens ScenicSpotsDetailActivity and passes nothing about the tapped item.
 */
package com.mall.serving.scenic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mall.serving.community.adapter.NewBaseAdapter;
import com.mall.serving.community.util.Util;
import com.mall.serving.scenic.activity.ScenicSpotsDetailActivity;
import com.mall.view.R;

import java.util.List;

/**
 * @Description: 景区列表Adapter
 */
public class ScenicSpotsListAdapter extends NewBaseAdapter {

	public ScenicSpotsListAdapter(Context c, List list) {
		super(c, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled view is reused, but a fresh click listener is attached on every call.
		if (v == null) {
			v = inflater.inflate(R.layout.scenic_spots_item2, null);
		}

		v.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Util.showIntent(context, ScenicSpotsDetailActivity.class);
			}
		});

		return v;
	}
}
