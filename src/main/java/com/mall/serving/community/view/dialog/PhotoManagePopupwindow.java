/*
 * Shows a two-row drop-down menu for one photo album. The first row opens the album-editing screen
 * with the AlbumsInfo as the "info" extra. The second row turns on photo-management mode for the
 * caller's grid by showing the caller's ll view, setting the adapter's display flag and redrawing
 * the grid. Either choice closes the menu, and BACK or MENU closes it too.
 */
package com.mall.serving.community.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mall.serving.community.activity.set.SetNewPhotoActivity;
import com.mall.serving.community.adapter.PhotoGridviewAdapter;
import com.mall.serving.community.model.AlbumsInfo;
import com.mall.serving.community.util.Util;
import com.mall.view.R;

import java.io.Serializable;

public class PhotoManagePopupwindow extends PopupWindow{
	/**
	 * The order matters: the click switch treats index 0 as edit album and 1 as manage photos.
	 */
	private String[] strs = {"编辑相册","管理照片"};
	private Context context;
	private View v;
	
	public PhotoManagePopupwindow(final Context context,View v,final AlbumsInfo info,final PhotoGridviewAdapter adapter,final View ll){
		super(context);
		this.context = context;
		this.v = v;
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.community_custom_list_popupwindow, null);
		
		for (int i = 0; i < strs.length; i++) {
			final int m = i;
			TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.community_custom_dialog_list_item, null);
			tv.setText(strs[i]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, Util.dpToPx(0.5f), 0, 0);
			tv.setLayoutParams(params);
			view.addView(tv);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (m) {
					case 0:
						// info is passed as a Serializable extra under the key "info".
						Util.showIntent(context, SetNewPhotoActivity.class, new String[]{"info"}, new Serializable[]{info});
						break;
					case 1:
						// The caller supplies both ll and adapter; notifyDataSetChanged is needed
						// so grid cells already on screen redraw with the new display flag.
						ll.setVisibility(View.VISIBLE);
						adapter.setDisplay(true);
						adapter.notifyDataSetChanged();
						break;
					}
					dismiss();
				}
			});
		}
		
		setAnimationStyle(R.style.set_popup_animation);
		setWidth(Util.dpToPx(170));
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// An empty BitmapDrawable gives the window a background so outside touches can dismiss it
		// on older Android releases.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		view.setFocusableInTouchMode(true);
		// Returns true for every key, so the menu consumes all key events and closes only on BACK
		// or MENU key-down.
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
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
				return true;
			}
		});
	}
	public void show(){
		showAsDropDown(v, 0, 0);
	}
}
