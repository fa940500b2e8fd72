/*
 * List adapter that shows the second-level categories of one first-level category. Each row is
 * built fresh as an icon beside a two-line name and description. Icons are cached on the SD card
 * by category id and downloaded when the file is missing. Tapping a row opens ProductListFrame
 * with the category id, name and goto value.
 */
package com.mall.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mall.model.Category;
import com.mall.net.Web;
import com.mall.util.Data;
import com.mall.util.Util;

import java.io.File;
import java.util.List;

class ProductListExpandableListAdapter extends BaseAdapter {
	/**
	 * The host activity serves as the context for every view created here and starts
	 * ProductListFrame on a tap.
	 */
	private ProductListActivity order = null;
	private List<Category> list = null;
	private int sWidth = 0;
	private int sHeight = 0;
	/**
	 * densityDpi sets every padding and the icon size in getView.
	 */
	private int dpi = 0;
	private String gotoValue = null;

	public ProductListExpandableListAdapter(ProductListActivity order,
			String oneCate, String gotoValue) {
		this.order = order;
		// The screen metrics are read before any row is built, because getView divides dpi.
		getScreenSize();
		// getCount and getView need this list to be non-null.
		list = Data.getTwoCategory(oneCate);
		this.gotoValue = gotoValue;
	}

	TextView getTextView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(order);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textView.setPadding(0, 5, 0, 5);
		textView.setTextSize(20);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	private void getScreenSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		order.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		sWidth = displayMetrics.widthPixels;
		sHeight = displayMetrics.heightPixels;
		dpi = displayMetrics.densityDpi;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Category ccc = list.get(position);
		// convertView is ignored, so each call creates a new row and its own image download.
		LinearLayout ll = new LinearLayout(order);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		// The first row gets full top padding, the last row gets full bottom padding, and the
		// other sides get half. At dpi 320, full is 40 and half is 20. A single-row list takes the
		// first branch, so its bottom padding is half.
		if (position == 0) {
			ll.setPadding(dpi / 8, dpi / 8, 0, (dpi / 8) / 2);
		} else if (list.size() == (position + 1)) {
			ll.setPadding(dpi / 8, (dpi / 8) / 2, 0, dpi / 8);
		} else {
			ll.setPadding(dpi / 8, (dpi / 8) / 2, 0, (dpi / 8) / 2);
		}
		ll.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		final ImageView imgView = new ImageView(order);
		imgView.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		imgView.setScaleType(ScaleType.FIT_XY);
		imgView.setPadding(3, 3, (dpi / 2) / 10, 3);
		imgView.setImageResource(R.drawable.wenhao);
		// Category images are cached on the SD card and downloaded on first use
		final String path = "/sdcard/mallapp/cate/" + ccc.getCategoryId()
				+ ".jpg";
		final String url = "http://" + Web.webServer + "/categoryImage/"
				+ ccc.getCategoryId() + ".jpg";
		imgView.setLayoutParams(new AbsListView.LayoutParams(
				(int) (dpi / 3.5) + dpi / 10, (int) (dpi / 2.5)));
		// A cached file is shown at once. Otherwise the file is downloaded to the cache path and
		// shown on success. On failure, Util.asynDownLoadImage loads the image straight from the
		// URL.
		if (!new File(path).exists()) {
			HttpUtils http = new HttpUtils();
			http.download(url, path, new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					imgView.setImageBitmap(Util.getLocalBitmap(path));
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Util.asynDownLoadImage(url, imgView);
				}
			});
		} else {
			imgView.setImageBitmap(Util.getLocalBitmap(path));
		}
		ll.addView(imgView);
		TextView textView = getTextView();
		// These settings override the size 20 set by getTextView.
		textView.setTextSize(15);
		textView.setTextColor(Color.BLACK);
		textView.setLineSpacing(13, (float) 1.2);
		textView.setText(Html.fromHtml("<html><body><big>"
				+ ccc.getCategoryName() + "</big><br/><small>" + ccc.getDesc()
				+ "</small></body></html>"));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		ll.addView(textView);
		ll.setOnClickListener(new View.OnClickListener() {
			// ccc and gotoValue are captured per row, so each row opens its own category.
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(order, ProductListFrame.class);
				intent.putExtra("catId", ccc.getCategoryId());
				intent.putExtra("catName", ccc.getCategoryName());
				intent.putExtra("goto", gotoValue);
				order.startActivity(intent);
			}
		});
		return ll;
	}
}
