/*
 * Shows an action menu for one ContactData entry in a contact list: call, view details, edit in
 * the system contacts app, or delete. The four-argument constructor supplies the contact, the
 * adapter and the backing list that deletion updates, plus a DbUtils handle for the local copy.
 * onCreate sets the labels and routes every button to one listener that dismisses the dialog after
 * acting. onCreate reads info, so it needs the four-argument constructor, since the one-argument
 * constructor leaves every field null.
 */
package com.mall.serving.voip.view.popupwindow;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mall.serving.voip.acticity.contact.VoipContactDetailsActivity;
import com.mall.serving.voip.adapter.NewBaseAdapter;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.VoipCommStaticFunction;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.util.Util;
import com.mall.view.R;

import java.util.List;

public class VoipContactDialog extends Dialog {

	private ContactData info;
	private NewBaseAdapter adapter;
	private List<ContactData> list;
	private DbUtils db;
	private Context context;

	public VoipContactDialog(Context context) {
		super(context);
	}
	
	public VoipContactDialog(Context context, final ContactData info, NewBaseAdapter adapter, List<ContactData> list) {
		super(context, R.style.Dialog);
		this.info = info;
		this.context = context;
		this.db = DbUtils.create(context);
		this.adapter = adapter;
		this.list = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voip_list_dialog);

		TextView tv_voip_message_name = (TextView) findViewById(R.id.tv_voip_dialog_title);
		TextView tv_voip_message_open = (TextView) findViewById(R.id.tv_voip_dialog_1);
		TextView tv_voip_message_delete = (TextView) findViewById(R.id.tv_voip_dialog_2);
		TextView tv_voip_message_call = (TextView) findViewById(R.id.tv_voip_dialog_3);
		TextView tv_voip_message_4 = (TextView) findViewById(R.id.tv_voip_dialog_4);
		TextView voip_message_cacel = (TextView) findViewById(R.id.voip_dialog_cacel);

		String name = info.getName();
		// An empty name falls back to the phone number for the title.
		if (Util.isNull(name)) {
			name = info.getPhoneNumber();
		}
		tv_voip_message_name.setText(name);
		tv_voip_message_open.setText("拨打电话");
		tv_voip_message_delete.setText("查看联系人");
		tv_voip_message_call.setText("编辑联系人");
		tv_voip_message_4.setText("删除联系人");
		tv_voip_message_4.setVisibility(View.VISIBLE);
		// Entries whose user id equals the fixed mall label hide the edit and delete rows, leaving
		// only call and view.
		if (info.getUserId().equals("远大商城")) {
			tv_voip_message_4.setVisibility(View.GONE);
			tv_voip_message_call.setVisibility(View.GONE);
		}

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_voip_dialog_1:
					// Ids containing the mall label are dialled through Util.doPhone. Others are
					// copied into a PhoneRecordInfo marked as a user and passed to
					// VoipCommStaticFunction.callPhone with both flags false.
					if(info.getUserId().contains("远大商城")){
						Util.doPhone(info.getPhoneNumber(), context);
					}else{
						PhoneRecordInfo recordInfo = new PhoneRecordInfo();
						recordInfo.setFace(info.getFace());
						recordInfo.setName(info.getName());
						recordInfo.setUser(true);
						recordInfo.setPhoneNumber(info.getPhoneNumber());
						recordInfo.setUserId(info.getUserId());
						VoipCommStaticFunction.callPhone(context, recordInfo, false, false);
					}
					break;
				case R.id.tv_voip_dialog_2:
					// The details screen receives the contact under "info" together with from=0.
					Intent intent = new Intent(context, VoipContactDetailsActivity.class);
					intent.putExtra("info", info);
					intent.putExtra("from", 0);
					context.startActivity(intent);
					break;
				case R.id.tv_voip_dialog_3:
					Long contactId = info.getContactId();
					Intent intent1 = new Intent();
					intent1.setAction(Intent.ACTION_EDIT);
					// Opens the system editor through the contacts URI ending in the contact id,
					// so id 42 gives a URI ending in "/contacts/42".
					String data = "content://com.android.contacts/contacts/" + contactId;
					Uri uri = Uri.parse(data);
					intent1.setData(uri);
					context.startActivity(intent1);
					
					break;
				case R.id.tv_voip_dialog_4:
					// Deleting waits for a confirmation dialog, and only its confirm listener
					// acts. It removes the raw contacts with this contact_id from the system
					// provider, drops the entry from the shared list, refreshes the adapter and
					// then deletes the local database row.
					VoipPhoneUtils.showIntent("您是否确认删除联系人" + info.getName() + "？", context, "确定", "取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ContentResolver cr = context.getContentResolver();
							cr.delete(ContactsContract.RawContacts.CONTENT_URI, "contact_id=" + info.getContactId(), null);
							list.remove(info);
							adapter.notifyDataSetChanged();
							try {
								db.delete(info);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}, null);
					break;
				default:
					break;
				}
				// Every button, including cancel through the default branch, closes this menu. A
				// pending delete confirmation stays open on its own.
				dismiss();
			}
		};

		tv_voip_message_open.setOnClickListener(clickListener);
		tv_voip_message_delete.setOnClickListener(clickListener);
		tv_voip_message_call.setOnClickListener(clickListener);
		tv_voip_message_4.setOnClickListener(clickListener);
		voip_message_cacel.setOnClickListener(clickListener);

	}

}
