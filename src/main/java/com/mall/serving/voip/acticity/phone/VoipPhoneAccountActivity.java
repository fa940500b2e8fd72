/*
 * Shows the logged-in user's phone-call account. On create it fills the member number and a level
 * label from the stored user. On each resume it fetches the account asynchronously and shows the
 * first record's balance in yuan. One button opens the favorable-offers screen, and the other
 * opens the account details screen with key "pho".
 */
package com.mall.serving.voip.acticity.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.Web;
import com.mall.serving.voip.acticity.more.VoipMoreFavorableActivity;
import com.mall.serving.voip.model.PhoneAccountInfo;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.AccountDetailsFrame;
import com.mall.view.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.voip_more_phoneaccount)
public class VoipPhoneAccountActivity extends Activity {
	@ViewInject(R.id.tv_account_money)
	private TextView tv_account_money;
	@ViewInject(R.id.tv_account_num)
	private TextView tv_account_num;
	@ViewInject(R.id.tv_account_type)
	private TextView tv_account_type;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setView();
		User user = UserData.getUser();
		// Fields are filled only when a user exists with a non-empty id and level id. Otherwise
		// the number and type views keep their layout text.
		if(user!=null&&!Util.isNull(user.getNoUtf8UserId())&&!Util.isNull(user.getLevelId())){
			tv_account_num.setText(Util.getNo_pUserId(user.getNoUtf8UserId()));
			String level = user.getLevelId();
			// Level id "1" gets the ordinary-member label. Any other id uses the shop type name
			// when the shop type id is not "-1", and otherwise the user's level name.
			if("1".equals(level)){
				level = "普通会员";
			}else{
				if(!"-1".equals(user.getShopTypeId())){
					level = user.getShopType();
				}else{
					level = user.getLevel();
				}
			}

			// Ids 5, 6 and 8 override whatever was chosen above. For example, level id "5" with
			// shop type id "3" still shows the city director label.
			if("5".equals(user.getLevelId())){
				level = "城市总监(金钻)";
			}
			if("6".equals(user.getLevelId())){
				level = "城市运营中心";
			}
			if("8".equals(user.getLevelId())){
				level = "创业大使(蓝钻)";
			}
			tv_account_type.setText(level);
		}
	}

	/**
	 * 设置标题栏
	 */
	private void setView() {
		top_center.setText("示例话费账户");
		top_left.setVisibility(View.VISIBLE);
	}

	@OnClick({R.id.tv_account_read,R.id.tv_account_pay})
	public void click(View view){
		switch (view.getId()) {
			case R.id.tv_account_pay:
				Util.showIntent(this,VoipMoreFavorableActivity.class);
				break;
			case R.id.tv_account_read:
				Intent intent = new Intent(this, AccountDetailsFrame.class);
				intent.putExtra("parentName","话费账户");
				intent.putExtra("userKey","pho");
				startActivity(intent);
				break;
		}
	}
	/**
	 * The balance reloads on every resume, not just at creation, so returning from the top-up
	 * screen shows the current value.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getPhoneAccount();
	}
	/**
	 * With no user it returns silently. With no network it only shows a toast and makes no
	 * request.
	 */
	private void getPhoneAccount() {
		final User user = UserData.getUser();
		if(user==null){
			return;
		}
		if(!Util.isNetworkConnected(this)){
			Util.show("没有检测到网络，请检查您的网络连接...",this);
		}else{
			Util.asynTask(new IAsynTask() {
				public Serializable run() {
					// Asks for page 1 with page size 1 and enumType -1, so at most one record is
					// expected, and its balance is what the screen shows.
					Web myWeb = new Web(Web.getPhoneAccount, "userId=" + user.getUserId()
							+ "&md5Pwd=" + user.getMd5Pwd()
							+ "&pageSize="+1
							+ "&page=" + 1
							+ "&enumType=" + -1);
					List<PhoneAccountInfo> list = myWeb.getList(PhoneAccountInfo.class);
					// The list is wrapped in a HashMap so run can return a Serializable. updateUI
					// unwraps it under the same "list" key.
					HashMap<String,List<PhoneAccountInfo>> map = new HashMap<String,List<PhoneAccountInfo>>();
					map.put("list", list);
					return map;
				}
				public void updateUI(Serializable runData) {
					if(runData!=null){
						@SuppressWarnings("unchecked")
						List<PhoneAccountInfo> list = ((HashMap<String,List<PhoneAccountInfo>>)runData).get("list");
						// A null or empty list leaves the balance text as it was.
						if(list!=null&&list.size()>0){
							PhoneAccountInfo phoneAccount = list.get(0);
							tv_account_money.setText(phoneAccount.getBalance()+"元");
						}
					}
				}
			});
		}
	}
}
