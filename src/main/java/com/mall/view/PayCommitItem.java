/*
 * Holds the views of one payment list row so that PayListAdapter can reuse them through the row's
 * tag.
 */
package com.mall.view;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

class PayCommitItem {
	public ImageView img = null;
	public TextView name = null;
	public TextView amount = null;
	public TextView price = null;
	
	public TextView color = null;
	public TextView size = null;
	public TextView youfei = null;
	public EditText message = null;
}
