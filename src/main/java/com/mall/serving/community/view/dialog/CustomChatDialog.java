/*
 * Builds an action menu for one chat message, with rows for copy, forward and delete inflated into
 * a list layout. Each row's click runs its action and then closes the dialog. Deleting touches
 * three things in order: the database row, the caller's message list and the caller's adapter, so
 * the chat view updates without a reload. Text messages get visible copy and delete rows; messages
 * with a file path get only delete.
 */
package com.mall.serving.community.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mall.serving.community.adapter.MessageChatAdapter;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.serving.community.util.Util;
import com.mall.view.App;
import com.mall.view.R;

import java.util.List;

public class CustomChatDialog extends Dialog 
{
	/**
	 * Labels are matched by position to the click switch: 0 is copy, 1 is forward, 2 is delete.
	 */
	private String[] strs = {"复制","转发","删除"};
	private IMChatMessageDetail detail;
	private MessageChatAdapter adapter;
	private List<IMChatMessageDetail> list;
	private String name;

	public CustomChatDialog(Context context,IMChatMessageDetail detail,String name,
			MessageChatAdapter adapter,List<IMChatMessageDetail> list) {
		super(context, R.style.CustomDialog);
		this.detail = detail;
		this.adapter = adapter;
		this.list = list;
		this.name = name;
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
        
        tv_dialog_title.setText(Util.getNo_pUserId(name));
        
        // A message with no file path is treated as plain text, and only text gets the copy row.
        boolean isText = false;
        if (TextUtils.isEmpty(detail.getFilePath())) 
		{
        	isText = true;
		}
        
        // The bound of three matches the length of strs, so a new label needs this bound changed
        // as well.
        for (int i = 0; i < 3; i++)
        {
        	TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.community_custom_dialog_list_item, null);
        	tv.setText(strs[i]);
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
		    		(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        	params.setMargins(0, Util.dpToPx(0.5f), 0, 0);
        	tv.setLayoutParams(params);
        	// A final copy of i lets the anonymous listener capture the row index.
        	final int index = i;
        	tv.setOnClickListener(new View.OnClickListener() 
        	{
				@Override
				public void onClick(View v) 
				{
					switch (index) {
					case 0:
					{
				        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				        clipboard.setText(detail.getMessageContent());
				        break;
					}
					case 2:
					{
						try 
						{
							// The database delete runs first; if it throws, the in-memory list and
							// the adapter stay unchanged, so the screen never drops a message that
							// is still stored.
							DbUtils.create(App.getContext()).delete(detail);
							// The list must be the same instance the adapter renders, or
							// notifyDataSetChanged shows no change.
							list.remove(detail);
							adapter.notifyDataSetChanged();
						} 
						catch (DbException e) 
						{
							e.printStackTrace();
						}
						break;
					}
					default:
						break;
					}
					
					dismiss();
				}
			});
        	// The forward row is always hidden; index 1 has no case in the switch, so it would
        	// only dismiss.
        	if (i == 1)
			{
        		tv.setVisibility(View.GONE);
			}
        	// For file messages only the delete row is added, so the copy action never receives a
        	// file message.
        	if (!isText) 
        	{
				if (i == 2) 
				{
					ll_dialog_list.addView(tv);
				}
			}
        	else 
			{
				ll_dialog_list.addView(tv);
			}
        }
	}
}
