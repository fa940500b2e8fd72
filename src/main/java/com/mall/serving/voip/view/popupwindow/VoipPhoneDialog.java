/*
 * Shows the action menu for one call-record row, titled with the entry's name, or its number when
 * the name is empty. Its visible rows place a call, open the system insert-contact screen, clear
 * every record, or delete this one record. Deletions act on the phone's call log through the
 * content resolver, the local PhoneRecordInfo table, or a server-side list. Afterwards the entry
 * is removed from the caller's list and the adapter is notified so the list view refreshes. The
 * list and adapter belong to the caller and are changed in place.
 */
package com.mall.serving.voip.view.popupwindow;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.mall.net.Web;
import com.mall.serving.voip.adapter.PhoneAdapter;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.VoipCommStaticFunction;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.util.List;

/**
 *  删除通话记录弹框
 */
public class VoipPhoneDialog extends Dialog {
	
	/**
	 * Set only by the four-argument constructor, which is the one onCreate and the click handlers
	 * depend on.
	 */
	private Context context;
	private PhoneRecordInfo info;
	private DbUtils db;
	private PhoneAdapter adapter;
	/**
	 * The adapter's backing list from the caller. Entries are removed or cleared here directly.
	 */
	private List<PhoneRecordInfo> list;
	

	public VoipPhoneDialog(Context context) {
		super(context);
	}
	
	public VoipPhoneDialog(Context context,PhoneRecordInfo info,PhoneAdapter adapter,List<PhoneRecordInfo> list) {
		super(context,R.style.Dialog);
		this.info = info;
		this.context = context;
		db = DbUtils.create(context);
		this.adapter = adapter;
		this.list = list;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voip_list_dialog);
		
		TextView tv_voip_dialog_title = (TextView) findViewById(R.id.tv_voip_dialog_title);
		TextView tv_voip_dialog_1 = (TextView) findViewById(R.id.tv_voip_dialog_1);
		TextView tv_voip_dialog_2 = (TextView) findViewById(R.id.tv_voip_dialog_2);
		TextView tv_voip_dialog_3 = (TextView) findViewById(R.id.tv_voip_dialog_3);
		TextView tv_voip_dialog_4 = (TextView) findViewById(R.id.tv_voip_dialog_4);
		TextView tv_voip_dialog_5 = (TextView) findViewById(R
				.id.tv_voip_dialog_5);
		TextView voip_message_cacel = (TextView) findViewById(R.id.voip_dialog_cacel);
		
		// Row 5 is shown and row 3 hidden, so the visible order is call, new contact, clear all,
		// delete this record.
		tv_voip_dialog_5.setVisibility(View.VISIBLE);
		tv_voip_dialog_3.setVisibility(View.GONE);
		
		String name = info.getName();
		if(Util.isNull(name)){
			name = info.getPhoneNumber();
		}
		
		tv_voip_dialog_title.setText(name);
		tv_voip_dialog_1.setText("拨打电话");
		tv_voip_dialog_2.setText("新建联系人");
		tv_voip_dialog_3.setText("删除相关记录");
		tv_voip_dialog_4.setText("清空所有记录");
		tv_voip_dialog_5.setText("删除本条记录");
		
