/*
 * Shows how many contacts are on the phone and how many are stored on the server, and lets the
 * user back up, restore or clear the server copy. onCreate injects the views, loads the phone
 * contacts to show their count, then fetches the server list without writing anything. Each button
 * first asks for confirmation. Backup clears the server and then uploads the phone contacts joined
 * into two strings. Restore fetches the server list and inserts the entries whose number is not on
 * the phone. Each Util.asynTask hands its run() result to its updateUI, which updates the views.
 */
package com.mall.serving.voip.acticity.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.Web;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.model.RevertContactsInfo;
import com.mall.serving.voip.util.ContactUtil;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.voip_contacts_backup)
public class VoipContactBackupActivity extends Activity {

	/**
	 * Phone contacts from the latest getAllContact load; it is cleared and refilled on each load,
	 * and only its size is displayed.
	 */
	private List<ContactData> contactList ;
	
	//--------------------------------------------------------------------
	//----备份时上传到后台的数据---

	private String listName = "";
	/**
	 * listName and listPhone hold the joined names and numbers for the upload; each backup run
	 * resets them to empty before rebuilding them.
	 */
	private String listPhone ="";
	
	
	//-------------------- 控件定义---------------------------------------
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.tv_backup_location)
	private TextView tv_backup_location;
	@ViewInject(R.id.tv_backup_net)
	private TextView tv_backup_net;
	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setView();
		// The list must exist before refreshContact's updateUI calls clear and addAll on it.
		contactList = new ArrayList<ContactData>();
		refreshContact();
		// Passing false only fetches and displays the server count; nothing is written to the
		// phone.
		revertContacts(false);
	};
	
	/****
	 * 头部的View的初始化
	 */
	private void setView() {
		top_center.setText("备份通讯录");
		top_left.setVisibility(View.VISIBLE);
	}
	
	/****
	 * 更新通讯录，重新读取本地通讯录
	 */
	private void refreshContact() {
		getAllContact();
	}
	
	/***
	 * 备份，还原，清空的绑定事件
	 * 
	 * @param v
	 */
	@OnClick({R.id.voip_backupContacts,R.id.voip_revertContacts,R.id.voip_clearContacts })
	public void backup(View v){
		switch (v.getId()) {
		case R.id.voip_backupContacts:
			// Backup goes through clearContacts(true), so the server list is emptied first and
			// backupContacts runs from the clear task's updateUI.
			VoipPhoneUtils.showIntent("备份通讯录时将清空服务器上的通讯录，请谨慎操作并保持网络畅通！", VoipContactBackupActivity.this, "确定", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//--清空后备份
					clearContacts(true);
				}
			}, null);
			break;
		case R.id.voip_revertContacts:
			//---提示
			VoipPhoneUtils.showIntent("还原通讯录时，将恢复服务器上有而手机上没有的联系人，请谨慎操作并保持网络畅通！", VoipContactBackupActivity.this, "确定", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//--还原
					revertContacts(true);
				}
			}, null);
			break;
		case R.id.voip_clearContacts:
			//---提示
			VoipPhoneUtils.showIntent("清空通讯录时，将清空服务器上的所有联系人，请谨慎操作并保持网络畅通！", VoipContactBackupActivity.this, "确定", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//--清空
					clearContacts(false);
				}
			}, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取网络通讯录，isWrite为true时还原到手机
	 */
	private void revertContacts(final boolean isWrite) {
		// The network check comes before the spinner starts, so an offline tap leaves no animation
		// running.
		if (!Util.isNetworkConnected(this)) {
			Util.show("没有检测到网络，请检查您的网络连接...", VoipContactBackupActivity.this);
			return;
		}
		AnimeUtil.startImageAnimation(iv_center);
		Util.asynTask(new IAsynTask() {
			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable run) {
				
				// 隐藏进度图
				iv_center.setVisibility(View.GONE);
				// The server list travels inside a HashMap under "list"; a null or empty list
				// shows a count of 0.
				List<RevertContactsInfo> list = ((HashMap<String, List<RevertContactsInfo>>) run).get("list");
				if(list==null||list.size()==0){
					Spanned from = Html.fromHtml("<font color=\"#000000\">网络通讯录：</font><font color=\"#ff0000\">0人</font>");
					tv_backup_net.setText(from);
				}
				if (list != null && list.size() > 0) {
					Spanned from = Html.fromHtml("<font color=\"#000000\">网络通讯录：</font><font color=\"#ff0000\">" + list.size() + "人</font>");
					tv_backup_net.setText(from);
					if (isWrite) {
						// A second task does the inserts, and only when the user confirmed a
						// restore and the server list is not empty.
						Util.asynTask(new IAsynTask() {
							@Override
							public void updateUI(Serializable run) {
								Util.show("还原成功!", getApplicationContext());
								refreshContact();
							}

							@Override
							public Serializable run() {
								List<ContactData> contacts = ContactUtil.getPhoneData();
								// For each server entry, the phone list is scanned. A match on the
								// phone number breaks out early, and the entry is added only when
								// the last index is reached without a match. With phone numbers
								// [A, B], entry C is added at j=1, while entry A stops at j=0. If
								// the phone has no contacts, every entry is added. The phone list
								// is read once before the loop, so contacts inserted here are not
								// checked against later server entries.
								for (int i = 0; i < list.size(); i++) {
									RevertContactsInfo revertContactsInfo = list.get(i);
									if(contacts.size()!=0){
										for (int j = 0; j < contacts.size(); j++) {
											ContactData contactData= contacts.get(j);
											if (revertContactsInfo.getPhone().equals(contactData.getPhoneNumber())) {
												break;
											}else{
												if (j==contacts.size()-1) {
													addContact(revertContactsInfo);
												}
											}
										}
									}else{
										addContact(revertContactsInfo);
									}
									
								}

								// The result is ignored; updateUI shows success and reloads the
								// local count.
								return null;
							}
						});
					}
				}
			}

			@Override
			public Serializable run() {
				// The request identifies the user by userid and md5pwd only; the server replies
				// with a list of name/phone entries.
				Web web = new Web(Web.convience_service, Web.revertContacts, "userid=" + UserData.getUser().getUserId() + "&md5pwd="
						+ UserData.getUser().getMd5Pwd());
				List<RevertContactsInfo> object = web.getList(RevertContactsInfo.class);
				HashMap<String, List<RevertContactsInfo>> hashMap = new HashMap<String, List<RevertContactsInfo>>();
				hashMap.put("list", object);
				return hashMap;
			}
		});
	}
	/***
	 * 清空通讯录，flag为true时清空后进行备份
	 */
	private void clearContacts(final boolean flag) {
		if (!Util.isNetworkConnected(this)) {
			Util.show("没有检测到网络，请检查您的网络连接...", VoipContactBackupActivity.this);
			return;
		}
		AnimeUtil.startImageAnimation(iv_center);
		Util.asynTask(new IAsynTask() {
			@Override
			public void updateUI(Serializable run) {
				String data = (String)run;
				// With flag set, the backup starts whatever the clear call returned. Otherwise, a
				// non-empty reply counts as success and refreshes the server count, and an empty
				// reply just hides the spinner.
				if (flag) {
					backupContacts();//---备份
				}else if(!TextUtils.isEmpty(data)){
					Util.show("清空成功！",VoipContactBackupActivity.this);
					revertContacts(false);//---刷新网络通讯录
				}else{
					iv_center.setVisibility(View.GONE);
				}
			};

			@Override
			public Serializable run() {
				Web web = new Web(Web.convience_service, Web.clearContacts, "userid=" + UserData.getUser().getUserId() + "&md5pwd="
						+ UserData.getUser().getMd5Pwd());
				return web.getPlan();
			}
		});
	}
	
	/**
	 * 备份联系人
	 */
	private void backupContacts() {
		if (!Util.isNetworkConnected(this)) {
			Util.show("没有检测到网络，请检查您的网络连接...", VoipContactBackupActivity.this);
			return;
		}
		AnimeUtil.startImageAnimation(iv_center);
		Util.asynTask(new IAsynTask() {
			@Override
			public void updateUI(Serializable run) {
				// Only the exact reply "success" triggers revertContacts(false), which hides the
				// spinner and refreshes the server count. Any other non-empty reply is shown as
				// the message itself.
				if(run!=null){
					String backup = (String) run;
					if (backup.equals("success")) {
						Util.show("上传成功！", VoipContactBackupActivity.this);
						revertContacts(false);
					} else if (!TextUtils.isEmpty(backup)) {
						Util.show(backup, VoipContactBackupActivity.this);
					}else{
						Util.show("上传失败！", VoipContactBackupActivity.this);
					}
				}
			}

			@Override
			public Serializable run() {
				listName = "";
				listPhone ="";
				List<ContactData> contacts = ContactUtil.getPhoneData();
				// 姓名和号码以"|,|"分隔拼接
				for(int i=0; i<contacts.size(); i++){
					ContactData contactData =contacts.get(i);
					if (i < contacts.size() - 1) {
						listName = listName + contactData.getName() + "|,|";
						listPhone =listPhone + contactData.getPhoneNumber() + "|,|";
					} else {
						listName = listName + contactData.getName() ;
						listPhone =listPhone + contactData.getPhoneNumber();
					}
				}
				// Both joined strings are URL-encoded, so the "|", "," and non-ASCII characters
				// reach the server intact inside the query.
				Web web = new Web(Web.convience_service, Web.backupContacts, "userid=" + UserData.getUser().getUserId() + "&md5pwd="
						+ UserData.getUser().getMd5Pwd() + "&names=" + encodeParam(listName) + "&phones=" + encodeParam(listPhone));
				return web.getPlan();
			}
		});
	}

	private static String encodeParam(String value) {
		try {
			// A null value is sent as an empty string. UTF-8 is always available on Java, so the
			// checked exception is rethrown unchecked.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 添加一个联系人
	 * @param revertContactsInfo
	 */
	private void addContact(RevertContactsInfo revertContactsInfo) {
		// Authority of the Android contacts provider that the batch is applied to.
		final String phoneStr="com.android.contacts";
		ContentValues cv = new ContentValues();
		final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		// 建立ContentProviderOperation对象，并添加到操作列表中。
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
		// Empty values create a raw contact with no account set; the two data rows below hang off
		// it.
		builder.withValues(cv);
		operationList.add(builder.build());
		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		// Back reference 0 fills raw_contact_id with the id produced by the first operation in the
		// batch.
		builder.withValueBackReference("raw_contact_id", 0);
		builder.withValue("mimetype", "vnd.android.cursor.item/name");
		builder.withValue("data1", revertContactsInfo.getName());
		operationList.add(builder.build());
		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		builder.withValueBackReference("raw_contact_id", 0);
		builder.withValue("mimetype", "vnd.android.cursor.item/phone_v2");
		builder.withValue("data1", revertContactsInfo.getPhone());
		// Marks this number as the contact's primary phone.
		builder.withValue("is_primary", 1);
		operationList.add(builder.build());
		try {
			// The three inserts are applied as one batch. A failure is only printed, so the caller
			// still shows its restore success message.
			getContentResolver().applyBatch(phoneStr, operationList);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}


	/***
	 * 获取所有的联系人
	 */
	private void getAllContact() {
		Util.asynTask(new IAsynTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable run) {
				// run() stores the phone contacts under "data", and the count shown is the size
				// after refilling contactList.
				List<ContactData> list = ((HashMap<String, List<ContactData>>) run).get("data");
				contactList.clear();
				contactList.addAll(list);
				Spanned from = Html.fromHtml("<font color=\"#000000\">本地通讯录：</font><font color=\"#ff0000\">"
						+ contactList.size() + "人</font>");
				tv_backup_location.setText(from);
			}

			@Override
			public Serializable run() {
				List<ContactData> phoneUtil = ContactUtil.getPhoneData();
				HashMap<String, List<ContactData>> hashMap = new HashMap<String, List<ContactData>>();
				hashMap.put("data", phoneUtil);
				return hashMap;
			}

		});
	}


}
