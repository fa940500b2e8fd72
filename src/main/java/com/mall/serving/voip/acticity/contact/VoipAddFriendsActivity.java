/*
 * Lets the user type a phone number and checks it against the server's list of registered users.
 * When the check succeeds, the first matching record opens VoipContactDetailsActivity. When there
 * is no match, or the result map is null, the next step depends on the stored user's level: a
 * VoipInvitationDialog for a high enough level, otherwise a prompt to add the number to the
 * device's address book. xUtils annotations bind the layout, the views and the click handlers.
 */
package com.mall.serving.voip.acticity.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.Intents;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.Web;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.model.AllYDContactsInfo;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.serving.voip.view.popupwindow.VoipInvitationDialog;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 添加好友
 */
@ContentView(R.layout.voip_add_friends)
public class VoipAddFriendsActivity extends Activity {

	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;

	@ViewInject(R.id.et_voip_search)
	private EditText et_voip_search;// 搜索框

	@ViewInject(R.id.tv_add_friends)
	private TextView tv_add_friends;// 添加至通讯录
	@ViewInject(R.id.tv_voip_search)
	private TextView tv_voip_search;// 输入手机号 取消

	@ViewInject(R.id.iv_center)
	private ImageView iv_center;// 提示
	@ViewInject(R.id.iv_voip_search_fork)
	private ImageView iv_voip_search_fork;// edittext中的叉叉

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject fills the @ViewInject fields and applies @ContentView, so it must run
		// before setView and setListener touch any view.
		ViewUtils.inject(this);
		setView();
		setListener();
	}

	/**
	 * The top bar shows only the left and centre items, and tv_voip_search is hidden, so
	 * tv_add_friends is the only way to start a query.
	 */
	private void setView() {
		top_center.setText("添加好友");
		top_left.setVisibility(View.VISIBLE);
		et_voip_search.setHint("请输入手机号");
		tv_voip_search.setVisibility(View.GONE);
	}

	@OnClick(R.id.iv_voip_search_fork)
	public void SearchFork(View view) {
		// Clearing the text fires the watcher from setListener with an empty sequence, which hides
		// this fork icon again.
		et_voip_search.setText("");
	}

	@OnClick(R.id.tv_add_friends)
	public void addFriends(View view) {
		if (!Util.isNetworkConnected(this)) {
			Util.show("没有检测到网络，请检查您的网络连接...", this);
			return;
		} else {
			// Empty input does nothing. Text made only of spaces is not empty, so it is still sent
			// as the query.
			String phonenumber = et_voip_search.getText().toString();// 搜索框
			// 搜索框有数据
			if (!phonenumber.equals("")) {

				// 拿搜索框的电话号码去查询是否为注册用户，是则打开联系人详情，否则邀请或新建联系人

				isUser(phonenumber);
			}
		}
	}

	private void setListener() {
		// Shows the clear icon only while the field holds text.
		TextWatcher filterTextWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				if (!charSequence.toString().equals("")) {
					iv_voip_search_fork.setVisibility(View.VISIBLE);
				} else {
					iv_voip_search_fork.setVisibility(View.GONE);
				}

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
		et_voip_search.addTextChangedListener(filterTextWatcher);
	}

	/**
	 * 查询该手机号是否为注册用户
	 * 
	 * @param phonenumber
	 */
	private void isUser(final String phonenumber) {

		if (!Util.isNetworkConnected(this)) {
			Util.show("没有检测到网络，请检查您的网络连接...", this);
			return;
		} else {
			// The animation on iv_center marks the pending query. updateUI hides that view on
			// every outcome.
			AnimeUtil.startImageAnimation(iv_center);
			Util.asynTask(new IAsynTask() {

				@Override
				public Serializable run() {
					Web web = new Web(Web.getAllYDContacts, "phone="
							+ phonenumber);
					List<AllYDContactsInfo> list = web
							.getList(AllYDContactsInfo.class);
					// The list is wrapped in a HashMap because run must return a Serializable.
					// updateUI reads it back under the same "list" key.
					HashMap<String, List<AllYDContactsInfo>> hash = new HashMap<String, List<AllYDContactsInfo>>();
					hash.put("list", list);
					return hash;
				}

				@Override
				public void updateUI(Serializable runData) {

					iv_center.setVisibility(View.GONE);
					HashMap<String, List<AllYDContactsInfo>> resultMap = (HashMap<String, List<AllYDContactsInfo>>) runData;
					if (resultMap != null) {
						List<AllYDContactsInfo> list = resultMap.get("list");
						// A null or empty list means no registered user has this number, so it
						// takes the same path as a null result map.
						if (list == null || list.size() <= 0) {
							introductionSetVisible(phonenumber);
						} else {
							// Only the first matching record is used, even if the server returns
							// several.
							AllYDContactsInfo allYDContactsInfo = list.get(0);

							Intent intent = new Intent(
									VoipAddFriendsActivity.this,
									VoipContactDetailsActivity.class);
							ContactData contactData = new ContactData();
							contactData
									.setPhoneNumber(allYDContactsInfo.getPhone());
							contactData.setName(allYDContactsInfo.getName());
							contactData.setUser(true);
							contactData.setUserId(allYDContactsInfo.getUserId());
							contactData.setFace(allYDContactsInfo.getFace());

							// ContactData is passed whole under "info", so it must stay
							// serializable or parcelable to fit in the Intent.
							intent.putExtra("info", contactData);
							intent.putExtra("from", 1);
							VoipAddFriendsActivity.this.startActivity(intent);
						}
					} else {
						introductionSetVisible(phonenumber);
					}
				}
			});
		}

	}

	private void introductionSetVisible(final String phonenumber) {
		User user = UserData.getUser();
		// The level is compared as a string, lexicographically. For example, "3" versus "2" gives
		// 1, so the invitation dialog shows. "10" versus "2" compares '1' with '2' and gives -1,
		// so the create-contact prompt shows. A null user or a level that Util.isNull rejects also
		// gets the prompt.
		if (user != null && !Util.isNull(user.getLevelId())
				&& user.getLevelId().compareTo("2") >= 0) {
			new VoipInvitationDialog(VoipAddFriendsActivity.this,
					phonenumber).show();
		} else {
			showDialog(phonenumber);
		}
	}

	private void addContact(String phoneNumber) {

		// Each setType call replaces the one before it, so the Intent is sent with the raw_contact
		// type only. The number is pre-filled through Intents.Insert.PHONE.
		Intent intent = new Intent(Intents.Insert.ACTION);
		intent.setType("vnd.android.cursor.dir/person");
		intent.setType("vnd.android.cursor.dir/contact");
		intent.setType("vnd.android.cursor.dir/raw_contact");
		intent.putExtra(Intents.Insert.PHONE, phoneNumber);
		startActivity(intent);
	}

	private void showDialog(final String phonenumber) {

		// Only the "新建" button has a listener, which opens the contact insert screen. The null
		// argument leaves "取消" with no listener.
		VoipPhoneUtils.showIntent("对方不是示例平台用户，是否新建联系人？", this, "新建", "取消",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addContact(phonenumber);
					}
				}, null);

	}

}
