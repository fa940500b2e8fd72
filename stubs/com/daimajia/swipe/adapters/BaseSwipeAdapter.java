// Replacement of AndroidSwipeLayout 1.1.x (com.daimajia.swipe), not served by any registry here: the members this app calls.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

/** An adapter of swipe rows: generateView makes a row, fillValues binds it; a recycled row comes back closed. */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** The id of the row's SwipeLayout. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = generateView(position, parent);
		else {
			View swipe = v.findViewById(getSwipeLayoutResourceId(position));
			if (swipe instanceof SwipeLayout)
				((SwipeLayout) swipe).close();
		}
		fillValues(position, v);
		return v;
	}
}
