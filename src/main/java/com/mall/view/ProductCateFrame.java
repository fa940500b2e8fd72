/*
 * Activity that lists the products of the category whose id comes from the launching intent. The
 * list is the first page of 11, fetched in the background. A set of category shortcut views opens
 * ProductListActivity with the clicked view's tag as the category id.
 */
package com.mall.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.Prouct;
import com.mall.net.Web;
import com.mall.util.Data;
import com.mall.util.IAsynTask;
import com.mall.util.Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ProductCateFrame extends Activity {
	/**
	 * ViewUtils.inject fills this field, so it stays null until onCreate has set the content view.
	 */
	@ViewInject(R.id.pct_frame_listview)
	private ListView listView = null;
	private String catdId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.productcate_frame);
		ViewUtils.inject(this);
		init();
	}

	@OnClick({ R.id.productcate_ad, R.id.productcate_pa, R.id.productcate_ph,
			R.id.productcate_more, R.id.productcate_non, R.id.productcate_wo,
			R.id.productcate_sp, R.id.productcate_qu, R.id.productcate_wd,
			R.id.productcate_me })
	public void fenleiClass(View v) {
		Data.setProductClass(0);
		// The category id comes from the clicked view's tag, so each shortcut view needs its tag
		// set in the layout.
		Util.showIntent(this, ProductListActivity.class, new String[] { "cateid" },
				new String[] { v.getTag() + "" });
	}

	@OnClick(R.id.productcate_phone)
	public void doPhone(View v) {
		Util.doPhone("4000000000", this);
	}

	private void init() {
		// If the extra is missing, catdId becomes null and the request sends "categoryId=null".
		catdId = this.getIntent().getStringExtra("cateid");
		Util.asynTask(this, "正在加载中...", new IAsynTask() {
			@Override
			public void updateUI(Serializable runData) {
				// run puts the fetched list under the key "list", and this method reads it back
				// from the same key. A null or empty list shows a toast instead of an adapter.
				@SuppressWarnings("unchecked")
				List<Prouct> list = ((HashMap<String, List<Prouct>>) runData)
						.get("list");
				if (null == list || list.size() == 0) {
					Util.show("没有找到商品!", ProductCateFrame.this);
				} else {
					listView.setAdapter(new HGQFrameListAdapter(
							ProductCateFrame.this, list));
				}
			}

			@Override
			public Serializable run() {
				Web web = new Web("/getHuanGouProductByCateId",
						"page=1&pageSize=11&categoryId=" + catdId);
				HashMap<String, List<Prouct>> map = new HashMap<String, List<Prouct>>();
				map.put("list", web.getList(Prouct.class));
				return (Serializable) map;
			}
		});
	}
}
