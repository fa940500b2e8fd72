/*
 * Shows one contact's details: the name (or the number when the name is empty), the avatar, a row
 * for each phone number with its home region, and action buttons whose visibility depends on how
 * the screen was opened. onCreate injects the views, titles the bar, then getIntentData reads the
 * ContactData extra, builds the number rows and chooses the buttons. getIntentData also starts
 * getYuandaInfo, a background server lookup that can replace the avatar and switch to the
 * free-call button. Tapping a number goes through callPhone; the add button writes the contact to
 * the system address book and the local database.
 */
package com.mall.serving.voip.acticity.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.Web;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.model.AllYDContactsInfo;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.model.MessageMemberInfo;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.ContactUtil;
import com.mall.serving.voip.util.VoipCommStaticFunction;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 详情界面
 * 
 */
@ContentView(R.layout.voip_phone_record)
public class VoipContactDetailsActivity extends Activity {

	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.iv_record_head)
	private ImageView iv_record_head;
	@ViewInject(R.id.tv_record_name)
	private TextView tv_record_name;
	@ViewInject(R.id.ll_numbers)
	private LinearLayout ll_numbers;
	@ViewInject(R.id.voip_record_call)
    private View voip_record_call;
	@ViewInject(R.id.voip_record_introduction)
    private View voip_record_introduction;
	@ViewInject(R.id.voip_record_free)
    private View voip_record_free;
	@ViewInject(R.id.voip_record_add_friend)
    private View voip_record_add_friend;
	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	
	/**
	 * Launch source read from the "from" extra, default 0; 1 takes the new-friend path in
	 * getIntentData, and only 0 lets the server lookup switch the buttons.
	 */
	private int intExtra;
	/**
	 * Contact passed in the "info" extra; every handler reads it, so it must be set before any of
	 * them run.
	 */
	private ContactData info;
	/**
	 * Local database used by addContact to store the contact once it has been written to the
	 * system address book.
	 */
	private DbUtils db;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields; setView and getIntentData dereference them, so this must
		// come first.
		ViewUtils.inject(this);
		db = DbUtils.create(this);
		setView();
		// Must run before the avatar code below, because it assigns info.
		getIntentData();
		String face = info.getFace();
		// This account gets a drawable URI instead of the face stored on the contact.
		if(info.getUserId().equals("远大商城")){
			face = "drawable://2130839573";
		}
		AnimeUtil.getImageLoad().displayImage(face, iv_record_head, AnimeUtil.getImageRectOption());
		
	}

	/**
	 * 从服务器获取远大资讯的联系人信息
	 * @param phone
	 */
	private void getYuandaInfo(final String phone) {
		// The loading animation on iv_center runs until updateUI hides it.
		AnimeUtil.startImageAnimation(iv_center);
		Util.asynTask(new IAsynTask() {
			
			@Override
			public void updateUI(Serializable runData) {
				// Hidden whether or not the lookup found anything, so the spinner never stays
				// after a reply.
				iv_center.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				HashMap<String, List<AllYDContactsInfo>> map = (HashMap<String, List<AllYDContactsInfo>>) runData;
				if(map != null){
					// Only the first entry of the returned list is used; a null or empty list
					// leaves the avatar and buttons as getIntentData set them.
					List<AllYDContactsInfo> list = map.get("list");
					if(list!=null && list.size()>0){
						AllYDContactsInfo ydinfo= list.get(0);
						String face = ydinfo.getFace();
						//远大商城账号使用本地头像，不加载接口返回的头像
						if(!ydinfo.getUserId().equals("远大商城")){
							AnimeUtil.getImageLoad().displayImage(face, iv_record_head, AnimeUtil.getImageRectOption());
						}
						//查到对应用户时隐藏添加按钮，显示免费电话按钮
						if(intExtra==0){
							// When opened with from=0, a match overrides the choice made in
							// getIntentData, and the contact is shown as reachable by free call.
							voip_record_add_friend.setVisibility(View.GONE);
					        voip_record_free.setVisibility(View.VISIBLE);
					        voip_record_call.setVisibility(View.GONE);
						}
					}
				}
			}
			
			@Override
			public Serializable run() {
				// The query is just "phone=" followed by the number, so the lookup is by number,
				// not by contact id.
				Web web = new Web(Web.getAllYDContacts, "phone="+ phone);
				List<AllYDContactsInfo> list = web.getList(AllYDContactsInfo.class);
				HashMap<String, List<AllYDContactsInfo>> map = new HashMap<String, List<AllYDContactsInfo>>();
				map.put("list", list);
				return map;
			}
		});
	}

	private void setView() {
		top_center.setText("联系人详情");
		top_left.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.VISIBLE);
		top_right.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.voip_contact_detail, 0, 0, 0);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		info = (ContactData) intent.getSerializableExtra("info");
		// A missing extra gives 0, the same as an explicit 0, so unknown callers take the
		// non-new-friend path.
		intExtra = intent.getIntExtra("from", 0);
		String name = info.getName();
		String phoneNumber = info.getPhoneNumber();
		if (Util.isNull(name)) {
			tv_record_name.setText(phoneNumber);
		} else {
			tv_record_name.setText(name);
		}
		
		Log.v("CONTACT_ID", info.getContactId()+"");
		// Numbers come from the address book by contact id; with none found, the list holds only
		// the number carried in info, so at least one row is always built.
		List<String> numbers = ContactUtil.getPhoneNumbersById(info.getContactId());
		if(numbers==null || numbers.size()<1){
			numbers = new ArrayList<String>();
			numbers.add(phoneNumber);
		}
		
		for (final String string : numbers) {
			View v = LayoutInflater.from(this).inflate(R.layout.voip_phone_record_numbers_item, null);
			TextView tv_phone_record_number = (TextView) v.findViewById(R.id.tv_phone_record_number);
			TextView tv_phone_record_address = (TextView) v.findViewById(R.id.tv_phone_record_address);
			tv_phone_record_number.setText(string);
			// The region lookup is per number; a null or empty result shows the "unknown region"
			// text.
			String localName = VoipPhoneUtils.findLocalName(string, false, this);
			if(Util.isNull(localName)){
				tv_phone_record_address.setText("未知归属地");
			}else{
				tv_phone_record_address.setText(localName);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the spacing varies with screen density.
			lp.setMargins(20, 10, 20, 10);
			v.setLayoutParams(lp);
			// Each row captures its own number, so tapping a row dials that number, not info's
			// main one.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					callPhone(string);
				}
			});
			ll_numbers.addView(v);
			
		}
		// Started before the buttons are set below; its updateUI can still change them afterwards
		// when it finds a user.
		getYuandaInfo(phoneNumber);
		//如果是新朋友
		if(intExtra==1){
			// For a new friend, the add button shows only while the number is not yet stored on
			// the phone; otherwise the free-call button shows.
			boolean havePhone = VoipPhoneUtils.isHavePhone(VoipContactDetailsActivity.this, info.getPhoneNumber());
			if(havePhone){
				voip_record_add_friend.setVisibility(View.GONE);
				voip_record_free.setVisibility(View.VISIBLE);
				voip_record_call.setVisibility(View.GONE);
			}else{
				voip_record_free.setVisibility(View.GONE);
				voip_record_call.setVisibility(View.GONE);
				voip_record_add_friend.setVisibility(View.VISIBLE);
			}
		}else{
			voip_record_add_friend.setVisibility(View.GONE);
			// The add button is always hidden on this path; an app user gets the free-call button,
			// and anyone else gets the introduction or call button, chosen by the user's level.
			if(info.isUser()){
				voip_record_free.setVisibility(View.VISIBLE);
				voip_record_call.setVisibility(View.GONE);
			}else{
				//当通过其他界面跳进来的时候需要根据用户的等级判断是否显示介绍购买按钮还是拨打按钮
				introductionSetVisible();
				voip_record_free.setVisibility(View.GONE);
			}
		}
	}
	
	@OnClick(R.id.voip_record_all_contact)
	public void contact(View v){
		long contactId = info.getContactId();
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		String data = "content://com.android.contacts/contacts/" + contactId;
		Uri uri = Uri.parse(data);
		intent.setData(uri);
		startActivity(intent);
	}
	
	@OnClick({R.id.voip_free_message
		,R.id.voip_record_introduction,R.id.voip_call_back_call,R.id.voip_charge_detail_btn,R.id.voip_free_call_btn})
	public void free( View v){
		switch (v.getId()) {
		case R.id.voip_free_message:
			MessageMemberInfo memberInfo = new MessageMemberInfo();
			memberInfo.setName(info.getName());
			memberInfo.setUserId(info.getUserId());
			memberInfo.setPhoneNumber(info.getPhoneNumber());
			memberInfo.setFace(info.getFace());
			break;
		case R.id.voip_record_introduction:
			// Only the introduction button has an action here: it shares an SMS to the contact's
			// number.
			VoipPhoneUtils.shortMessageShare(getApplicationContext(), info.getPhoneNumber());
			break;
		default:
			break;
		}
	}
	
	@OnClick(R.id.voip_record_add_friend)
	public void addContact(View v){
		ContentValues cv = new ContentValues();
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		// The raw contact insert carries empty values, so it takes the device's default account;
		// it must stay first in the list.
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
		builder.withValues(cv);
		operationList.add(builder.build());
		
		//添加姓名
		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		// Back reference 0 fills RAW_CONTACT_ID with the id produced by the first operation, tying
		// the name row to the new raw contact.
		builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
		builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, info.getName());
		operationList.add(builder.build());
		
		//添加手机号
		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
		builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, info.getPhoneNumber());
		// Marks the number as the contact's primary phone.
		builder.withValue(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY, 1);
		operationList.add(builder.build());
		
		try {
			// Batch failures are logged and skip the binding save and the button switch below.
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
		} catch (RemoteException e) {
			e.printStackTrace();
			return;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return;
		}
		//绑定联系人ID
		try {
			// Stores the contact in the local database; a failure here is only logged and the
			// buttons below still switch.
			db.saveBindingId(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
		//修改界面
		voip_record_add_friend.setVisibility(View.GONE);
		// After a successful insert, the screen switches from the add button to the free-call
		// button.
		voip_record_free.setVisibility(View.VISIBLE);
		voip_record_call.setVisibility(View.GONE);
	}
	 /**
     * 根据用户等级判断是否可以显示介绍购买按钮
     * 用户等级不低于2显示介绍购买，否则显示拨打按钮
     */
    private void introductionSetVisible(){
    	// The level is compared as a string, so "2" or "3" shows the introduction button and "1"
    	// shows the call button; with no user or no level, the call button shows.
    	User user = UserData.getUser();
    	
		if(user != null && ! Util.isNull(user.getLevelId())){
			if(user.getLevelId().compareTo("2") >= 0){
				voip_record_introduction.setVisibility(View.VISIBLE);
        		voip_record_call.setVisibility(View.GONE);
			}else{
				voip_record_introduction.setVisibility(View.GONE);
				voip_record_call.setVisibility(View.VISIBLE);
			}
		}else{
			voip_record_call.setVisibility(View.VISIBLE);
			voip_record_introduction.setVisibility(View.GONE);
		}
    }
	/**
	 * 拨打电话
	 * @param number
	 */
	private void callPhone(String number) {
		// Accounts whose userId contains this text go to the system dialer with info's main
		// number, whichever row was tapped.
		if(info.getUserId().contains("远大商城")){
			Util.doPhone(info.getPhoneNumber(), this);
		}else{
			PhoneRecordInfo info2 = new PhoneRecordInfo();
			info2.setName(info.getName());
			// An empty tapped number falls back to the contact's main number.
			info2.setPhoneNumber(TextUtils.isEmpty(number)?info.getPhoneNumber():number);
			info2.setUser(info.isUser());
			info2.setFace(info.getFace());
			info2.setUserId(info.getUserId());
			VoipCommStaticFunction.callPhone(this, info2, false, false);
		}
	}
}
