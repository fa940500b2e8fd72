package com.mall.serving.voip.adapter;

import android.content.Context;

import java.util.List;

/** The community's list adapter, plus the phone part's refreshView. */
public abstract class NewBaseAdapter<T> extends com.mall.serving.community.adapter.NewBaseAdapter<T> {

	public NewBaseAdapter(Context context, List<T> list) {
		super(context, list);
	}

	/** Shows the rows of list instead. */
	public void refreshView(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
