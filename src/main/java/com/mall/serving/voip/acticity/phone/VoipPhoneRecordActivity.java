/*
 * Shows the call history for one number, which arrives in the launching Intent as a serialized
 * PhoneRecordInfo under "info". onCreate injects the views and fills the header with one row per
 * related number. It then binds the local call log through RecordAdapter. Finally it either trusts
 * the incoming user flag or asks the server whether the number belongs to a platform user. The
 * single info object drives the call buttons, the number rows and the avatar, and the server
 * lookup changes it in place; ids containing a fixed marker string go to the ordinary dialer
 * instead of VoIP.
 */
package com.mall.serving.voip.acticity.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.Web;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.adapter.RecordAdapter;
import com.mall.serving.voip.model.AllYDContactsInfo;
import com.mall.serving.voip.model.CallPhoneRecordInfo;
import com.mall.serving.voip.model.MessageMemberInfo;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.CallLogUtil;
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
 * @Description: 通话记录详情页面
 */
@ContentView(R.layout.voip_phone_record)
public class VoipPhoneRecordActivity extends Activity {
	@ViewInject(R.id.iv_record_head)
	private ImageView iv_record_head;// 头像
	@ViewInject(R.id.tv_record_name)
	private TextView tv_record_name;// 姓名
	@ViewInject(R.id.ll_numbers)
	private LinearLayout ll_numbers;// 对外展示多个号码的容器盒子
	@ViewInject(R.id.lv_phone_record)
	private ListView lv_phone_record;// 通话记录列表
	@ViewInject(R.id.voip_record_free)
	private View voip_record_free;// 免费按钮
	@ViewInject(R.id.voip_record_introduction)
	private View voip_record_introduction;// 介绍按钮
	@ViewInject(R.id.voip_record_call)
	private View voip_record_call;// 自由拨号
	@ViewInject(R.id.voip_record_add_friend)
	private View voip_record_add_friend;// 加为好友
	@ViewInject(R.id.top_center)
	private TextView top_center;// 标题
	@ViewInject(R.id.top_left)
	private TextView top_left;// 左标题
	@ViewInject(R.id.voip_no_network)
	private View voip_no_network;
	@ViewInject(R.id.top_right)
	private TextView top_right;// 右标题
	/**
	 * The adapter is built on the same list instance, so anything added to list followed by
	 * notifyDataSetChanged shows up in the ListView.
	 */
	private RecordAdapter adapter;
	private List<CallPhoneRecordInfo> list;
	/**
	 * Assigned in getIntentData; setAdapter, the call-log query, every click handler and the async
	 * lookup all read it, so it must be set before any of them run.
	 */
	private PhoneRecordInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Connectivity is checked only here, so the banner is not refreshed if the network changes
		// later.
		isNoNetwork();
		voip_record_add_friend.setVisibility(View.GONE);
		// The list must exist before setAdapter, because the adapter keeps a reference to it.
		list = new ArrayList<CallPhoneRecordInfo>();
		setView();
		// This must run before setAdapter and the call-log query, since both use info, which is
		// null until this call.
		getIntentData();
		setAdapter();
		// Local call-log entries for the number are appended after the adapter is attached, and
		// the following notifyDataSetChanged redraws the list.
		List<CallPhoneRecordInfo> callHistory = CallLogUtil.getCallHistoryByPhone(info.getPhoneNumber());
		list.addAll(callHistory);
		adapter.notifyDataSetChanged();
		// If the caller did not mark the number as a user, the server is queried and the buttons
		// are set in its callback; with no network the lookup is skipped and button visibility
		// stays as the layout defines it.
		if (!info.isUser()) {
			isUser(info, this);
		} else {
			voip_record_free.setVisibility(View.VISIBLE);
			voip_record_call.setVisibility(View.GONE);
			AnimeUtil.getImageLoad().displayImage(info.getFace(), iv_record_head, AnimeUtil.getImageRectOption());
		}
	}

	// 检测网络
	private void isNoNetwork() {
		if (!Util.isNetworkConnected(this)) {
			voip_no_network.setVisibility(View.VISIBLE);
		} else {
			voip_no_network.setVisibility(View.GONE);
		}
	}

	// 打开网络设置界面
	@OnClick(R.id.voip_no_network)
	public void network(View v) {
		// FLAG_ACTIVITY_NEW_TASK opens the system settings screen in its own task.
		Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}

	/**
	 * 免费拨打
	 */
	@OnClick({ R.id.voip_free_message, R.id.voip_free_phone, R.id.voip_record_call, R.id.rl_voip_voip, R.id.voip_record_introduction })
	public void free(View v) {
		// Three ids share the calling path, and the introduction id sends an SMS share for the
		// current number.
		switch (v.getId()) {
		case R.id.voip_free_phone:
		case R.id.voip_record_call:
		case R.id.rl_voip_voip:
			// Ids containing the marker string are dialed through Util.doPhone; all others go
			// through the VoIP call with both flags false.
			if (info.getUserId().contains("远大商城")) {
				Util.doPhone(info.getPhoneNumber(), VoipPhoneRecordActivity.this);
			} else {
				VoipCommStaticFunction.callPhone(VoipPhoneRecordActivity.this, info, false, false);
			}

			break;
		case R.id.voip_free_message:
			MessageMemberInfo memberInfo=new MessageMemberInfo();
			memberInfo.setName(info.getName());
			memberInfo.setUserId( info.getUserId());
			memberInfo.setPhoneNumber(info.getPhoneNumber());
			memberInfo.setFace(info.getFace());
			break;
		case R.id.voip_record_introduction:
			VoipPhoneUtils.shortMessageShare(getApplicationContext(), info.getPhoneNumber());
			break;

		default:
			break;
		}
	}

	/**
	 * 设置顶部信息
	 * 
	 */
	private void setView() {
		top_center.setText("通话记录详情");
		top_left.setVisibility(View.VISIBLE);
	}

	/**
	 * 获得数据
	 * 
	 */
	private void getIntentData() {
		// Expects the Intent to carry a PhoneRecordInfo under "info"; its name and number are read
		// with no null check on the object itself.
		info = (PhoneRecordInfo) getIntent().getSerializableExtra("info");
		String name = info.getName();
		String phoneNumber = info.getPhoneNumber();
		// A null or empty name falls back to showing the number as the title.
		if (name != null && !name.equals("")) {
			tv_record_name.setText(name);
		} else {
			tv_record_name.setText(phoneNumber);
		}
		// The current phone number is passed as the lookup argument; if the result is null or
		// empty, the incoming number alone is used so at least one row is always shown.
		List<String> numbers = ContactUtil.getPhoneNumbersByName(phoneNumber);// 查询关联的全部号码
		if (numbers == null || numbers.size() < 1) {
			numbers = new ArrayList<String>();
			numbers.add(phoneNumber);
		}
		for (final String number : numbers) {
			View inflate = LayoutInflater.from(this).inflate(R.layout.voip_phone_record_numbers_item, null);
			TextView tv_phone_record_number = (TextView) inflate.findViewById(R.id.tv_phone_record_number);
			TextView tv_phone_record_address = (TextView) inflate.findViewById(R.id.tv_phone_record_address);
			tv_phone_record_number.setText(number);
			// Each row shows the region returned by findLocalName, or a fixed unknown-region label
			// when Util.isNull says it is empty.
			String localName = VoipPhoneUtils.findLocalName(number, false, this);
			if (Util.isNull(localName)) {
				tv_phone_record_address.setText("未知归属地");
			} else {
				tv_phone_record_address.setText(localName);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes raw pixels, so this spacing changes with screen density.
			params.setMargins(20, 10, 20, 10);
			inflate.setLayoutParams(params);
			inflate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each row calls its own number; callPhone replaces the phone number on info
					// for VoIP calls.
					callPhone(number);
				}

			});
			ll_numbers.addView(inflate);
		}
	}

	private void setAdapter() {
		adapter = new RecordAdapter(this, list, info);
		lv_phone_record.setAdapter(adapter);
	}

	// 查询该号码是否是本平台用户，获取相关信息
	private void isUser(final PhoneRecordInfo info, final Context context) {
		if (Util.isNetworkConnected(this)) {
			Util.asynTask(new IAsynTask() {
				public Serializable run() {
					// The result list is wrapped in a HashMap under "list" so it can be returned
					// as a Serializable.
					Web web = new Web(Web.getAllYDContacts, "phone=" + info.getPhoneNumber());
					List<AllYDContactsInfo> list = web.getList(AllYDContactsInfo.class);
					HashMap<String, List<AllYDContactsInfo>> map = new HashMap<String, List<AllYDContactsInfo>>();
					map.put("list", list);
					return map;
				}

				public void updateUI(Serializable runData) {
					info.getType();
					if (runData != null) {
						@SuppressWarnings("unchecked")
						List<AllYDContactsInfo> list = ((HashMap<String, List<AllYDContactsInfo>>) runData).get("list");
						// Only the first match is used. A name that already exists is kept, but
						// the user flag, face and userId are overwritten from the server.
						if (list != null && list.size() > 0) {
							AllYDContactsInfo ydinfo = list.get(0);
							if (Util.isNull(info.getName())) {
								info.setName(ydinfo.getName());
							}
							info.setUser(true);
							info.setFace(ydinfo.getFace());
							info.setUserId(ydinfo.getUserId());
						}
					}
					// Users get the free-call button; non-users get whichever of the call or
					// introduction buttons introductionSetVisible picks.
					if (info.isUser()) {
						voip_record_free.setVisibility(View.VISIBLE);
						voip_record_call.setVisibility(View.GONE);
					} else {
						introductionSetVisible();
						voip_record_free.setVisibility(View.GONE);
					}
					// This check uses equals while the click paths use contains, so only an exact
					// marker id skips loading the avatar.
					if (!info.getUserId().equals("远大商城"))// 商城官方账号不设置头像
						AnimeUtil.getImageLoad().displayImage(info.getFace(), iv_record_head, AnimeUtil.getImageRectOption());
				}
			});
		}
	}

	// 获得通话记录
	private void getCallPhoneInfo() {
		if (Util.isNetworkConnected(this)) {
			Util.asynTask(new IAsynTask() {
				public Serializable run() {
					Web web = new Web(Web.convience_service, Web.getCallPhoneInfo, "userid=" + UserData.getUser().getUserId() + "&md5pwd=" + UserData.getUser().getMd5Pwd() + "&phone=" + info.getPhoneNumber());
					List<CallPhoneRecordInfo> list = web.getList(CallPhoneRecordInfo.class);
					HashMap<String, List<CallPhoneRecordInfo>> map = new HashMap<String, List<CallPhoneRecordInfo>>();
					map.put("list", list);
					return map;
				}

				public void updateUI(Serializable runData) {
					@SuppressWarnings("unchecked")
					List<CallPhoneRecordInfo> mlist = ((HashMap<String, List<CallPhoneRecordInfo>>) runData).get("list");
					if (mlist != null) {
						for (int i = 0; i < mlist.size(); i++) {
							CallPhoneRecordInfo phoneInfo = mlist.get(i);
							String callTime = phoneInfo.getCallTime();
							// Each entry gets a currency suffix on its money value, and an empty
							// or "00:00" time becomes a zero-seconds label, before it is added to
							// the shared list.
							phoneInfo.setCallMoney(phoneInfo.getCallMoney() + "元");
							if (Util.isNull(callTime) || callTime.equals("00:00")) {
								callTime = "0秒";
								phoneInfo.setCallTime(callTime);
							}
							list.add(phoneInfo);
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	// 设置介绍按钮或呼叫按钮的显示
	private void introductionSetVisible() {
		// Picks the introduction or plain call button from the logged-in user's level id; with no
		// user or an empty level, the call button shows.
		User user = UserData.getUser();
		if (user != null && !Util.isNull(user.getLevelId())) {
			// This is a string comparison: a level of "2" or "3" shows the introduction button,
			// while "1" shows the call button.
			if (user.getLevelId().compareTo("2") >= 0) {
				voip_record_introduction.setVisibility(View.VISIBLE);
				voip_record_call.setVisibility(View.GONE);
			} else {
				voip_record_introduction.setVisibility(View.GONE);
				voip_record_call.setVisibility(View.VISIBLE);
			}
		} else {
			voip_record_call.setVisibility(View.VISIBLE);
			voip_record_introduction.setVisibility(View.GONE);
		}
	}

	// 删除通话记录
	public void deleteCallPhoneInfo(final String id) {
		// Without a network only a toast appears. Otherwise the getPlan reply decides the outcome:
		// empty means failure, "success" means deleted, and anything else is shown as is. The
		// local list and adapter are left unchanged.
		if (!Util.isNetworkConnected(this)) {
			Util.show("没有检测到网络，请检查您的网络连接...", VoipPhoneRecordActivity.this);
		} else {
			Util.asynTask(new IAsynTask() {

				public Serializable run() {
					Web web = new Web(Web.convience_service, Web.deleteCallPhoneInfo, "userid=" + UserData.getUser().getUserId() + "&md5pwd=" + UserData.getUser().getMd5Pwd() + "&id=" + id);
					return web.getPlan();
				}

				public void updateUI(Serializable runData) {
					String result = (String) runData;
					if (Util.isNull(result)) {
						Util.show("删除失败！", VoipPhoneRecordActivity.this);
					} else {
						if (result.equals("success")) {
							Util.show("删除成功！", VoipPhoneRecordActivity.this);
						} else {
							Util.show(result, VoipPhoneRecordActivity.this);
						}
					}

				}

			});
		}
	}

	/**
	 * For marker ids the original info number is dialed, not the tapped one. For all others the
	 * tapped number is written into info before the VoIP call, so later button clicks also use
	 * that number.
	 */
	private void callPhone(String number) {
		if (info.getUserId().contains("远大商城")) {
			Util.doPhone(info.getPhoneNumber(), VoipPhoneRecordActivity.this);
		} else {
			info.setPhoneNumber(number);
			VoipCommStaticFunction.callPhone(VoipPhoneRecordActivity.this, info, false, false);
		}

	}

}
