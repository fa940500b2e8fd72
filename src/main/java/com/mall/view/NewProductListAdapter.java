/*
 * Adapts a product list to rows. The adapter holds the caller's list itself, so getData, add and
 * clearData all act on that one list. clearData refreshes the list view by itself. add does not,
 * so the caller must call notifyDataSetChanged after adding a page.
 */
package com.mall.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.model.MainProduct;
import com.mall.util.Util;

import java.util.List;

/** Rows of the product list: image, name, price; pages are added as they load. */
class NewProductListAdapter extends BaseAdapter {

	private List<MainProduct> list;
	private LayoutInflater inflater;

	public NewProductListAdapter(Activity frame, List<MainProduct> list) {
		this.list = list;
		inflater = LayoutInflater.from(frame);
	}

	public List<MainProduct> getData() {
		return list;
	}

	/**
	 * No notifyDataSetChanged here; new rows appear only once the caller notifies.
	 */
	public void add(List<MainProduct> more) {
		list.addAll(more);
	}

	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused. Every field is set again below, so no text from its old
		// product is left behind.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.product_list_item, null);
		MainProduct p = list.get(position);
		// An image download starts each time a row is bound, including recycled rows.
		Util.asynDownLoadImage(p.getImage(), (ImageView) convertView.findViewById(R.id.product_item_img));
		((TextView) convertView.findViewById(R.id.product_item_name)).setText(p.getName());
		((TextView) convertView.findViewById(R.id.product_item_price)).setText("￥" + p.getPrice());
		return convertView;
	}
}
