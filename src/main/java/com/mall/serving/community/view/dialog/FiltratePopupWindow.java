/*
 * Builds a drop-down filter popup with gender, area and display-mode radio groups plus a role
 * selector, all backed by integer preferences. type 0 uses the plain keys and type 1 the Random
 * keys, for both loading and saving. The radio listeners only update fields. The confirm button
 * writes gender, city and list to preferences and broadcasts a change action for the matching
 * screen. The role is saved separately, by CustomRolesDialog, as soon as it is picked. After
 * construction, call show to drop the popup below the anchor view.
 */
package com.mall.serving.community.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mall.serving.community.config.Configs;
import com.mall.serving.community.util.SharedPreferencesUtils;
import com.mall.view.R;

public class FiltratePopupWindow extends PopupWindow{
	
	private Context context;
	/**
	 * The view passed to the constructor. show drops the popup directly under it with no offset.
	 */
	private View anchor;

	private int isGender;
	private int isCity;
	private int isList;
	/**
	 * Used only to label the role selector. Confirm never writes it, because CustomRolesDialog has
	 * already stored the pick.
	 */
	private int isRole;
	
	public FiltratePopupWindow(final Context context, View v, final int type){
		super(context);
		this.context = context;
		this.anchor = v;
		View view = LayoutInflater.from(context).inflate(R.layout.community_find_filtrate_popopwindow, null);
		
		final View tv_filtrate_sure = view.findViewById(R.id.tv_filtrate_sure);
		final View tv_filtrate_cancle = view.findViewById(R.id.tv_filtrate_cancle);
		final View ll_sp = view.findViewById(R.id.ll_sp);
		final TextView tv_myspinner = (TextView) view.findViewById(R.id.tv_myspinner);
		final RadioGroup rg_gender = (RadioGroup) view.findViewById(R.id.rg_gender);
		final RadioGroup rg_area = (RadioGroup) view.findViewById(R.id.rg_area);
		final RadioGroup rg_display = (RadioGroup) view.findViewById(R.id.rg_display);
		final RadioButton rb_gender_all = (RadioButton) view.findViewById(R.id.rb_gender_all);
		final RadioButton rb_gender_male = (RadioButton) view.findViewById(R.id.rb_gender_male);
		final RadioButton rb_gender_woman = (RadioButton) view.findViewById(R.id.rb_gender_woman);
		final RadioButton rb_area_all = (RadioButton) view.findViewById(R.id.rb_area_all);
		final RadioButton rb_area_city = (RadioButton) view.findViewById(R.id.rb_area_city);
		final RadioButton rb_list = (RadioButton) view.findViewById(R.id.rb_list);
		final RadioButton rb_picture = (RadioButton) view.findViewById(R.id.rb_picture);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// A non-null background together with outside-touchable lets the popup close when the user
		// touches outside it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);

		setContentView(view);
		
		setAnimationStyle(R.style.set_popup_animation);
		
		// Lets the content view take focus, so the key listener below receives Back and Menu
		// presses.
		view.setFocusableInTouchMode(true);
		
		switch (type){
		case 0:
			isGender = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isGender);
			isCity = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCity);
			isList = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isList);
			isRole = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isRole);
			break;
		case 1:
			isGender = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isGenderRandom);
			isCity = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCityRandom);
			isList = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isListRandom);
			isRole = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isRoleRandom);
			break;
		}
		// Only non-zero stored values are checked here; a stored 0 leaves the layout's default
		// selection. These checks run before the change listeners are attached, and the fields
		// already hold the loaded values.
		if (isGender == 1) {
			rb_gender_male.setChecked(true);
		}else if(isGender == 2){
			rb_gender_woman.setChecked(true);
		}
		if (isCity == 1) {
			rb_area_city.setChecked(true);
		}
		if (isList == 1) {
			rb_picture.setChecked(true);
		}
		// isRole indexes Configs.roles directly; for example, a stored 3 shows roles[3].
		tv_myspinner.setText(Configs.roles[isRole]);
		
		ll_sp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final CustomRolesDialog dialog = new CustomRolesDialog(context, type);
				// Reads the role back from preferences on dismiss, after CustomRolesDialog has
				// written it, so the label follows the new choice. A dismissal without a pick just
				// rereads the unchanged value.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						int isRole = 0;
						switch (type){
						case 0:
							isRole = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isRole);
							break;
						case 1:
							isRole = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isRoleRandom);
							break;
						}
						tv_myspinner.setText(Configs.roles[isRole]);
					}
				});
				dialog.show();
			}
		});
		
		rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int indexId) {
				switch (indexId) {
				case R.id.rb_gender_all:
					isGender = 0;
					break;
				case R.id.rb_gender_male:
					isGender = 1;
					break;
				case R.id.rb_gender_woman:
					isGender = 2;
					break;
				}
			}
		});

		rg_area.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int indexId) {
				switch (indexId) {
				case R.id.rb_area_all:
					isCity = 0;
					break;
				case R.id.rb_area_city:
					isCity = 1;
					break;
				}
			}
		});

		rg_display.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int indexId) {
				switch (indexId) {
				case R.id.rb_list:
					isList = 0;
					break;
				case R.id.rb_picture:
					isList = 1;
					break;
				}
			}
		});
				
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Cancel saves nothing, so changes made in the radio groups are dropped. A role
				// already picked through the role dialog stays saved.
				if (view == tv_filtrate_cancle) {
				} else if (view == tv_filtrate_sure) {
					// Each broadcast is sent after its writes, so receivers read the new values.
					// type 0 sends the nearby change action and type 1 the random change action;
					// any other type saves and sends nothing.
					switch (type){
					case 0:
						SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isGender,isGender);
						SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCity,isCity);
						SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isList,isList);
						context.sendBroadcast(new Intent("com.yda.action.nearby.change"));
						break;
					case 1:
						SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isGenderRandom,isGender);
						SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCityRandom,isCity);
						SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isListRandom,isList);
						context.sendBroadcast(new Intent("com.yda.action.random.change"));
						break;
					}
				}
				dismiss();
			}
		};
		
		tv_filtrate_cancle.setOnClickListener(clickListener);
		tv_filtrate_sure.setOnClickListener(clickListener);

		view.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dismiss();
						break;
					case KeyEvent.KEYCODE_MENU:
						dismiss();
						break;
					}
				}
				// Returns true for every key event, so the view consumes all keys, not only Back
				// and Menu.
				return true;
			}
		});
	}
	
	public void show(){
		showAsDropDown(anchor, 0, 0);
	}
}
