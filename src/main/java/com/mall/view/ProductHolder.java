/*
 * Groups the text, image and layout views of one product row so they can be found once and reused.
 */
package com.mall.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ProductHolder {
	public TextView scsj;
	public TextView ydsj;
	public TextView kyjf;
	public ImageView logo;
	public ImageView logo_null;
	public TextView name;
	public TextView sb;
	public LinearLayout line;
	public ImageView rightImg;
}
