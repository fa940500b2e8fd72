package com.mall.view;

import android.os.Bundle;
import android.widget.RadioButton;

/** The products of a category (catId, named catName), as NewProductFrame lists them under a chosen category. */
public class ProductListFrame extends NewProductFrame {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		cid = getIntent().getStringExtra("catId");
		backCateId = Integer.parseInt(cid);
		super.onCreate(savedInstanceState);
		((RadioButton) findViewById(R.id.pl_frame_fenlei)).setText(getIntent().getStringExtra("catName"));
	}
}
