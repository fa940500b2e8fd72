/*
 * Shows a report menu with a fixed title and five reason rows. Each row is inflated from the
 * shared list item layout with a half-dp top margin. Tapping any row closes the dialog.
 */
package com.mall.serving.community.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.serving.community.util.Util;
import com.mall.view.R;

//举报页面
public class CustomReportDialog extends Dialog 
{
	/**
	 * There are five reasons, and the loop builds one row per entry, so adding a label adds a row.
	 */
	private String[] strs = {"广告骚扰","色情信息","欺诈诈骗","侮辱谩骂","政治敏感"};
	private Context context;

	public CustomReportDialog(Context context,String userId) {
		super(context, R.style.CustomDialog);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_custom_list_dialog);
        getWindow().setBackgroundDrawable(new BitmapDrawable());  
        setCanceledOnTouchOutside(true); 
        
        TextView tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        LinearLayout ll_dialog_list = (LinearLayout) findViewById(R.id.ll_dialog_list);
        
        tv_dialog_title.setText("举报");
        
        for (int i = 0; i < strs.length; i++)
        {
        	TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.community_custom_dialog_list_item, null);
        	tv.setText(strs[i]);
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
		    		(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        	// The half-dp top margin leaves a thin gap between rows, as in the other list dialogs
        	// here.
        	params.setMargins(0, Util.dpToPx(0.5f), 0, 0);
        	tv.setLayoutParams(params);
        	// A final copy of i lets the listener switch on the row's position.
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
						break;
					}
					case 1:
				    {
					    break;
				    }
					case 2:
				    {
					    break;
				    }
					case 3:
					{
						break;
					}
					case 4:
				    {
					    break;
				    }
					default:
						break;
					}
					// Reached for every row, so any choice closes the dialog.
					dismiss();
				}
			});
        	ll_dialog_list.addView(tv);
        }
	}
}
