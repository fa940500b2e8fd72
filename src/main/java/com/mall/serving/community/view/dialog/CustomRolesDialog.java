/*
 * Shows a dialog of six role radio buttons and stores the picked role as an integer in shared
 * preferences. The constructor's type picks the preference key: 0 reads and writes isRole, and 1
 * reads and writes isRoleRandom. onCreate loads the stored index and checks the matching child of
 * the radio group. Each button click writes the new index and dismisses, so a caller can read the
 * saved value from a dismiss listener.
 */
package com.mall.serving.community.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mall.serving.community.util.SharedPreferencesUtils;
import com.mall.view.R;

public class CustomRolesDialog extends Dialog{

	private int isRole;

	/**
	 * Selects the preference key. Any value other than 0 or 1 loads nothing, leaves isRole at 0
	 * and saves nothing on click.
	 */
	private int type;
	
	public CustomRolesDialog(Context context, int type) {
		super(context, R.style.CustomDialog);
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_custom_roles_dialog);

		// Replaces the themed window background with an empty drawable, so only the layout's own
		// drawing shows.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setCanceledOnTouchOutside(true);

		RadioGroup rg_roles = (RadioGroup) findViewById(R.id.rg_roles);
		final RadioButton rb_roles_all = (RadioButton) findViewById(R.id.rb_roles_all);
		final RadioButton rb_roles_vip = (RadioButton) findViewById(R.id.rb_roles_vip);
		final RadioButton rb_roles_csjl = (RadioButton) findViewById(R.id.rb_roles_csjl);
		final RadioButton rb_roles_cszj = (RadioButton) findViewById(R.id.rb_roles_cszj);
		final RadioButton rb_roles_yyzx = (RadioButton) findViewById(R.id.rb_roles_yyzx);
		final RadioButton rb_roles_lmsj = (RadioButton) findViewById(R.id.rb_roles_lmsj);
		
		switch (type){
		case 0:
			isRole = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isRole);
			break;
		case 1:
			isRole = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isRoleRandom);
			break;
		}
		
		// The stored number is used directly as a child position. The group's child order must
		// therefore match the 0 to 5 numbering in the click listener below. For example, a stored
		// 2 checks the third child, which the listener maps from rb_roles_csjl.
		RadioButton rb = (RadioButton) rg_roles.getChildAt(isRole);
		rb.setChecked(true);
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rb_roles_all:
					isRole = 0;
					break;
				case R.id.rb_roles_vip:
					isRole = 1;
					break;
				case R.id.rb_roles_csjl:
					isRole = 2;
					break;
				case R.id.rb_roles_cszj:
					isRole = 3;
					break;
				case R.id.rb_roles_yyzx:
					isRole = 4;
					break;
				case R.id.rb_roles_lmsj:
					isRole = 5;
					break;
				}
				switch (type){
				case 0:
					SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isRole,isRole);
					break;
				case 1:
					SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isRoleRandom,isRole);
					break;
				}
				// Dismissing only after saving lets a dismiss listener read the new value back
				// from preferences.
				dismiss();
			}
		};
		
		rb_roles_all.setOnClickListener(onClickListener);
		rb_roles_csjl.setOnClickListener(onClickListener);
		rb_roles_cszj.setOnClickListener(onClickListener);
		rb_roles_lmsj.setOnClickListener(onClickListener);
		rb_roles_vip.setOnClickListener(onClickListener);
		rb_roles_yyzx.setOnClickListener(onClickListener);
	}
}
