/*
 * Shows each hobby string as a checkbox and keeps the picked ones in the caller's selectList,
 * where "暂时保密" excludes every other choice.
 */
package com.mall.serving.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mall.view.R;

import java.util.List;

public class SetHobbyAdapter extends com.mall.serving.voip.adapter.NewBaseAdapter {

	private List selectList;
	public SetHobbyAdapter(Context c, List list, List selectList) {
		super(c, list);
		this.selectList = selectList;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = inflater.inflate(R.layout.community_custom_checkbox_item,
				null);
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_hobby);
		final String str = (String) list.get(position);
		cb.setText(str);
		// Boxes are checked before the listener is attached, so restoring state adds nothing to
		// selectList.
		for (int i = 0; i < selectList.size(); i++) {
			String sel = (String) selectList.get(i);
			if (sel.equals(str)) {
				cb.setChecked(true);
				break;
			} 
		}
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					System.out.println(str);
					// Picking "暂时保密" replaces all picks, e.g. [reading, music] becomes [暂时保密] and
					// the redraw unchecks the rest; picking any other hobby removes "暂时保密" and
					// redraws so its box clears.
					if (str.equals("暂时保密")) {
						selectList.clear();
						selectList.add(str);
						notifyDataSetChanged();
					}else {
						selectList.add(str);
						if (selectList.contains("暂时保密")) {
							selectList.remove("暂时保密");
							notifyDataSetChanged();
						}
					}
				} else {
					// Unchecking removes one matching entry.
					selectList.remove(str);
				}
			}

		});
		return view;
	}

}
