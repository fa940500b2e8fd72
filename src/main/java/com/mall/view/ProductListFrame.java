package com.mall.view;

import android.os.Bundle;

/** The products of a category (catName), as NewProductFrame lists them preselected by "name". */
public class ProductListFrame extends NewProductFrame {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("name", getIntent().getStringExtra("catName"));
		super.onCreate(savedInstanceState);
	}
}
