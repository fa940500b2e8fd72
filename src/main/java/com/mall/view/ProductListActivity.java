package com.mall.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.mall.util.Data;
import com.mall.util.IAsynTask;
import com.mall.util.Util;

import java.io.Serializable;

public class ProductListActivity extends Activity {
	private ListView listView = null;
	private ProductListExpandableListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.product_list);
		init();
	}

	public void init() {
		Util.initBottom(this);
		Util.initTop(this, "产品类别", Integer.MIN_VALUE, null);
		listView = (ListView) this.findViewById(R.id.productClass1);
		final String cateId = getIntent().getStringExtra("cateid");
		final String gotoValue = getIntent().getStringExtra("goto");
		Util.asynTask(this, "正在获取分类数据...", new IAsynTask() {
			@Override
			public void updateUI(Serializable runData) {
				listView.setAdapter(adapter = new ProductListExpandableListAdapter(
						ProductListActivity.this, cateId, gotoValue));
			}

			@Override
			public Serializable run() {
				// run returns null and updateUI ignores runData. The adapter is built only after
				// Data.getClassList has returned, and it reads its categories through
				// Data.getTwoCategory.
				Data.getClassList(ProductListActivity.this);
				return null;
			}
		});
	}

}
