/*
 * Feeds a list of Prouct into product_list_item rows for a ListView. Each row shows the product's
 * image, loaded in the background, its name and its price after 换购价. The adapter keeps the list it
 * is given, so changes to that list show after notifyDataSetChanged.
 */
package com.mall.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.model.Prouct;
import com.mall.util.Util;

import java.util.List;

/** Rows of exchange (换购) products: image, name, exchange price. */
class HGQFrameListAdapter extends BaseAdapter {

	private List<Prouct> list;
	private LayoutInflater inflater;

	public HGQFrameListAdapter(Activity frame, List<Prouct> list) {
		this.list = list;
		inflater = LayoutInflater.from(frame);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with a product when the list
		// changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.product_list_item, null);
		Prouct p = list.get(position);
		Util.asynDownLoadImage(p.getImg(), (ImageView) convertView.findViewById(R.id.product_item_img));
		((TextView) convertView.findViewById(R.id.product_item_name)).setText(p.getName());
		((TextView) convertView.findViewById(R.id.product_item_price)).setText("换购价：" + p.getPrice());
		return convertView;
	}
}
