/*
 * Shows a titled dialog whose single-choice list comes from a string array. The ListView is built
 * in code and added to a layout container. A tap closes the dialog first and then passes the tap's
 * parent, view, position and id on to the optional callback.
 */
package com.mall.serving.community.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mall.view.R;

/** The community's choice dialog: a title and a list of items; a tap closes it and reports the item. */
public class CustomListDialog extends Dialog {

	/**
	 * Callback for a tapped row; the position is the index into the items array the dialog was
	 * built with.
	 */
	public interface OnItemClick {
		void itemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private final String title;
	private final String[] items;
	private final OnItemClick onItemClick;

	public CustomListDialog(Context context, String title, String[] items, OnItemClick onItemClick) {
		super(context, R.style.CustomDialog);
		this.title = title;
		this.items = items;
		this.onItemClick = onItemClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_custom_list_dialog);
		((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
		// The list is created here rather than taken from the layout and is appended to
		// ll_dialog_list at the end of onCreate.
		ListView list = new ListView(getContext());
		list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.community_custom_dialog_list_item, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closing comes before the callback, and a null callback makes a tap simply close
				// the list.
				dismiss();
				if (onItemClick != null)
					onItemClick.itemClick(parent, view, position, id);
			}
		});
		((LinearLayout) findViewById(R.id.ll_dialog_list)).addView(list);
	}
}
