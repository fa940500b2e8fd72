/*
 * Converts 商币 into phone credit at ten per yuan. On creation it calls Web.reDoLogin and then shows
 * the refreshed user's balance. The confirm button checks that an amount that parses as an int and
 * a trade password were entered, then calls rechargeSb and closes. rechargeSb hashes the trade
 * password with MD5 and sends it with the user's id, stored MD5 password and the amount. On
 * success it offers to open the phone-account records screen.
 */
package com.mall.serving.voip.view.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mall.model.User;
import com.mall.net.Web;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.util.IAsynTask;
import com.mall.util.MD5;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.AccountDetailsFrame;
import com.mall.view.R;

import java.io.Serializable;

/*
 * 商币兑换话费dialog
 * 10：1
 */
public class VoipSbToPhoneAccountDialog extends Dialog {

	private Context context;
	/**
	 * Holds the last confirmed amount as typed. rechargeSb receives it as a parameter rather than
	 * reading this field.
	 */
	private String money = "0";

	public VoipSbToPhoneAccountDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voip_sb_phoneaccount_popupwindow);
		
		View voip_hint_sure = findViewById(R.id.voip_sb_sure);
		View voip_hint_cacel = findViewById(R.id.voip_sb_cacel);

		TextView tv_voip_sb_balance = (TextView) findViewById(R.id.tv_voip_sb_balance); // 商币余额
		TextView tv_voip_sb_text = (TextView) findViewById(R.id.tv_voip_sb_text); // 10个商币就可兑换1元远大话费.....
		
		final EditText et_voip_sb_pay = (EditText) findViewById(R.id.et_voip_sb_pay); // 你想转换多少的商币?
		final EditText et_voip_sb_pwd = (EditText) findViewById(R.id.et_voip_sb_pwd); // 交易密码

		// 获取商币
		getsb(tv_voip_sb_balance);
		
		tv_voip_sb_text.setText("10个商币就可兑换1元远大话费，要多为自己赚商币哦");

		View.OnClickListener clickListener = new View.OnClickListener() {

			public void onClick(View v) {
				if (v == voip_hint_cacel) { // 取消
					dismiss();
				} else if (v == voip_hint_sure) { // 确定
					money = et_voip_sb_pay.getText().toString().trim();
					String pwd = et_voip_sb_pwd.getText().toString();
					if (money.replace(" ", "").equals("")) {
						Util.show("商币输入框为空,请输入商币数！", context);
					} else if (!isInteger(money)) {
						Util.show("请输入正确的商币数！", context);
					} else if (pwd.equals("")) {
						Util.show("交易密码为空,请输入密码！", context);
					} else {
						rechargeSb(context,money,pwd);
						// The dialog closes as soon as the request starts. Results arrive later as
						// toasts or a prompt on the stored context.
						dismiss();
					}
				}
			}
		};
		
		voip_hint_cacel.setOnClickListener(clickListener);
		voip_hint_sure.setOnClickListener(clickListener);
	}

	
	/**
	 * 获取商币余额
	 */
	private void getsb(final TextView tv) {

		// With no connection the balance text keeps whatever the layout gives it.
		if (Util.isNetworkConnected(context)) {
			Util.asynTask(new IAsynTask() {

				@Override
				public Serializable run() {
					return Web.reDoLogin();
				}

				@Override
				public void updateUI(Serializable runData) {
					User user = UserData.getUser();
					if (user != null) {
						String str = "你的商币余额：";
						// The balance is shown with two decimals, so 25 becomes 25.00, in red
						// after the black label.
						String fmoney = String.format("%.2f", Double.valueOf(Util.getDouble(user.getShangbi())));
						Spanned html = Html.fromHtml("<font color=\"#000000\">" + str + "</font><font color=\"#ff0000\">" + fmoney + "</font>");
						tv.setText(html);
					}
				}
			});
		}
	}
	
	private static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 商币兑换话币
	 */
	private void rechargeSb(Context context ,final String money,final String pwd){
		if (!Util.isNetworkConnected(context)) {
			Util.show("没有检测到网络，请检查您的网络连接...", context);
		} else if (pwd.equals("")) {
			Util.show("请输入交易密码！", context);
		} else {
			final String twopwd = new MD5().getMD5ofStr(pwd);
			Util.asynTask(context, "正在兑换...", new IAsynTask() {
				@Override
				public void updateUI(Serializable runData) {
					String str = (String) runData;
					// An empty or null reply is reported as a wrong trade password.
					if (Util.isNull(str)) {
						Util.show("交易密码错误！",context);
					} else if (str.equals("success")) {
						// Integer division: 25 coins are reported as 2 yuan, and 9 coins as 0.
						VoipPhoneUtils.showIntent("商币兑换成功,共兑换"+(Integer.parseInt(money)/10)+"元，是否去查看充值记录？", context, "确定","取消", new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								// userKey:pho
								Intent intent = new Intent(context,AccountDetailsFrame.class);
								intent.putExtra("parentName", "话费账户");
								intent.putExtra("userKey", "pho");
								context.startActivity(intent);
							}}, null);
					} else {
						Util.show(str, context);
					}
				}
				@Override
				public Serializable run() {
					// The amount already passed isInteger in the click handler, so this parseInt
					// does not throw. The account's MD5 password and the hashed trade password are
					// sent as separate parameters.
					Web myWeb = new Web(Web.sbToPhoneAccount, "userId=" + UserData.getUser().getUserId() + "&pwd=" + UserData.getUser().getMd5Pwd() + "&money=" + Integer.parseInt(money) + "&twoPwd=" + twopwd);
					return myWeb.getPlan();
				}
			});
		}
	}
	
}