        View.OnClickListener clickListener = new View.OnClickListener() {
            
            public void onClick(View v) {
            	switch (v.getId()) {
				case R.id.tv_voip_dialog_1:
					// A user id containing this literal text picks Util.doPhone. Any other user id
					// goes through VoipCommStaticFunction.callPhone with both flags false.
					if(info.getUserId().contains("远大商城")){
						Util.doPhone(info.getPhoneNumber(), context);
					}else{
						VoipCommStaticFunction.callPhone(context, info, false, false);
					}
					break;
				case R.id.tv_voip_dialog_2:
					Intent intent = new Intent(Intent.ACTION_INSERT);
					intent.setType("vnd.android.cursor.dir/person");
					intent.setType("vnd.android.cursor.dir/contact");
					// Only the last setType counts, as each call replaces the type. The number is
					// passed in the "phone" extra.
					intent.setType("vnd.android.cursor.dir/raw_contact");
					intent.putExtra("phone", info.getPhoneNumber());
					context.startActivity(intent);
					break;
				case R.id.tv_voip_dialog_3:
					deleteCallLog(info.getPhoneNumber(),false);
					try {
						db.delete(PhoneRecordInfo.class, WhereBuilder.b("phoneNumber", "=", info.getPhoneNumber()));
					} catch (DbException e) {
						e.printStackTrace();
					}
					// List.remove matches by equals, so it relies on info being the same object
					// held in the list, or on PhoneRecordInfo equality.
					list.remove(info);
					adapter.notifyDataSetChanged();
					break;
				case R.id.tv_voip_dialog_4:
					cleanCallLog();
					try {
						// Drops every local PhoneRecordInfo row, matching the call-log wipe just
						// before it.
						db.deleteAll(PhoneRecordInfo.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
					list.clear();
					adapter.notifyDataSetChanged();
					break;
				case R.id.tv_voip_dialog_5:
					// Type 2 entries are deleted on the server, and all others from the system
					// call log. Either path removes the row from the list only in its own updateUI
					// callback.
					if(info.getType() == 2){
						deleteCallPhoneList(info.getPhoneNumber());
					}else{
						deleteCallLog(info.getPhoneNumber(),false);
					}
					break;
				default:
					break;
				}
            	// The dialog is dismissed right after the async deletes start, so their toasts and
            	// list refresh arrive once it is closed. Cancel reaches default and just
            	// dismisses.
            	dismiss();
            }
            
        };
        tv_voip_dialog_1.setOnClickListener(clickListener);
        tv_voip_dialog_2.setOnClickListener(clickListener);
        tv_voip_dialog_3.setOnClickListener(clickListener);
        tv_voip_dialog_4.setOnClickListener(clickListener);
        tv_voip_dialog_5.setOnClickListener(clickListener);
        voip_message_cacel.setOnClickListener(clickListener);
        
	}
	
	/**
	 * A null selection deletes every row of the system call log. This runs directly in the click,
	 * not through Util.asynTask.
	 */
	private void cleanCallLog() {
		ContentResolver resolver = context.getContentResolver();
		// 清空所有通话记录
		resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
	}
	
	/**
	 * With isOne false, every call-log row whose number equals phoneNumber exactly is deleted, one
	 * _id at a time. With isOne true, only the newest row is deleted, because the query sorts by
	 * _id descending. updateUI then toasts success and removes info from the list however many
	 * rows matched, zero included.
	 */
	private void deleteCallLog(final String phoneNumber,final boolean isOne) {
		Util.asynTask(new IAsynTask() {
			
			@Override
			public Serializable run() {
				ContentResolver resolver = context.getContentResolver();
				Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID }, "number=?", new String[] { phoneNumber }, "_id desc ");

				if(!isOne){
					while (cursor.moveToNext()) {
						int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
						resolver.delete(CallLog.Calls.CONTENT_URI, "_id=?", new String[] {id + ""});
					}
				}else{
					if(cursor.moveToFirst()){
						// Column 0 is _ID, the only column in the projection.
						int id = cursor.getInt(0);
						resolver.delete(CallLog.Calls.CONTENT_URI, "_id=?", new String[] {id + ""});
					}
				}
				cursor.close();
				return null;
			}
			
			@Override
			public void updateUI(Serializable runData) {
				Util.show("删除成功！", context);
				list.remove(info);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void deleteCallPhoneList(final String phone){
		
		// With no connection it only toasts a failure, and the entry stays in the list.
		if(!Util.isNetworkConnected(context)){
			Util.show("删除失败！",context);
		}else{
			
			Util.asynTask(new IAsynTask() {
				
				@Override
				public void updateUI(Serializable runData) {
					String str = (String) runData;
					if(Util.isNull(str)){
						Util.show("删除失败！",context);
					}else if(str.equals("success")){
						Util.show("删除成功！",context);
						list.remove(info);
						adapter.notifyDataSetChanged();
					}else{
						Util.show(str,context);
					}
				}
				
				@Override
				public Serializable run() {
					// Sends the current user's id, stored MD5 password and the number. In
					// updateUI, "success" removes the entry, a value Util.isNull accepts toasts a
					// failure, and any other text is shown as is.
					Web web = new Web(Web.convience_service, Web.deleteCallPhoneList, "userid=" + UserData.getUser().getUserId() + "&md5pwd=" + UserData.getUser().getMd5Pwd()+"&phone="+phone);
					return web.getPlan();
				}
			});
		}
	}
	
}
