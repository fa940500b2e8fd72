/*
 * Shows the signed-in user's mall home screen with order counts, account balances and links to
 * account and order screens. When UserData holds no user, init sends the user to LoginFrame
 * instead. Otherwise a single Util.asynTask call runs run, which refreshes the user through
 * Web.reDoLogin, looks up the views and fetches the order status. It then runs updateUI, which
 * stores the refreshed user and fills in the texts. The fields carry views and fetched data from
 * run over to updateUI.
 */
package com.mall.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mall.model.OrderStatus;
import com.mall.model.User;
import com.mall.net.Web;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;

import java.io.Serializable;

public class MyMallFrame extends Activity {
	private User user = null;
	private TextView noPayOrder = null;
	private TextView waitOrder = null;
	private TextView allOrder = null;
	private TextView message = null;
	private TextView updPwd = null;
	private TextView updTwoPwd = null;
	private TextView updPhone = null;
	private TextView updUser = null;
	private TextView userInfo = null;
	private TextView cir = null;
	private TextView rec = null;
	private TextView con = null;
	private TextView sto = null;
	private TextView userid = null;
	/**
	 * Set by the /getAllOrderStatus request in run and read in updateUI for the unpaid and
	 * awaiting counts.
	 */
	private OrderStatus orderStatus = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_mall);
		Util.initTop(this, "我的商城", Integer.MIN_VALUE, null);
		init();
	}

	private void init() {
		if (UserData.getUser() == null) {
			Util.showIntent("您还没有登录!", this, LoginFrame.class);
		} else {
			Util.asynTask(this, "正在获取您的信息...", new IAsynTask() {
				public Serializable run() {
					// 获取最新信息
					user = Web.reDoLogin();
					noPayOrder = Util.getTextView(R.id.mall_order_nopay_num,
							MyMallFrame.this);
					waitOrder = Util.getTextView(R.id.mall_order_ren_num,
							MyMallFrame.this);
					allOrder = Util.getTextView(R.id.mall_AllOrder,
							MyMallFrame.this);
					message = Util
							.getTextView(R.id.mall_message, MyMallFrame.this);
					updPwd = Util.getTextView(R.id.mall_updatePwd,
							MyMallFrame.this);
					updTwoPwd = Util.getTextView(R.id.mall_updateTwoPwd,
							MyMallFrame.this);
					updPhone = Util.getTextView(R.id.mall_updatePhone,
							MyMallFrame.this);
					updUser = Util.getTextView(R.id.mall_updateUser,
							MyMallFrame.this);
					userInfo = Util.getTextView(R.id.mall_userInfo,
							MyMallFrame.this);
					// Each tag holds the Activity class that its view opens. The shared listener
					// in updateUI reads the tag back, so any view given that listener needs a
					// Class tag set here first.
					message.setTag(MessageFrame.class);
					updUser.setTag(UpdateUserFrame.class);
					updPwd.setTag(UsermodpassFrame.class);
					updTwoPwd.setTag(UpdateTwoPwdFrame.class);
					updPhone.setTag(UpdatePhoneFrame.class);
					userInfo.setTag(UserInfoFrame.class);
					allOrder.setTag(OrderFrame.class);
					cir = Util.getTextView(R.id.mall_cir, MyMallFrame.this);
					rec = Util.getTextView(R.id.mall_rec, MyMallFrame.this);
					con = Util.getTextView(R.id.mall_con, MyMallFrame.this);
					sto = Util.getTextView(R.id.mall_sto, MyMallFrame.this);
					userid = Util.getTextView(R.id.mall_userid,
							MyMallFrame.this);
					// 设置订单信息
					Web web = new Web(
							"/getAllOrderStatus",
							"userId=" + user.getUserId()
									+ "&md5Pwd="
									+ user.getMd5Pwd());
					// The request sends the refreshed user's id and MD5 password as query
					// parameters, and getObject parses the reply into an OrderStatus.
					orderStatus = web
							.getObject(OrderStatus.class);
					return null;
				}

				public void updateUI(Serializable runData) {
					// This is stored first because the account line below reads the user back from
					// UserData.
					UserData.setUser(user);
					View.OnClickListener click = new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							if (v instanceof TextView) {
								TextView text = (TextView) v;
								// Opens whichever screen the clicked view's tag names; for
								// example, a tap on message opens MessageFrame.
								intent.setClass(MyMallFrame.this,
										(Class<?>) text.getTag());
								startActivity(intent);
							}
						}
					};
					message.setOnClickListener(click);
					updPwd.setOnClickListener(click);
					updTwoPwd.setOnClickListener(click);
					updPhone.setOnClickListener(click);
					userInfo.setOnClickListener(click);
					userid.setText("用户帐户：" + Util.get(UserData.getUser().getUserId()));

					allOrder.setOnClickListener(click);
					updUser.setOnClickListener(click);
					// The no-pay and wait counts below are read from the response fetched in run.
					OrderStatus status = orderStatus;

					noPayOrder.setText("未付款订单：" + status.getNoPay());
					waitOrder.setText("未收货订单：" + status.getWait());

					// These locals shadow the view fields of the same names, so the views are
					// reached through MyMallFrame.this below.
					String rec = user.getRecharge();
					String con = user.getConsume();
					String cir = user.getCirculate();
					String sto = user.getStored();

					MyMallFrame.this.rec.setText("充值帐户：" + rec);
					MyMallFrame.this.con.setText("积分帐户：" + con);
					MyMallFrame.this.cir.setText("业务帐户：" + cir);
					MyMallFrame.this.sto.setText("购物卡账户：" + sto);
				}
			});
		}
	}
}
