/*
 * Shows an action menu for one contact in a list: call, open the friend's details, or delete the
 * friend. The caller passes the adapter and both backing lists (full and filtered), so a confirmed
 * delete can update them and the display in place. The constructor opens a DbUtils handle for
 * removing the stored record. The title shows the contact's name or, when that is empty,
 * Util.getNo_pUserId of the user id. Every tap dismisses the menu after its action.
 */
package com.mall.serving.voip.view.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * 
 * Description:联系人
 */
public class VoipYdaContactDialog extends Dialog {
	private ContactData info;
	private Context context;
	private DbUtils db;
	/**
	 * The adapter and both lists are the caller's own objects, so removing a contact here changes
	 * what the caller sees.
	 */
	private NewBaseAdapter adapter;
	private List<ContactData> list;
	private List<ContactData> listFilter;

	public VoipYdaContactDialog(Context context) {
		super(context);
	}

	public VoipYdaContactDialog(Context context, ContactData info,NewBaseAdapter adapter,List<ContactData> list,List<ContactData> listFilter){
		super(context, R.style.Dialog);
		this.info = info;
		this.context = context;
		// Created from the context for each dialog; only the delete confirmation uses it.
		this.db = DbUtils.create(context);
		this.adapter = adapter;
		this.list = list;
		this.listFilter = listFilter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 指定一个布局文件
		setContentView(R.layout.voip_list_dialog);

		TextView tv_voip_message_name = (TextView) findViewById(R.id.tv_voip_dialog_title);
		TextView tv_voip_message_open = (TextView) findViewById(R.id.tv_voip_dialog_1);
		TextView tv_voip_message_delete = (TextView) findViewById(R.id.tv_voip_dialog_2);
		TextView tv_voip_message_call = (TextView) findViewById(R.id.tv_voip_dialog_3);
		TextView tv_voip_message_4 = (TextView) findViewById(R.id.tv_voip_dialog_4);
		TextView voip_message_cacel = (TextView) findViewById(R.id.voip_dialog_cacel);

		String name = info.getName();
		if (Util.isNull(name)) {
			name = Util.getNo_pUserId(info.getUserId());
		}
		tv_voip_message_name.setText(name);

		tv_voip_message_open.setText("拨打电话");
		tv_voip_message_delete.setText("查看好友");
		tv_voip_message_call.setText("删除好友");

		// An exact match on this fixed user id hides the fourth item and the delete option, so
		// that entry can only be called or viewed.
		if (info.getUserId().equals("远大商城")) {
			tv_voip_message_4.setVisibility(View.GONE);
			tv_voip_message_call.setVisibility(View.GONE);
		}

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_voip_dialog_1://拨打电话
					// Any id containing the same literal is dialed directly with Util.doPhone.
					// Other contacts are wrapped in a PhoneRecordInfo marked as a user and passed
					// to VoipCommStaticFunction.callPhone with both flags false.
					if (info.getUserId().contains("远大商城")) {
						Util.doPhone(info.getPhoneNumber(), context);//拨打电话
					} else {
						PhoneRecordInfo recordInfo = new PhoneRecordInfo();
						recordInfo.setFace(info.getFace());
						recordInfo.setName(info.getName());
						recordInfo.setUser(true);
						recordInfo.setPhoneNumber(info.getPhoneNumber());
						recordInfo.setUserId(info.getUserId());
						VoipCommStaticFunction.callPhone(context,recordInfo, false, false);
					}
					break;
				case R.id.tv_voip_dialog_2://查看好友
					Intent intent = new Intent(context,VoipContactDetailsActivity.class);
					intent.putExtra("info", info);
					intent.putExtra("from", 0);
					context.startActivity(intent);
					break;
				case R.id.tv_voip_dialog_3://删除好友
					// Uses the same name fallback as the title to build the confirmation text.
					String name = info.getName();
					if (Util.isNull(name)) {
						name = Util.getNo_pUserId(info.getUserId());
					}
					String text = "您是否确认删除星河好友" + name + "？";
					VoipPhoneUtils.showIntent(text, context, "确定", "取消",new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removes the contact from both lists (List.remove matches by equals)
							// and refreshes the adapter, then deletes the database row. If the
							// delete throws, the error is only printed and the entry stays gone
							// from the lists.
							list.remove(info);
							listFilter.remove(info);
							adapter.notifyDataSetChanged();
							
							try {
								db.delete(info);
							} catch (DbException e) {
							    e.printStackTrace();
							}
						}
					}, null);

					break;
				}
				// Runs for every id; the fourth item and cancel match no case, so they only close
				// the menu. For delete, the menu closes once the confirmation has been requested.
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
