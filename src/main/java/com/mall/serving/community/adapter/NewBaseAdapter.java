/*
 * Base for list adapters over a list the caller owns and keeps by reference. Callers change that
 * list and call notifyDataSetChanged; subclasses only write getView, using context, list and
 * inflater.
 */
package com.mall.serving.community.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/** An adapter over a list: rows are the list's items; subclasses make the views. */
public abstract class NewBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	protected LayoutInflater inflater;

	public NewBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow positions rather than items.
		return position;
	}
}
