/*
 * Shows a drop-down menu under an anchor view with two entries, photo wall and post. The
 * constructor builds the rows, wires their clicks, sets up the window and installs a key listener;
 * show() then places the popup under the anchor. The photo wall entry starts an activity for a
 * result, so the context must be an Activity. The post entry first moves the given ViewPager to
 * page 2 and then opens the editor.
 */
package com.mall.serving.community.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mall.serving.community.activity.find.FindDynamicAddActivity;
import com.mall.serving.community.activity.set.SetPhotoDetailActivity;
import com.mall.serving.community.util.Util;
import com.mall.view.R;

public class CustomPublishPopupwindow extends PopupWindow
{
	private String[] strs = {"照片墙","动态"};
	/**
	 * Icon ids line up with strs by index, so both arrays need the same length.
	 */
	private int [] rids = {R.drawable.community_publish_photowall,R.drawable.community_publish_dynamic};
	/**
	 * Anchor view used by show(); the click handler's own parameter v shadows this field inside
	 * onClick.
	 */
	private View v;

	public CustomPublishPopupwindow(final Context context,View v,final ViewPager pager)
	{
		super(context);
		this.v = v;
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate
				(R.layout.community_custom_list_popupwindow, null);
		for (int i = 0; i < strs.length; i++)
		{
			TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.community_custom_dialog_list_item, null);
			tv.setText(strs[i]);
			tv.setCompoundDrawablesWithIntrinsicBounds(rids[i],0,0,0);
			tv.setCompoundDrawablePadding(Util.dpToPx(10));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
		    		(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        	params.setMargins(0, Util.dpToPx(0.5f), 0, 0);
        	tv.setLayoutParams(params);
			view.addView(tv);
			final int index = i;
			tv.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					switch (index) 
					{
					case 0:
					{	
						Intent intent = new Intent(context, SetPhotoDetailActivity.class);
						((Activity)context).startActivityForResult(intent,0);
						break;
					}
					case 1:
					{
						//动态
						pager.setCurrentItem(2);
						Util.showIntent(context, FindDynamicAddActivity.class);
						break;
					}
					default:
						break;
					}
					dismiss();
				}
			});
		}
		
		setAnimationStyle(R.style.set_popup_animation);
		setWidth(Util.dpToPx(170));
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with setFocusable and
		// setOutsideTouchable, a touch outside closes the window.
		setBackgroundDrawable(new BitmapDrawable());  
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		
		// The content view must be focusable in touch mode to receive key events while the popup
		// holds focus.
		view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() 
        { 
             @Override 
             public boolean onKey(View v, int keyCode, KeyEvent event) 
             { 
                  if (event.getAction() == KeyEvent.ACTION_DOWN)
                  { 
                       switch (keyCode)
                       { 
                         case KeyEvent.KEYCODE_BACK:
                            dismiss();
                             break; 
                         case KeyEvent.KEYCODE_MENU:
                             dismiss();
                             break;
                         default:
                             break; 
                       } 
                  } 
                  // Every key is consumed, not only back and menu, so other keys never reach the
                  // Activity while the popup is open.
                  return true; 
             } 
        }); 
	}
	
	public void show ()
	{
		showAsDropDown(v,0,0);
	}
}
