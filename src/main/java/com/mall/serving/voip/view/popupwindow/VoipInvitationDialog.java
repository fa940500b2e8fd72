/*
 * Shows a menu dialog for a number that is not a registered user, reusing the shared
 * voip_list_dialog layout. The first row sends an invitation text through
 * VoipPhoneUtils.shortMessageShare, and the second opens the system insert-contact screen with the
 * number. The other two rows are hidden. Every click, cancel included, dismisses the dialog after
 * its action.
 */
package com.mall.serving.voip.view.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.view.R;

/**
 *  新建联系人弹框
 */
public class VoipInvitationDialog extends Dialog {
	
	/**
	 * Kept so the click handler and addContact can start the share and the insert activity.
	 */
	private Context context;
	private String phoneNumber;
	
	public VoipInvitationDialog(Context context, String phoneNumber) {
		super(context,R.style.Dialog);
		this.context = context;
		this.phoneNumber = phoneNumber;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voip_list_dialog);
		
		TextView tv_voip_message_name = (TextView)findViewById(R.id.tv_voip_dialog_title);
		TextView tv_voip_message_open = (TextView)findViewById(R.id.tv_voip_dialog_1);
		TextView tv_voip_message_delete = (TextView)findViewById(R.id.tv_voip_dialog_2);
		TextView tv_voip_message_call = (TextView)findViewById(R.id.tv_voip_dialog_3);
		TextView tv_voip_message_4 = (TextView)findViewById(R.id.tv_voip_dialog_4);
		TextView voip_message_cacel = (TextView)findViewById(R.id.voip_dialog_cacel);
		
		tv_voip_message_name.setText("对方不是远大用户");
		tv_voip_message_open.setText("邀请对方");
		tv_voip_message_delete.setText("新建联系人");
		// Rows 3 and 4 of the shared layout are hidden. They still get the listener below, which
		// only dismisses for them.
		tv_voip_message_call.setVisibility(View.GONE);
		tv_voip_message_4.setVisibility(View.GONE);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
            
            public void onClick(View v) {
            	switch (v.getId()) {
				case R.id.tv_voip_dialog_1:
					VoipPhoneUtils.shortMessageShare(context,phoneNumber);
					break;
				case R.id.tv_voip_dialog_2:
					addContact(phoneNumber);
					break;
				default:
					break;
				}
            	// Runs after every branch, so the cancel row, which falls into default, just
            	// closes the dialog.
            	dismiss();
            }
        };
        
        tv_voip_message_open.setOnClickListener(clickListener);
        tv_voip_message_delete.setOnClickListener(clickListener);
        tv_voip_message_call.setOnClickListener(clickListener);
        tv_voip_message_4.setOnClickListener(clickListener);
        voip_message_cacel.setOnClickListener(clickListener);
	}
	
	private void addContact(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.dir/person");
		// Each setType call replaces the previous type, so the intent goes out with the
		// raw_contact directory type. The number travels in the "phone" extra, which the insert
		// screen reads to prefill the field.
		intent.setType("vnd.android.cursor.dir/contact");
		intent.setType("vnd.android.cursor.dir/raw_contact");
		intent.putExtra("phone", phoneNumber);
		context.startActivity(intent);
	}
}
