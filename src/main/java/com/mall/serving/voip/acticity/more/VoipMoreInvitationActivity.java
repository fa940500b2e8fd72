/*
 * Loads the device contacts on a background task. It then removes every contact whose number
 * matches a row stored locally with isUser true, and lists the rest with an alphabetic index bar.
 * The header button toggles selection of all rows. Send joins the selected numbers into one
 * comma-separated string and hands it to VoipPhoneUtils.shortMessageShare. The title combines the
 * total contact count with the current selected count.
 */
package com.mall.serving.voip.acticity.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.voip.adapter.InvitationAdapter;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.util.ContactUtil;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.serving.voip.view.alphabeticbar.QuickAlphabeticBar;
import com.mall.util.IAsynTask;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电话（原生态）<邀请好友>Activity
 * 
 */
@ContentView(R.layout.voip_more_invitation)
public class VoipMoreInvitationActivity extends Activity {
	@ViewInject(R.id.voip_top_center)
	private TextView topCenter;
	@ViewInject(R.id.lv_voip_contact)
	private ListView lv_voip_invitation;
	@ViewInject(R.id.indexScrollerBar)
	private QuickAlphabeticBar mQuickAlphabeticBar;
	@ViewInject(R.id.voip_top_right)
	private TextView voip_top_right;
	/**
	 * Rows shown in the list. The list is filled once when loading finishes and is handed to the
	 * adapter.
	 */
	private List<ContactData> list_ShowData;
	/**
	 * The same instance is given to the adapter, so it is only cleared and refilled here, never
	 * reassigned.
	 */
	private List<ContactData> selectList;
	private DbUtils db;
	private InvitationAdapter adapter;
	/**
	 * Styled "total contacts" text, built after loading. setTitleText appends the selected count
	 * to it.
	 */
	private Spanned html;
	/**
	 * False means the next header click selects everything.
	 */
	private boolean isSeclectAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before loading starts, so the adapter always receives a non-null list.
		selectList = new ArrayList<ContactData>();
		ViewUtils.inject(this);
		db = DbUtils.create(this);
		list_ShowData = new ArrayList<ContactData>();
		getAllContact();

	}

	/**
	 * 设置顶部按钮布局显示
	 * 
	 * */
	private void setView() {
		topCenter.setText(html);
		voip_top_right.setText("全选");
	}

	@OnClick({ R.id.voip_btn_send })
	public void invitation(View v) {
		if (selectList.size() == 0) {
			Util.show("未选择联系人，请选择！", this);
			return;
		}
		// Each number is followed by a comma: numbers 123 and 456 give "123,456,".
		String str = "";
		for (int i = 0; i < selectList.size(); i++) {
			ContactData data = selectList.get(i);
			str += data.getPhoneNumber() + ",";
		}
		VoipPhoneUtils.shortMessageShare(getApplicationContext(), str);
	}

	@OnClick({ R.id.voip_top_right })
	public void topBack(View v) {
		switch (v.getId()) {
		case R.id.voip_top_right:
			// The adapter exists only after loading finishes, so clicks before then do nothing.
			if (adapter == null) {
				break;
			}
			if (!isSeclectAll) {
				voip_top_right.setText("全不选");
				adapter.setChecked(true);
				adapter.refreshView(list_ShowData);
				// The selection is replaced with every shown contact, whatever was chosen by hand.
				selectList.clear();
				selectList.addAll(list_ShowData);
			} else {
				voip_top_right.setText("全选");
				adapter.setChecked(false);
				adapter.refreshView(list_ShowData);
				selectList.clear();
			}
			setTitleText();
			// The flag flips only after the UI and the selection are updated, so the button text
			// and the state stay paired.
			isSeclectAll = !isSeclectAll;
			break;
		}
	}

	/**
	 * 设置标题内容
	 */
	public void setTitleText() {
		Spanned spann = Html
				.fromHtml("<font color=\"#ffffff\">，已选</font><font color=\"#ffba00\">"
						+ selectList.size()
						+ "</font><font color=\"#ffffff\">个</font>");
		// The builder copies html, so the base text stays reusable. For example, "共12个联系人" plus
		// "，已选3个" shows 12 contacts total with 3 selected.
		SpannableStringBuilder builder = new SpannableStringBuilder(html);
		builder.append(spann);
		topCenter.setText(builder);
	}

	private void getAllContact() {
		Util.asynTask(new IAsynTask() {
			@Override
			public Serializable run() {
				// Reads the contacts off the UI thread. The list is wrapped in a HashMap because
				// run must return a Serializable.
				List<ContactData> list = ContactUtil.getPhoneData();
				HashMap<String, List<ContactData>> map = new HashMap<String, List<ContactData>>();
				map.put("data", list);
				return map;
			}

			@Override
			public void updateUI(Serializable runData) {
				HashMap<String, List<ContactData>> map = (HashMap<String, List<ContactData>>) runData;
				List<ContactData> getContactList = map.get("data");
				// If the database query throws, addAll is skipped and the list stays empty, but
				// the count text and adapter are still set up.
				try {
					// 获取已有用户列表
					List<ContactData> listIsUserData = db.findAll(Selector.from(
							ContactData.class).where("isUser", "=", true));
					if (listIsUserData != null && listIsUserData.size() > 0) {
						for (int i = 0; i < listIsUserData.size(); i++) {
							ContactData isUser = listIsUserData.get(i);
							for (int j = 0; j < getContactList.size(); j++) {
								ContactData getIsUser = getContactList.get(j);
								// Removes only the first contact with the same number as each
								// stored user. The break stops the inner loop right after the
								// removal, so indexes never shift under it.
								if (isUser.getPhoneNumber().equals(
										getIsUser.getPhoneNumber())) {
									// 移除已存在用户
									getContactList.remove(getIsUser);
									break;
								}
							}
						}
					}
					list_ShowData.addAll(getContactList);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Built after filtering, so the total excludes contacts stored as users.
				html = Html
						.fromHtml("<font color=\"#ffffff\">共</font><font color=\"#ffba00\">"
								+ list_ShowData.size()
								+ "</font><font color=\"#ffffff\">个联系人</font>");
				setView();
				mQuickAlphabeticBar.init(VoipMoreInvitationActivity.this);
				mQuickAlphabeticBar.setListView(lv_voip_invitation);
				// The bar is given its own current measured height.
				mQuickAlphabeticBar.setHight(mQuickAlphabeticBar.getHeight());
				mQuickAlphabeticBar.setVisibility(View.VISIBLE);
				adapter = new InvitationAdapter(
						VoipMoreInvitationActivity.this, list_ShowData,
						selectList, mQuickAlphabeticBar);
				lv_voip_invitation.setAdapter(adapter);
			}
		});
	}
}
